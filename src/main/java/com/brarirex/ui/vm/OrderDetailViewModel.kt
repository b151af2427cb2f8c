/*
 * Follows whichever order id select sets. The order and every per-order list are flows switched by
 * flatMapLatest on that id, so picking another order cancels the old reads. Payment, edit and sale
 * return act on the current id and do nothing while none is selected.
 */
package com.brarirex.ui.vm

import com.brarirex.data.entities.Order
import com.brarirex.data.repo.Repo
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

/** One order opened from anywhere: what its tables hold, its payments, edit and sale return. */
@OptIn(ExperimentalCoroutinesApi::class)
class OrderDetailViewModel(repo: Repo) : RepoViewModel(repo) {
    /**
     * This is null until the first select; while it is null, every view below holds its empty
     * value.
     */
    private val id = MutableStateFlow<String?>(null)

    /** Shows order [orderId]; the shell keeps one view model for every order it opens. */
    fun select(orderId: String) {
        // The message is cleared only when switching to another order, so selecting the same order
        // again keeps it.
        if (id.value != orderId) message.value = null
        id.value = orderId
    }

    /**
     * Each new id starts read(id) and cancels the previous read; a null id gives a single empty
     * value.
     */
    private fun <T> of(empty: T, read: (String) -> Flow<T>): StateFlow<T> =
        id.flatMapLatest { it?.let(read) ?: flowOf(empty) }.state(empty)

    val order: StateFlow<Order?> = of(null) { repo.observeOrder(it) }
    val stages = of(emptyList()) { repo.book.observeStageLogs(it) }
    val payments = of(emptyList()) { repo.book.observePayments(it) }
    val fabrics = of(emptyList()) { repo.book.observeFabrics(it) }
    val workItems = of(emptyList()) { repo.book.observeWorkItems(it) }
    val cuts = of(emptyList()) { repo.db.cuttingRecordDao().observeForOrder(it) }
    val checks = of(emptyList()) { repo.db.qcRecordDao().observeForOrder(it) }
    val photos = of(emptyList()) { repo.book.observePhotos(it) }

    /**
     * With no order selected, the let yields null and nothing is recorded.
     */
    fun pay(amount: String, source: String, note: String, onDone: () -> Unit) =
        act(onDone) { id.value?.let { repo.recordPayment(it, amount.typedLong(), source, note) } }

    fun edit(qty: String, price: String, dueDays: String, onDone: () -> Unit) =
        act(onDone) { id.value?.let { repo.editOrder(it, qty.typedInt(), price.typedLong(), dueDays.typedInt()) } }

    fun returnSale(refund: String, source: String, onDone: () -> Unit) =
        act(onDone) { id.value?.let { repo.returnSale(it, refund.typedLong(), source) } }
}
