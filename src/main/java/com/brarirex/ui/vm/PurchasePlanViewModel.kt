package com.brarirex.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarirex.data.entities.MaterialStock
import com.brarirex.data.repo.Repo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The purchase plan: the materials below their minimum, and the minimum of each. */
class PurchasePlanViewModel(private val repo: Repo) : ViewModel() {
    val materials: StateFlow<List<MaterialStock>> =
        repo.observeMaterials().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val below: StateFlow<List<MaterialStock>> = repo.observeMaterials().map { all -> all.filter { it.amount < it.minLevel } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    /** Sets the minimum of [material]; an empty or negative minimum is refused. */
    fun setMinimum(material: MaterialStock, text: String, by: String, role: UserRole) {
        val min = stockNumber(text)?.takeIf { it >= 0 } ?: return run { _message.value = "حداقل را بنویسید." }
        viewModelScope.launch {
            repo.setMinLevel(material, min, by, role.name)
            _message.value = "حداقلِ «${material.name}» ثبت شد."
        }
    }
}
