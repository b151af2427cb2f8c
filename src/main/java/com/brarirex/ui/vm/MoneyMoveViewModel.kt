package com.brarirex.ui.vm

import com.brarirex.data.entities.FinanceTransaction
import com.brarirex.data.repo.Repo
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

/** Money moved between the wallet and the bank. */
class MoneyMoveViewModel(repo: Repo) : RepoViewModel(repo) {
    val wallet: StateFlow<Long> = repo.observeTx().map { repo.balanceOf(it, "WALLET") }.state(0)
    val bank: StateFlow<Long> = repo.observeTx().map { repo.balanceOf(it, "BANK") }.state(0)

    /** The moves, newest first: each one's side that left its source. */
    val moves: StateFlow<List<FinanceTransaction>> =
        repo.observeTx().map { l -> l.filter { it.category == "MOVE" && it.type == "EXPENSE" } }.state(emptyList())

    /** Moves [amount] from [from] (WALLET or BANK) to the other; an empty or zero amount is refused. */
    fun move(amount: String, from: String, note: String) =
        act(onDone = { message.value = "جابه‌جا شد." }) { repo.moveMoney(from, amount.typedLong(), note) }
}
