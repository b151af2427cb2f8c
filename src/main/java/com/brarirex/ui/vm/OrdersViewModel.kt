package com.brarirex.ui.vm

import com.brarirex.data.entities.Order
import com.brarirex.data.entities.WorkCost
import com.brarirex.data.repo.Repo

/** The orders list (Home), the order search and the new-order form with its master-data choices. */
class OrdersViewModel(repo: Repo) : RepoViewModel(repo) {
    val orders = repo.observeAllOrders().state(emptyList())
    val designs = repo.book.observeDesigns().state(emptyList())
    val fabricTypes = repo.book.observeFabricTypes().state(emptyList())
    val colors = repo.book.observeColors().state(emptyList())
    val sizes = repo.book.observeSizes().state(emptyList())
    val workCosts = repo.book.observeWorkCosts().state(emptyList())

    fun create(
        customer: String, phone: String, design: String, fabricType: String, color: String, size: String,
        qty: String, fabricAmount: String, price: String, dueDays: String, works: List<WorkCost>, onDone: () -> Unit,
    ) = act(onDone) {
        repo.createOrder(
            customer, phone, design, fabricType, color, size, qty.typedInt(), fabricAmount.typedDouble(),
            price.typedLong(), dueDays.typedInt(), works,
        )
    }
}

/** Open while not all of it is delivered or stored, as the dashboard counts it. */
fun isOpenOrder(o: Order): Boolean = o.deliveredQty + o.storedQty < o.qty

/** An order found by its code, design or customer. */
fun orderMatches(o: Order, query: String): Boolean =
    query.isNotBlank() && listOf(o.orderCode, o.designTitle, o.customerName).any { searchMatches(it, query) }
