/*
 * Shows one customer from the shared view model and lets the user save a new measurement or search
 * for someone else. When entered, it selects the customer, then collects each of the view model's
 * StateFlows and draws them in one scrolling column. The query, label and value fields live only
 * in this screen. The save button hands label and value to the view model, and the view model's
 * completion callback clears them. The search row is drawn before the lookup check, so it stays
 * usable when the customer cannot be found.
 */
package com.brarirex.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarirex.data.OrderStages
import com.brarirex.desktop.Calm
import com.brarirex.desktop.Line
import com.brarirex.desktop.WorkField
import com.brarirex.desktop.WorkHeading
import com.brarirex.desktop.WorkRefusal
import com.brarirex.ui.components.AppCard
import com.brarirex.ui.components.AppScreen
import com.brarirex.ui.format.PersianDate
import com.brarirex.ui.format.afn
import com.brarirex.ui.vm.CustomerDetailViewModel
import com.brarirex.ui.vm.orderRemaining

/** One customer: measurements (saved here), orders, payments, installments and debt; [onSearch] looks for another. */
@Composable
fun CustomerDetailScreen(
    vm: CustomerDetailViewModel,
    customerId: Long,
    onClose: () -> Unit,
    onSearch: (String) -> Unit,
) {
    // Keyed on customerId, so opening another customer calls select again while the same view
    // model instance is reused.
    LaunchedEffect(customerId) { vm.select(customerId) }
    val customer by vm.customer.collectAsState()
    val measurements by vm.measurements.collectAsState()
    val orders by vm.orders.collectAsState()
    val payments by vm.payments.collectAsState()
    val installments by vm.installments.collectAsState()
    val debt by vm.debt.collectAsState()
    val message by vm.message.collectAsState()
    var query by remember { mutableStateOf("") }
    var label by remember { mutableStateOf("") }
    var value by remember { mutableStateOf("") }
    // The view model can still hold the previously opened customer until select takes effect, so a
    // customer whose id differs is treated as absent. For example, opening 7 right after 5 shows
    // "not found" until customer 7 arrives.
    val c = customer?.takeIf { it.id == customerId }
    AppScreen(c?.name ?: "مشتری", onClose) { padding ->
        Column(
            Modifier.padding(padding).padding(horizontal = 24.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                WorkField("جست‌وجوی مشتریِ دیگر", query, { query = it }, Modifier.weight(1f))
                OutlinedButton({ onSearch(query) }) { Text("جست‌وجو") }
            }
            if (c == null) {
                Calm("این مشتری پیدا نشد.")
                // Ends the column's content early, leaving only the search row and the not-found
                // note.
                return@Column
            }
            AppCard {
                // Phone and address are joined only when present and non-blank. Phone "0799" with
                // a blank address gives just "0799", and when both are blank no line is drawn.
                listOfNotNull(c.phone, c.address).filter { it.isNotBlank() }.joinToString(" • ").let { if (it.isNotEmpty()) Calm(it) }
                // debt comes from customerOwed, so it counts only orders with a delivered
                // quantity.
                Line("بدهی: ${afn(debt)}", "")
            }
            WorkHeading("اندازه‌ها")
            measurements.forEach { Line("${it.label}: ${it.value}", PersianDate.short(it.updatedAt)) }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                WorkField("نام (مثلاً قد)", label, { label = it }, Modifier.weight(1f))
                WorkField("اندازه", value, { value = it }, Modifier.weight(1f))
                // The fields are cleared only inside the view model's completion callback, so
                // typed text stays until that callback runs.
                Button({ vm.saveMeasurement(label, value) { label = ""; value = "" } }) { Text("ذخیره") }
            }
            // Shows the view model's message, which includes the result of the measurement save.
            WorkRefusal(message)
            WorkHeading("سفارش‌ها")
            if (orders.isEmpty()) Calm("سفارشی ندارد.")
            orders.forEach { o ->
                Line("${o.orderCode} — ${o.designTitle}", "${OrderStages.title(o.status)} • ${afn(o.agreedPrice)} • مانده: ${afn(orderRemaining(o, payments))}")
            }
            WorkHeading("پرداخت‌ها")
            payments.forEach { Line(afn(it.amount), listOf(it.note, PersianDate.short(it.createdAt)).filter { s -> s.isNotBlank() }.joinToString(" • ")) }
            // Installments get a heading only when there are any, while the payments heading is
            // always drawn.
            if (installments.isNotEmpty()) WorkHeading("قسط‌ها")
            installments.forEach { Line(afn(it.amount), listOf("سررسید: ${PersianDate.short(it.dueDate)}", it.note).filter { s -> s.isNotBlank() }.joinToString(" • ")) }
        }
    }
}
