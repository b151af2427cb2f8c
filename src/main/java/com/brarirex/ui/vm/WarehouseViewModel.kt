package com.brarirex.ui.vm

import com.brarirex.data.entities.MaterialStock
import com.brarirex.data.entities.StockMovement
import com.brarirex.data.repo.Repo
import com.brarirex.prefs.SalePrefs
import kotlinx.coroutines.flow.StateFlow

/** The material warehouse (stock and movements) and the sale from it. */
class WarehouseViewModel(repo: Repo) : RepoViewModel(repo) {
    val materials: StateFlow<List<MaterialStock>> = repo.observeMaterials().state(emptyList())
    val movements: StateFlow<List<StockMovement>> = repo.observeMovements().state(emptyList())

    /** Sells from [material] into the wallet; beyond stock only when the sale policy allows a shortfall. */
    fun sell(material: MaterialStock, qtyText: String, priceText: String) = act(onDone = { message.value = "فروش ثبت شد." }) {
        repo.sellMaterial(material, qtyText.typedDouble(), priceText.typedLong(), SalePrefs.allowNegative)
    }
}
