/*
 * Two screens over one FinishedSaleViewModel, both reading its stock and message flows and sharing
 * FinishedQty for quantities. The sale screen lists stock to add to the open invoice, along with
 * past sales. When returns are allowed, clicking a sale row picks it, and the return card submits
 * the typed quantity against that sale. The warehouse screen values the stock and sends a new
 * intake through addStock, either from its button or from the menu save.
 */
package com.brarirex.desktop

import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.font.FontWeight
import com.brarirex.data.entities.FinishedStock
import com.brarirex.ui.components.AppCard
import com.brarirex.ui.components.AppScreen
import com.brarirex.ui.components.Pill
import com.brarirex.ui.components.PillTone
import com.brarirex.ui.format.PersianDate
import com.brarirex.ui.format.afn
import com.brarirex.ui.format.fa
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.FinishedSaleViewModel
import kotlinx.coroutines.flow.Flow
import kotlin.uuid.Uuid

/** How many of [s] are in stock; a shortfall in red. */
@Composable
private fun FinishedQty(s: FinishedStock) {
    // Stock can be negative. A shortfall shows in red with a کسری pill, while zero stays in ink.
    Text(fa(s.qty), color = if (s.qty < 0) bad else ink)
    if (s.qty < 0) Pill("کسری", PillTone.Coral)
}

/**
 * Finished products to pick for the open sale invoice, which holds [invoiceCount] pieces, and the
 * past sales; with [canReturnSale], part of a picked sale line comes back.
 */
@Composable
fun FinishedSaleScreen(vm: FinishedSaleViewModel, invoiceCount: Int, onAddToInvoice: (FinishedStock) -> Unit, canReturnSale: Boolean) {
    val stock by vm.stock.collectAsState()
    val sales by vm.sales.collectAsState()
    val message by vm.message.collectAsState()
    // Only the id is kept, and picked is looked up again in each new sales list. If the sale
    // leaves the list, picked turns null and the return button disables.
    var pickedId by remember { mutableStateOf<Uuid?>(null) }
    var qty by remember { mutableStateOf("") }
    val picked = sales.firstOrNull { it.id == pickedId }
    AppScreen(DeskSection.FinishedSale.title, scroll = true) {
        Pill("در فاکتورِ باز: ${fa(invoiceCount)} عدد", PillTone.Brand)
        AppCard {
            if (stock.isEmpty()) Calm("انبارِ آماده خالی است.")
            for (s in stock) {
                Line(s.name, "اندازه ${s.size}") {
                    FinishedQty(s)
                    // The screen only hands the stock row to the caller; it changes no quantity
                    // itself.
                    TextButton(onClick = { onAddToInvoice(s) }) { Text("به فاکتور") }
                }
            }
        }
        Text("فروش‌ها", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        if (canReturnSale) AppCard {
            // Shows how much of the picked sale has come back so far, out of what was sold.
            Text(picked?.let { "${it.code} · ${it.productName} ${it.size} (برگشتی ${fa(it.returnedQty)} از ${fa(it.qty)})" } ?: "برای برگشت، یک فروش را برگزینید.")
            OutlinedTextField(qty, { qty = it }, label = { Text("تعدادِ برگشتی") }, singleLine = true)
            message?.let { Text(it) }
            // The !! relies on the button being enabled only while picked is set. The quantity
            // goes as raw text, and the last argument clears the field when the view model calls
            // it.
            Button(enabled = picked != null, onClick = { vm.returnSale(picked!!, qty) { qty = "" } }) { Text("ثبتِ برگشت") }
        }
        AppCard {
            if (sales.isEmpty()) Calm("هنوز فروشی نیست.")
            // Only the first 100 sales are listed, in the view model's order; rows can be picked
            // only when returns are allowed.
            for (s in sales.take(100)) {
                Line("${s.code} · ${s.productName} ${s.size} · ${fa(s.qty)} عدد", "${PersianDate.short(s.createdAt)} · ${s.customerName}", if (canReturnSale) ({ pickedId = s.id }) else null) {
                    Text(afn(s.total))
                    if (s.id == pickedId) Text("✓", color = brand)
                }
            }
        }
    }
}

/** The finished-products warehouse: stock at its average cost, and bringing products in. */
@Composable
fun FinishedWarehouseScreen(vm: FinishedSaleViewModel, saves: Flow<DeskSection>) {
    val stock by vm.stock.collectAsState()
    val message by vm.message.collectAsState()
    var name by remember { mutableStateOf("") }
    var size by remember { mutableStateOf("") }
    var qty by remember { mutableStateOf("") }
    var cost by remember { mutableStateOf("") }
    AppScreen(DeskSection.FinishedWarehouse.title, scroll = true) {
        AppCard {
            if (stock.isEmpty()) Calm("انبارِ آماده خالی است.")
            for (s in stock) {
                Line("${s.name} · ${s.size}", "میانگینِ بها ${afn(s.avgCost)} · ارزش ${afn(s.totalValue)}") { FinishedQty(s) }
            }
            // The total is the sum of every row's totalValue.
            Text("ارزشِ همه: ${afn(stock.sumOf { it.totalValue })}", fontWeight = FontWeight.SemiBold)
        }
        Text("ورودِ کالای آماده", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        AppCard {
            OutlinedTextField(name, { name = it }, label = { Text("نامِ کالا") }, singleLine = true)
            OutlinedTextField(size, { size = it }, label = { Text("اندازه") }, singleLine = true)
            OutlinedTextField(qty, { qty = it }, label = { Text("تعداد") }, singleLine = true)
            OutlinedTextField(cost, { cost = it }, label = { Text("بهای تمام‌شدهٔ یکی") }, singleLine = true)
            message?.let { Text(it) }
            // addStock gets the four fields as raw text and no callback, so the fields keep their
            // text after a save.
            Button(onClick = { vm.addStock(name, size, qty, cost) }) { Text("ثبتِ ورود") }
        }
    }
    // Menu saves for this section run the same addStock with the current field values.
    OnMenuSave(saves, DeskSection.FinishedWarehouse) { vm.addStock(name, size, qty, cost) }
}
