/*
 * Records a return to a supplier. Each invoice from vm.invoices gets a card listing its items from
 * vm.items, and clicking an item picks it. The top card shows the pick, takes the returned
 * quantity and sends both to vm.returnItem with the signed-in user's name and role. An item
 * belongs to an invoice when its invoiceId string equals the invoice id converted to text.
 */
package com.brarirex.desktop

import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.font.FontWeight
import com.brarirex.ui.components.AppCard
import com.brarirex.ui.components.AppScreen
import com.brarirex.ui.format.PersianDate
import com.brarirex.ui.format.afn
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.AuthViewModel
import com.brarirex.ui.vm.PurchaseReturnViewModel
import com.brarirex.ui.vm.UserRole

/** Returns to suppliers: pick an item of a purchase invoice and how much of it goes back. */
@Composable
fun PurchaseReturnScreen(vm: PurchaseReturnViewModel, auth: AuthViewModel, role: UserRole) {
    val invoices by vm.invoices.collectAsState()
    val items by vm.items.collectAsState()
    val message by vm.message.collectAsState()
    val me by auth.ui.collectAsState()
    var pickedId by remember { mutableStateOf<Long?>(null) }
    var qty by remember { mutableStateOf("") }
    val picked = items.firstOrNull { it.id == pickedId }
    // If no invoice matches the picked item's invoiceId, invoice stays null and the button is
    // disabled even though an item is picked.
    val invoice = picked?.let { p -> invoices.firstOrNull { it.id.toString() == p.invoiceId } }
    AppScreen(DeskSection.PurchaseReturns.title, scroll = true) {
        AppCard {
            Text(picked?.let { "${invoice?.code} · ${it.name} (${faQty(it.qty)} ${it.unit})" } ?: "یک قلم را از فاکتورها برگزینید.")
            OutlinedTextField(qty, { qty = it }, label = { Text("مقدارِ برگشتی") }, singleLine = true)
            message?.let { Text(it) }
            // The !! operators depend on the enabled check: invoice can only be non-null when
            // picked is non-null, because it is derived from picked.
            Button(enabled = invoice != null, onClick = { vm.returnItem(invoice!!, picked!!, qty, me.name, role) }) { Text("ثبتِ برگشت") }
        }
        if (invoices.isEmpty()) Calm("هنوز فاکتورِ خریدی نیست.")
        for (inv in invoices) {
            AppCard {
                Text("${inv.code} · ${inv.supplier} · ${PersianDate.short(inv.createdAt)}", fontWeight = FontWeight.SemiBold)
                // Items are filtered per invoice on every recomposition. An item whose invoiceId
                // matches no invoice never gets a row, so it can't be picked.
                for (item in items.filter { it.invoiceId == inv.id.toString() }) {
                    Line("${item.name} · ${faQty(item.qty)} ${item.unit}", afn(item.unitPrice), onClick = { pickedId = item.id }) {
                        if (item.id == pickedId) Text("✓", color = brand)
                    }
                }
            }
        }
    }
}
