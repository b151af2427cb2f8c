package com.brarirex.ui.vm

import com.brarirex.data.entities.FinanceTransaction
import com.brarirex.data.repo.Repo
import com.brarirex.ui.format.PersianDate
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

/** Money in and out in one Persian month, [ym] = year × 100 + month. */
data class MonthReport(val ym: Int, val income: Long, val expense: Long)

/** Monthly income and expense. */
class ReportsViewModel(repo: Repo) : RepoViewModel(repo) {
    val months: StateFlow<List<MonthReport>> = repo.observeTx().map(::monthReports).state(emptyList())
}

/** Income and expense per month, newest first; a move between wallet and bank is neither. */
fun monthReports(txs: List<FinanceTransaction>): List<MonthReport> =
    txs.filter { it.category != "MOVE" }
        .groupBy { PersianDate.of(Instant.ofEpochMilli(it.createdAt).atZone(ZoneId.systemDefault()).toLocalDate()).let { d -> d.year * 100 + d.month } }
        .map { (ym, rows) -> MonthReport(ym, rows.filter { it.type == "INCOME" }.sumOf { it.amount }, rows.filter { it.type == "EXPENSE" }.sumOf { it.amount }) }
        .sortedByDescending { it.ym }
