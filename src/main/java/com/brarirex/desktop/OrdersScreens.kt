/*
 * Order screens over OrdersViewModel. HomeScreen lists the open orders and swaps its button for a
 * NewOrderForm. OrderSearchScreen filters the same orders flow by a typed query. NewOrderForm
 * gathers chip picks and text fields and hands them all to vm.create. Orders are opened by passing
 * their id as a string to onOpenOrder. The form's fields are remembered inside NewOrderForm, so
 * they are dropped when the form leaves the screen and start fresh when it opens again.
 */
package com.brarirex.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarirex.data.entities.WorkCost
import com.brarirex.ui.components.AppCard
import com.brarirex.ui.components.AppScreen
import com.brarirex.ui.format.afn
import com.brarirex.ui.vm.OrdersViewModel
import com.brarirex.ui.vm.isOpenOrder
import com.brarirex.ui.vm.orderMatches

/** Home: the open orders (a click opens one) and the new-order form. */
@Composable
fun HomeScreen(vm: OrdersViewModel, onOpenOrder: (String) -> Unit) {
    val orders by vm.orders.collectAsState()
    var adding by remember { mutableStateOf(false) }
    AppScreen("سفارش‌ها", scroll = true) {
        // While adding is true the form replaces the button; its onClose sets adding back to
        // false.
        if (adding) NewOrderForm(vm) { adding = false } else Button({ adding = true }) { Text("سفارشِ تازه") }
        // isOpenOrder decides which orders count as open.
        val open = orders.filter(::isOpenOrder)
        WorkHeading("سفارش‌های باز")
        if (open.isEmpty()) Calm("سفارشِ بازی نیست.")
        // The card is drawn even when the list is empty, under the calm message.
        AppCard { open.forEach { o -> OrderItem(o) { onOpenOrder(o.id.toString()) } } }
    }
}

/** Orders found by code, design or customer; a click opens one. */
@Composable
fun OrderSearchScreen(vm: OrdersViewModel, onOpenOrder: (String) -> Unit) {
    val orders by vm.orders.collectAsState()
    var query by remember { mutableStateOf("") }
    AppScreen("جست‌وجوی سفارش", scroll = true) {
        WorkField("کد، طرح یا نامِ مشتری", query, { query = it })
        val found = orders.filter { orderMatches(it, query) }
        // The not-found message only shows for a non-blank query; with a blank query, whatever
        // orderMatches accepts is listed.
        if (query.isNotBlank() && found.isEmpty()) Calm("سفارشی پیدا نشد.")
        found.forEach { o -> OrderItem(o) { onOpenOrder(o.id.toString()) } }
    }
}

/** The new order: customer, design, fabric, quantity and price are required; [onClose] after saving or cancelling. */
@Composable
private fun NewOrderForm(vm: OrdersViewModel, onClose: () -> Unit) {
    val designs by vm.designs.collectAsState()
    val fabricTypes by vm.fabricTypes.collectAsState()
    val colors by vm.colors.collectAsState()
    val sizes by vm.sizes.collectAsState()
    val workCosts by vm.workCosts.collectAsState()
    val message by vm.message.collectAsState()
    var customer by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var design by remember { mutableStateOf("") }
    var fabric by remember { mutableStateOf("") }
    var color by remember { mutableStateOf("") }
    var size by remember { mutableStateOf("") }
    // Quantity starts at "1". All number fields stay text and are parsed by vm.create.
    var qty by remember { mutableStateOf("1") }
    var amount by remember { mutableStateOf("") }
    var price by remember { mutableStateOf("") }
    var due by remember { mutableStateOf("") }
    // The extra works picked for this order, toggled by the chips below.
    var works by remember { mutableStateOf(emptyList<WorkCost>()) }
    AppCard {
        WorkHeading("سفارشِ تازه")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            WorkField("نامِ مشتری", customer, { customer = it }, Modifier.weight(1f))
            WorkField("تلفن", phone, { phone = it }, Modifier.weight(1f))
        }
        // This is only a hint; the pickers and the save button stay usable, and vm.create decides
        // what to refuse.
        if (designs.isEmpty() || fabricTypes.isEmpty()) Calm("طرح و نوعِ پارچه را نخست در «اطلاعاتِ پایه» بیفزایید.")
        Text("طرح")
        WorkChoices(designs.map { it.title }, design) { design = it }
        Text("نوعِ پارچه")
        WorkChoices(fabricTypes.map { it.title }, fabric) { fabric = it }
        Text("رنگ")
        WorkChoices(colors.map { it.title }, color) { color = it }
        Text("اندازه")
        WorkChoices(sizes.map { it.title }, size) { size = it }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            WorkField("تعداد", qty, { qty = it }, Modifier.weight(1f))
            WorkField("پارچه (متر)", amount, { amount = it }, Modifier.weight(1f))
            WorkField("قیمت (افغانی)", price, { price = it }, Modifier.weight(1f))
            WorkField("مهلت (روز)", due, { due = it }, Modifier.weight(1f))
        }
        if (workCosts.isNotEmpty()) Text("کارهای اضافه")
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            workCosts.forEach { w ->
                FilterChip(w in works, { works = if (w in works) works - w else works + w }, { Text("${w.title} (${afn(w.price)})") })
            }
        }
        WorkRefusal(message)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // All fields go as typed. onClose is handed to the view model, while a refusal stays
            // on the form through message.
            Button({ vm.create(customer, phone, design, fabric, color, size, qty, amount, price, due, works, onClose) }) { Text("ثبتِ سفارش") }
            OutlinedButton(onClose, Modifier.width(120.dp)) { Text("انصراف") }
        }
    }
}
