package com.brarirex.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarirex.data.entities.FinishedSale
import com.brarirex.data.entities.FinishedStock
import com.brarirex.data.repo.Repo
import kotlin.math.roundToLong
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The finished-products warehouse and the sales made from it. */
class FinishedSaleViewModel(private val repo: Repo) : ViewModel() {
    val stock: StateFlow<List<FinishedStock>> =
        repo.observeFinishedStock().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val sales: StateFlow<List<FinishedSale>> =
        repo.observeFinishedSales().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    /** Brings finished products into stock at a unit cost. */
    fun addStock(name: String, size: String, qtyText: String, costText: String) {
        viewModelScope.launch {
            _message.value = repo.addFinished(
                name, size, stockNumber(qtyText)?.toInt() ?: 0, stockNumber(costText)?.roundToLong() ?: 0,
            ) ?: "به انبار آمد."
        }
    }
}
