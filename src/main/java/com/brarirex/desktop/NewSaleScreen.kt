/*
 * A sale invoice screen whose lines, received amount, stock list and message all live in
 * NewSaleViewModel. The screen only renders vm.ui and routes every edit back through setLine,
 * addLine and setReceived, so what is shown is always the view model's copy. The total is
 * recomputed from the typed texts on each recomposition. Saving goes through vm.save, either from
 * the button or from the menu through OnMenuSave.
 */
package com.brarirex.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarirex.ui.components.AppCard
import com.brarirex.ui.components.AppScreen
import com.brarirex.ui.format.afn
import com.brarirex.ui.format.fa
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.NewSaleViewModel
import com.brarirex.ui.vm.typedInt
import com.brarirex.ui.vm.typedLong
import kotlinx.coroutines.flow.Flow

/** The sale invoice of finished products: lines, the amount received, and saving books it. */
@Composable
fun NewSaleScreen(
    vm: NewSaleViewModel,
    moneyAsPayment: Boolean,
    onMoneyDrilldown: (String) -> Unit,
    warehouseLabel: String,
    saves: Flow<DeskSection>,
) {
    val ui by vm.ui.collectAsState()
    val stock by vm.stock.collectAsState()
    val message by vm.message.collectAsState()
    // Each line adds quantity times unit price read from its texts, so "3" and "250" add 750; how
    // untypeable text is read is up to typedInt and typedLong.
    val total = ui.lines.sumOf { it.qtyText.typedInt() * it.priceText.typedLong() }
    AppScreen(DeskSection.NewSale.title, scroll = true) {
        Text(warehouseLabel, color = muted)
        AppCard {
            ui.lines.forEachIndexed { i, line ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Each edit replaces line i with a copy that changes one field, so the line's
                    // other fields are kept.
                    StockPicker("کالا", stock, line.stock, { "${it.name} ${it.size} (${fa(it.qty)})" }) { vm.setLine(i, line.copy(stock = it)) }
                    OutlinedTextField(line.qtyText, { vm.setLine(i, line.copy(qtyText = it)) }, Modifier.width(110.dp),
                        label = { Text("تعداد") }, singleLine = true)
                    OutlinedTextField(line.priceText, { vm.setLine(i, line.copy(priceText = it)) }, Modifier.width(150.dp),
                        label = { Text("بهای واحد") }, singleLine = true)
                }
            }
            TextButton(onClick = vm::addLine) { Text("+ سطرِ تازه") }
            Text("جمع: ${afn(total)}")
            // Leaving this empty means the whole total, as the label says; moneyAsPayment only
            // switches the wording between paid and received.
            OutlinedTextField(ui.receivedText, vm::setReceived, singleLine = true,
                label = { Text(if (moneyAsPayment) "پرداخت‌شده (خالی = همهٔ جمع)" else "دریافتی (خالی = همهٔ جمع)") })
            message?.let { Text(it) }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Button(onClick = vm::save) { Text("ثبتِ فاکتور") }
                // This opens the money drilldown for the "WALLET" key and does not save anything.
                TextButton(onClick = { onMoneyDrilldown("WALLET") }) { Text("صندوق") }
            }
        }
    }
    OnMenuSave(saves, DeskSection.NewSale, vm::save)
}
