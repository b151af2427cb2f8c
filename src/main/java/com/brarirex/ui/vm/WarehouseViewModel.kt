package com.brarirex.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarirex.data.entities.MaterialStock
import com.brarirex.data.entities.StockMovement
import com.brarirex.data.repo.Repo
import com.brarirex.prefs.SalePrefs
import kotlin.math.roundToLong
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** A typed amount, Persian or Latin digits with `٫` or `.` and grouping marks; null when it is not a number. */
fun stockNumber(text: String): Double? =
    text.trim().filter { it != '٬' && it != ',' }
        .map { if (it.isDigit()) it.digitToInt().digitToChar() else if (it == '٫') '.' else it }
        .joinToString("").toDoubleOrNull()

/** The material warehouse (stock and movements) and the sale from it. */
class WarehouseViewModel(private val repo: Repo) : ViewModel() {
    val materials: StateFlow<List<MaterialStock>> =
        repo.observeMaterials().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val movements: StateFlow<List<StockMovement>> =
        repo.observeMovements().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    /** Sells from [material] into the wallet; beyond stock only when the sale policy allows a shortfall. */
    fun sell(material: MaterialStock, qtyText: String, priceText: String) {
        viewModelScope.launch {
            _message.value = repo.sellMaterial(
                material, stockNumber(qtyText) ?: 0.0, stockNumber(priceText)?.roundToLong() ?: 0, SalePrefs.allowNegative,
            ) ?: "فروش ثبت شد."
        }
    }
}
