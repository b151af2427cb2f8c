/*
 * Purchase invoice screen. The supplier, the pay source and the item being typed stay in local
 * state, while the draft items, saved invoices and their items come from ProcurementViewModel.
 * addItem returns whether the item was taken, and only then are the item fields cleared. save
 * takes the supplier and source and runs from both the button and the menu through OnMenuSave.
 * Saved invoices are listed with their items matched by invoice id.
 */
package com.brarirex.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brarirex.data.repo.Repo
import com.brarirex.ui.components.AppCard
import com.brarirex.ui.components.AppScreen
import com.brarirex.ui.format.PersianDate
import com.brarirex.ui.format.afn
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.ProcurementViewModel
import kotlinx.coroutines.flow.Flow

/** Purchase invoices: write one with its items (they go into stock) and see those booked. */
@Composable
fun ProcurementScreen(vm: ProcurementViewModel, saves: Flow<DeskSection>) {
    val invoices by vm.invoices.collectAsState()
    val items by vm.items.collectAsState()
    val draft by vm.draft.collectAsState()
    val message by vm.message.collectAsState()
    var supplier by remember { mutableStateOf("") }
    var source by remember { mutableStateOf("WALLET") }
    var name by remember { mutableStateOf("") }
    var unit by remember { mutableStateOf("") }
    var qty by remember { mutableStateOf("") }
    var price by remember { mutableStateOf("") }
    AppScreen(DeskSection.Procurement.title, scroll = true) {
        AppCard {
            OutlinedTextField(supplier, { supplier = it }, label = { Text("فروشنده") }, singleLine = true)
            SourceChips(source, "پرداخت از ") { source = it }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(name, { name = it }, Modifier.width(180.dp), label = { Text("کالا") }, singleLine = true)
                OutlinedTextField(unit, { unit = it }, Modifier.width(100.dp), label = { Text("واحد") }, singleLine = true)
                OutlinedTextField(qty, { qty = it }, Modifier.width(110.dp), label = { Text("مقدار") }, singleLine = true)
                OutlinedTextField(price, { price = it }, Modifier.width(140.dp), label = { Text("بهای واحد") }, singleLine = true)
                // On success, name, quantity and price are cleared but unit is kept, so items with
                // the same unit can be typed one after another. A refused item leaves the fields
                // as they were, for correcting.
                TextButton(onClick = { if (vm.addItem(name, unit, qty, price)) { name = ""; qty = ""; price = "" } }) { Text("افزودن قلم") }
            }
            for (item in draft) {
                Line("${item.name} · ${faQty(item.qty)} ${item.unit}", afn(item.unitPrice)) {
                    Text(afn(item.total))
                    // This removes this draft item through the view model, which owns the draft
                    // list.
                    TextButton(onClick = { vm.removeItem(item) }) { Text("حذف") }
                }
            }
            // The total sums the draft items' totals, e.g. items of 1,200 and 800 show 2,000.
            Text("جمع: ${afn(draft.sumOf { it.total })}")
            message?.let { Text(it) }
            // The supplier and source are not cleared here after a save.
            Button(onClick = { vm.save(supplier, source) }) { Text("ثبتِ فاکتورِ خرید") }
        }
        Text("فاکتورهای خرید", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        for (inv in invoices) {
            AppCard {
                Line("${inv.code} · ${inv.supplier}", "${PersianDate.short(inv.createdAt)} · ${Repo.accountOf(inv.paySource)}") {
                    Text(afn(inv.total), fontWeight = FontWeight.SemiBold)
                }
                // Items hold the invoice id as text, so the invoice id is turned into a string to
                // match; each invoice scans the whole items list.
                for (item in items.filter { it.invoiceId == inv.id.toString() }) {
                    Line("${item.name} · ${faQty(item.qty)} ${item.unit}", afn(item.unitPrice)) { Text(afn(item.total)) }
                }
            }
        }
    }
    OnMenuSave(saves, DeskSection.Procurement) { vm.save(supplier, source) }
}
