package com.brarirex.ui.vm

import com.brarirex.data.entities.FinanceTransaction
import com.brarirex.data.repo.Repo
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

/** Money in and out of the wallet (WALLET) and the bank (BANK), with their balances. */
class FinanceViewModel(repo: Repo) : RepoViewModel(repo) {
    /** Every money row, newest first. */
    val transactions: StateFlow<List<FinanceTransaction>> = repo.observeTx().state(emptyList())
    val wallet: StateFlow<Long> = repo.observeTx().map { repo.balanceOf(it, "WALLET") }.state(0)
    val bank: StateFlow<Long> = repo.observeTx().map { repo.balanceOf(it, "BANK") }.state(0)

    /** Books [amount] (typed, in any digits) received into [source]; an empty or zero amount is refused in [message]. */
    fun addIncome(amount: String, source: String, note: String, by: String = "", role: String = "") =
        act(onDone = { message.value = "ثبت شد." }) { repo.addTransaction("INCOME", source, amount.typedLong(), note, by, role) }

    /** Books [amount] paid out of [source]; an empty or zero amount is refused in [message]. */
    fun addExpense(amount: String, source: String, note: String, by: String = "", role: String = "") =
        act(onDone = { message.value = "ثبت شد." }) { repo.addTransaction("EXPENSE", source, amount.typedLong(), note, by, role) }
}
