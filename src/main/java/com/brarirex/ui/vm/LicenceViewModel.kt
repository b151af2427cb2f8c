package com.brarirex.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarirex.licence.LicenceGate
import com.brarirex.licence.LicenceStatus
import com.brarirex.licence.Licensing
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The licence details as typed, and whether the server is being asked. */
data class LicenceUi(val holder: String, val key: String, val busy: Boolean = false)

/** The Licence section: the saved details, the last status, and sending new details to the server. */
class LicenceViewModel(private val licensing: Licensing) : ViewModel() {
    private val _ui = MutableStateFlow(LicenceUi(licensing.holder(), licensing.key()))
    val ui: StateFlow<LicenceUi> = _ui.asStateFlow()
    val status: StateFlow<LicenceStatus?> = LicenceGate.status

    fun setHolder(value: String) = _ui.update { it.copy(holder = value) }
    fun setKey(value: String) = _ui.update { it.copy(key = value) }

    /** Saves the details and asks the server about them. */
    fun submit() {
        if (_ui.value.busy) return
        licensing.saveDetails(_ui.value.holder, _ui.value.key)
        _ui.update { it.copy(busy = true) }
        viewModelScope.launch {
            try {
                licensing.check()
            } finally {
                _ui.update { it.copy(busy = false) }
            }
        }
    }
}
