package com.brarirex.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarirex.data.repo.Repo
import com.brarirex.util.NameMatch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** A view model over [repo] whose actions say in [message] why they were refused. */
abstract class RepoViewModel(val repo: Repo) : ViewModel() {
    /** Why the last action was refused; null after one that went through. */
    val message = MutableStateFlow<String?>(null)

    /** Runs [action] in the view model's scope; [onDone] follows when it went through. */
    protected fun act(onDone: () -> Unit = {}, action: suspend () -> String?) {
        viewModelScope.launch {
            message.value = action()
            if (message.value == null) onDone()
        }
    }

    protected fun <T> Flow<T>.state(initial: T): StateFlow<T> = stateIn(viewModelScope, SharingStarted.Eagerly, initial)
}

/** [this] with Persian and Arabic digits (and decimal sign) in Latin form. */
private fun String.latin(): String = map {
    when (it) {
        in '۰'..'۹' -> '0' + (it - '۰')
        in '٠'..'٩' -> '0' + (it - '٠')
        '٫' -> '.'
        else -> it
    }
}.joinToString("").trim()

/** A typed number in any of those digits; 0 when it is none. */
fun String.typedLong(): Long = latin().toLongOrNull() ?: 0

fun String.typedInt(): Int = latin().toIntOrNull() ?: 0

fun String.typedDouble(): Double = latin().toDoubleOrNull() ?: 0.0

/** Whether [text] holds [query] across the spellings of a name; a blank query matches everything. */
fun searchMatches(text: String, query: String): Boolean =
    query.isBlank() || NameMatch.normalize(text).contains(NameMatch.normalize(query).trim())
