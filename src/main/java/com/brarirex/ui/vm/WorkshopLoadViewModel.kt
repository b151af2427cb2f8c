/*
 * Sums up how loaded the workshop is from the orders and the sewing jobs. workshopLoad is a pure
 * function, and the view model recomputes it whenever either flow emits, starting from an empty
 * load.
 */
package com.brarirex.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarirex.data.OrderStages
import com.brarirex.data.entities.Order
import com.brarirex.data.entities.SewingAssignment
import com.brarirex.data.repo.Repo
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/** Orders and pieces in one stage. */
data class StageLoad(val status: String, val orders: Int, val pieces: Int)

/** What the workshop holds: each working stage, and the pieces each tailor still has to sew. */
data class WorkshopLoad(val stages: List<StageLoad>, val tailors: List<Pair<String, Int>>)

/**
 * Every stage of OrderStages.ORDER except the last gets a row, even with zero orders. Jobs with a
 * doneAt are dropped, and tailors are sorted most pieces first. For example, open jobs of 3 and 4
 * for one tailor give that tailor 7.
 */
fun workshopLoad(orders: List<Order>, jobs: List<SewingAssignment>): WorkshopLoad = WorkshopLoad(
    OrderStages.ORDER.dropLast(1).map { s -> orders.filter { it.status == s }.let { StageLoad(s, it.size, it.sumOf { o -> o.qty }) } },
    jobs.filter { it.doneAt == null }.groupBy { it.tailorLabel }.map { (t, j) -> t to j.sumOf { it.qty } }.sortedByDescending { it.second },
)

class WorkshopLoadViewModel(repo: Repo) : ViewModel() {
    // Eager sharing starts collecting at construction, not on the first subscriber.
    val load: StateFlow<WorkshopLoad> = combine(repo.observeAllOrders(), repo.book.observeAssignments(), ::workshopLoad)
        .stateIn(viewModelScope, SharingStarted.Eagerly, WorkshopLoad(emptyList(), emptyList()))
}
