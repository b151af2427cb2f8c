package com.brarirex.ui.vm

import com.brarirex.data.entities.Customer
import com.brarirex.data.entities.CustomerPayment
import com.brarirex.data.entities.Order
import com.brarirex.data.repo.Repo
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/** One customer: measurements, orders, payments, installments and what they owe. */
@OptIn(ExperimentalCoroutinesApi::class)
class CustomerDetailViewModel(repo: Repo) : RepoViewModel(repo) {
    private val id = MutableStateFlow<Long?>(null)

    /** Shows customer [customerId]; the shell keeps one view model for every customer it opens. */
    fun select(customerId: Long) {
        if (id.value != customerId) message.value = null
        id.value = customerId
    }

    val customer: StateFlow<Customer?> =
        combine(id, repo.observeCustomers()) { i, all -> all.firstOrNull { it.id == i } }.state(null)

    val measurements = id.flatMapLatest { it?.let(repo.book::observeMeasurements) ?: flowOf(emptyList()) }.state(emptyList())

    private fun <T> byName(empty: T, read: (String) -> Flow<T>): StateFlow<T> =
        customer.flatMapLatest { c -> c?.let { read(it.name) } ?: flowOf(empty) }.state(empty)

    val orders = byName(emptyList()) { name -> repo.observeAllOrders().map { all -> all.filter { it.customerName == name } } }
    val payments = byName(emptyList()) { repo.book.observeCustomerPayments(it) }
    val installments = byName(emptyList()) { repo.book.observeInstallments(it) }
    val debt: StateFlow<Long> = combine(orders, payments, ::customerOwed).state(0)

    fun saveMeasurement(label: String, value: String, onDone: () -> Unit) =
        act(onDone) { id.value?.let { repo.saveMeasurement(it, label, value) } }
}

/** What is left to pay on [order] after [payments]. */
fun orderRemaining(order: Order, payments: List<CustomerPayment>): Long =
    order.agreedPrice - payments.filter { it.orderId == order.id.toString() }.sumOf { it.amount }

/** What a customer owes: the delivered orders' prices less what was paid on them, as the dashboard counts debts. */
fun customerOwed(orders: List<Order>, payments: List<CustomerPayment>): Long =
    orders.filter { it.deliveredQty > 0 }.sumOf { orderRemaining(it, payments) }
