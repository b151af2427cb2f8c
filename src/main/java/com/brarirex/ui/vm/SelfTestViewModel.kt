package com.brarirex.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarirex.data.repo.Repo
import com.brarirex.selftest.CheckResult
import com.brarirex.selftest.CheckStatus
import com.brarirex.selftest.ledgerChecks
import com.brarirex.selftest.runSelfCheck
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** A run of checks: whether it is going on, and its results. */
data class SelfCheckUi(val running: Boolean = false, val results: List<CheckResult> = emptyList()) {
    val passed: Int get() = results.count { it.status == CheckStatus.PASS }
    val failed: Int get() = results.count { it.status == CheckStatus.FAIL }
}

/** Runs [checks] in the background, once at the start and again on [run]. */
abstract class ChecksViewModel(private val checks: suspend () -> List<CheckResult>) : ViewModel() {
    private val _ui = MutableStateFlow(SelfCheckUi())
    val ui: StateFlow<SelfCheckUi> = _ui.asStateFlow()

    init { run() }

    fun run() {
        if (_ui.value.running) return
        _ui.value = _ui.value.copy(running = true)
        viewModelScope.launch(Dispatchers.IO) { _ui.value = SelfCheckUi(false, checks()) }
    }
}

/** The accounting rules, run on a scratch ledger: works even when the real ledger does not open. */
class SelfCheckViewModel : ChecksViewModel(::runSelfCheck)

/** The rules the postings rest on, checked against the rows of this ledger. */
class SelfTestViewModel(repo: Repo) : ChecksViewModel({ ledgerChecks(repo) })
