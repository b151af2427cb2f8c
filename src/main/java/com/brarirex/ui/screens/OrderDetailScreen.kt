/*
 * Shows one order with its related tables and the forms that act on it. When entered, it selects
 * the order by its string id and collects each of the view model's flows. The card and the stages
 * and payments sections are always drawn. Fabrics with work items, cuts, checks and photos get
 * their headings only when they have rows. The payment form is always shown, the edit form only
 * with canEditOrder, and the return form only with canReturnSale on an order whose status is
 * "DELIVERED". Each form keeps its own text state, passes raw strings to the view model, and is
 * reset through the done callback.
 */
package com.brarirex.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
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
import com.brarirex.desktop.SourceChips
import com.brarirex.desktop.WorkField
import com.brarirex.desktop.WorkHeading
import com.brarirex.desktop.WorkRefusal
import com.brarirex.ui.components.AppCard
import com.brarirex.ui.components.AppScreen
import com.brarirex.ui.format.PersianDate
import com.brarirex.ui.format.afn
import com.brarirex.ui.format.fa
import com.brarirex.ui.format.toPersianDigits
import java.util.Locale
import com.brarirex.ui.vm.OrderDetailViewModel
import com.brarirex.ui.vm.orderRemaining

/**
 * One order: what its tables hold (stages, fabrics, work items, cuts, checks, photos, payments),
 * a payment; edit only when [canEditOrder], and the sale return of a delivered order only when
 * [canReturnSale].
 */
@Composable
fun OrderDetailScreen(
    vm: OrderDetailViewModel,
    orderId: String,
    canReturnSale: Boolean,
    canEditOrder: Boolean,
    onClose: () -> Unit,
) {
    // Keyed on orderId, so the shared view model is re-pointed whenever another order is opened.
    LaunchedEffect(orderId) { vm.select(orderId) }
    val order by vm.order.collectAsState()
    val stages by vm.stages.collectAsState()
    val payments by vm.payments.collectAsState()
    val fabrics by vm.fabrics.collectAsState()
    val workItems by vm.workItems.collectAsState()
    val cuts by vm.cuts.collectAsState()
    val checks by vm.checks.collectAsState()
    val photos by vm.photos.collectAsState()
    val message by vm.message.collectAsState()
    // orderId is a string, so it is compared with the order id's text form. A previously selected
    // order whose id differs is treated as absent.
    val o = order?.takeIf { it.id.toString() == orderId }
    AppScreen(o?.let { "سفارشِ ${it.orderCode}" } ?: "سفارش", onClose) { padding ->
        if (o == null) {
            Calm("این سفارش پیدا نشد.")
            // Leaves the whole screen body with just the not-found note.
            return@AppScreen
        }
        Column(
            Modifier.padding(padding).padding(horizontal = 24.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            AppCard {
                Line("${o.designTitle} — ${fa(o.qty)} دانه", "${o.fabricType} ${o.fabricColor} • اندازه: ${o.size}")
                Line(o.customerName, o.customerPhone)
                // A null tailor or inspector is dropped; when both are null, the second text is
                // empty.
                Line("مرحله: ${OrderStages.title(o.status)}", listOfNotNull(o.assignedTailor, o.assignedInspector).joinToString(" • "))
                // A dueDate of zero or less is treated as no deadline, so the line is skipped.
                if (o.dueDate > 0) Line("مهلت", PersianDate.short(o.dueDate))
                // remaining is the agreed price less the payments whose orderId equals this
                // order's id.
                Line("قیمت: ${afn(o.agreedPrice)}", "مانده: ${afn(orderRemaining(o, payments))}")
            }
            WorkHeading("مرحله‌ها")
            // If the from-stage title is empty, the leading spaces and arrow are trimmed, leaving
            // only the new stage's title.
            stages.forEach { Line("${OrderStages.title(it.fromStatus)} ← ${OrderStages.title(it.toStatus)}".trimStart(' ', '←'), PersianDate.shortWithTime(it.at)) }
            if (fabrics.isNotEmpty() || workItems.isNotEmpty()) WorkHeading("پارچه و کارها")
            // One decimal with Locale.ROOT keeps "." as the decimal point, then a trailing ".0" is
            // dropped. So 2.0 shows as "2", 1.5 stays "1.5", and 2.04 rounds to "2".
            fabrics.forEach { Line("${it.fabricType} ${it.fabricColor}", "${"%.1f".format(Locale.ROOT, it.amount).removeSuffix(".0").toPersianDigits()} ${it.fabricUnit} • ${afn(it.price)}") }
            workItems.forEach { Line(it.title, afn(it.price)) }
            if (cuts.isNotEmpty()) WorkHeading("برش")
            // Blank parts are filtered out before joining, so no separator dangles.
            cuts.forEach { Line("${it.cutter}: ${fa(it.pieces)} تکه", listOf(it.waste, it.note, PersianDate.short(it.createdAt)).filter { s -> s.isNotBlank() }.joinToString(" • ")) }
            if (checks.isNotEmpty()) WorkHeading("بازبینی")
            // Any result other than exactly "PASS" is shown as rejected.
            checks.forEach { Line("${it.inspector}: ${if (it.result == "PASS") "پذیرفته" else "رد"}", listOf(it.problem, it.note, it.tailor).filter { s -> s.isNotBlank() }.joinToString(" • ")) }
            if (photos.isNotEmpty()) WorkHeading("عکس‌ها")
            photos.forEach { Line(it.fileName, listOf(it.note, PersianDate.short(it.createdAt)).filter { s -> s.isNotBlank() }.joinToString(" • ")) }
            WorkHeading("پرداخت‌ها")
            payments.forEach { Line(afn(it.amount), listOf(it.note, PersianDate.short(it.createdAt)).filter { s -> s.isNotBlank() }.joinToString(" • ")) }
            WorkRefusal(message)
            PaymentForm { amount, source, note, done -> vm.pay(amount, source, note, done) }
            // The edit form is seeded with the order's current quantity and price.
            if (canEditOrder) EditForm(o.qty, o.agreedPrice) { qty, price, due, done -> vm.edit(qty, price, due, done) }
            // Returns are offered only for an order in the "DELIVERED" status.
            if (canReturnSale && o.status == "DELIVERED") ReturnForm { refund, source, done -> vm.returnSale(refund, source, done) }
        }
    }
}

/**
 * The payment source starts at "WALLET". After a payment is recorded, amount and note are cleared
 * but the chosen source stays.
 */
@Composable
private fun PaymentForm(pay: (String, String, String, () -> Unit) -> Unit) {
    var amount by remember { mutableStateOf("") }
    var source by remember { mutableStateOf("WALLET") }
    var note by remember { mutableStateOf("") }
    AppCard {
        WorkHeading("دریافتِ پول")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            WorkField("مبلغ", amount, { amount = it }, Modifier.weight(1f))
            WorkField("یادداشت", note, { note = it }, Modifier.weight(1f))
        }
        SourceChips(source) { source = it }
        Button({ pay(amount, source, note) { amount = ""; note = "" } }) { Text("ثبتِ پرداخت") }
    }
}

@Composable
private fun EditForm(initialQty: Int, initialPrice: Long, edit: (String, String, String, () -> Unit) -> Unit) {
    // Keyed on the initial values, so when the saved order's quantity or price changes, the fields
    // reset to the new values.
    var qty by remember(initialQty) { mutableStateOf(initialQty.toString()) }
    var price by remember(initialPrice) { mutableStateOf(initialPrice.toString()) }
    // The new deadline in days always starts blank and is the only field cleared after a save.
    var due by remember { mutableStateOf("") }
    AppCard {
        WorkHeading("ویرایشِ سفارش")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            WorkField("تعداد", qty, { qty = it }, Modifier.weight(1f))
            WorkField("قیمت", price, { price = it }, Modifier.weight(1f))
            WorkField("مهلتِ تازه (روز)", due, { due = it }, Modifier.weight(1f))
        }
        Button({ edit(qty, price, due) { due = "" } }) { Text("ذخیره") }
    }
}

/**
 * The return form keeps its own refund amount and source. Only the amount is cleared once the view
 * model reports completion.
 */
@Composable
private fun ReturnForm(giveBack: (String, String, () -> Unit) -> Unit) {
    var refund by remember { mutableStateOf("") }
    var source by remember { mutableStateOf("WALLET") }
    AppCard {
        WorkHeading("برگشتِ فروش")
        WorkField("مبلغِ پس‌داده", refund, { refund = it })
        SourceChips(source) { source = it }
        Button({ giveBack(refund, source) { refund = "" } }) { Text("ثبتِ برگشت") }
    }
}
