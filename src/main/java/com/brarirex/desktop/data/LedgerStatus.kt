/*
 * Publishes a summary of the desktop ledger for the UI: its path, whether it opened, table count,
 * version, customer count and the WALLET and BANK balances. The view model starts one IO coroutine
 * that opens the ledger through DesktopLedger and keeps the state current. Any failure replaces
 * the opening state with an error that keeps the path.
 */
package com.brarirex.desktop.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/** Where the ledger file is, whether it opened, and a few of its figures. */
data class LedgerStatus(
    val opening: Boolean = true,
    val error: String? = null,
    val tables: Int = 0,
    val version: Int = 0,
    val customers: Int = 0,
    val wallet: Long = 0,
    val bank: Long = 0,
    val path: String = "",
)

class LedgerStatusViewModel : ViewModel() {
    private val _ui = MutableStateFlow(LedgerStatus())
    val ui: StateFlow<LedgerStatus> = _ui.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            val path = runCatching { DesktopLedger.file().absolutePath }.getOrDefault("")
            // Follows the money rows and the customers, so the figures stay current for the session.
            runCatching {
                // Rethrows the failure cached by DesktopLedger when the ledger did not open, which
                // sends control to onFailure.
                val repo = DesktopLedger.repo().getOrThrow()
                val (tables, version) = repo.ledgerFigures()
                // Table count and version are read once. combine emits a fresh status whenever
                // either flow emits, once both have emitted at least once.
                combine(repo.observeTx(), repo.observeCustomers()) { tx, customers ->
                    LedgerStatus(
                        false, null, tables, version, customers.size,
                        repo.balanceOf(tx, "WALLET"), repo.balanceOf(tx, "BANK"), path,
                    )
                }.collect { _ui.value = it }
            }.onFailure { _ui.value = LedgerStatus(opening = false, error = it.message ?: it.toString(), path = path) }
        }
    }
}
