package com.brarirex.desktop

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.brarirex.ui.nav.DeskSection

/**
 * Top-level desktop navigation — a plain observable holder; the section enum drives everything.
 */
internal class DeskNav {
    var section by mutableStateOf(DeskSection.Dashboard)
        private set

    /** Slots opened alongside [section]; cleared by [go]. */
    var openCustomer by mutableStateOf<Long?>(null)
    var openOrder by mutableStateOf<String?>(null)
    var moneyAsPayment by mutableStateOf(false)
        private set

    /** Whether the command palette is open. */
    var palette by mutableStateOf(false)

    var signedIn by mutableStateOf(false)

    /**
     * Every section switch clears the side slots, so an open customer, order or payment mode never
     * carries over.
     */
    fun go(s: DeskSection) { section = s; openCustomer = null; openOrder = null; moneyAsPayment = false }
    /**
     * The flag is set after go because go resets it.
     */
    fun goMoney(pay: Boolean) { go(DeskSection.MoneyMove); moneyAsPayment = pay }
}
