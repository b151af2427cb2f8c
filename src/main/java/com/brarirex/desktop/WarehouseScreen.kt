/*
 * Shows the material warehouse and sells from it. faQty formats quantities and reasonTitles names
 * movement reasons. StockPicker is a generic button with a dropdown, and MaterialAmount shows one
 * stock level. WarehouseScreen lists the materials and the latest movements. SaleStockScreen lets
 * the user pick a material by id and sends the raw quantity and price text to vm.sell, either from
 * its button or from a menu save.
 */
package com.brarirex.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brarirex.data.entities.MaterialStock
import com.brarirex.ui.components.AppCard
import com.brarirex.ui.components.AppScreen
import com.brarirex.ui.components.Pill
import com.brarirex.ui.components.PillTone
import com.brarirex.ui.format.PersianDate
import com.brarirex.ui.format.afn
import com.brarirex.ui.format.toPersianDigits
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.WarehouseViewModel
import kotlin.math.roundToLong
import kotlinx.coroutines.flow.Flow

/** A quantity in Persian digits, without a trailing `.0`. */
internal fun faQty(d: Double): String =
    (if (d == Math.floor(d)) d.toLong().toString() else d.toString()).toPersianDigits().replace('.', '٫')

/**
 * Maps movement reason codes to titles. A reason missing from the map is shown as its raw code
 * where it is looked up below.
 */
private val reasonTitles = mapOf("PURCHASE" to "خرید", "USE" to "مصرف", "SALE" to "فروش", "RETURN" to "برگشتِ خرید")

/** A button that opens a menu of [options]; it shows the [selected] one, or [label]. */
@Composable
internal fun <T> StockPicker(label: String, options: List<T>, selected: T?, title: (T) -> String, onPick: (T) -> Unit) {
    // Each picker keeps its own open flag, so several pickers on one screen do not open together.
    var open by remember { mutableStateOf(false) }
    Box {
        // With nothing selected the button shows label; otherwise it shows title(selected).
        OutlinedButton(onClick = { open = true }) { Text(selected?.let(title) ?: label) }
        DropdownMenu(open, { open = false }) {
            // onPick runs before the menu closes. Choosing an item and dismissing the menu both
            // set open back to false.
            options.forEach { o -> DropdownMenuItem(text = { Text(title(o)) }, onClick = { onPick(o); open = false }) }
        }
    }
}

/** How much of [m] is in stock; a shortfall in red. */
@Composable
private fun MaterialAmount(m: MaterialStock) {
    // faQty drops a whole number's .0 and swaps '.' for the Persian decimal sign '٫'. For example,
    // 2.0 prints as 2 and 2.5 prints as 2٫5. A negative amount is drawn in the bad colour and also
    // gets the pill, while zero counts as in stock.
    Text("${faQty(m.amount)} ${m.unit}", color = if (m.amount < 0) bad else ink)
    if (m.amount < 0) Pill("کسری", PillTone.Coral)
}

/** The material warehouse: what is in stock at which average price, and every movement. */
@Composable
fun WarehouseScreen(vm: WarehouseViewModel) {
    val materials by vm.materials.collectAsState()
    val movements by vm.movements.collectAsState()
    AppScreen(DeskSection.Warehouse.title, scroll = true) {
        AppCard {
            // The empty note appears only when the list is empty, so the loop below then draws
            // nothing.
            if (materials.isEmpty()) Calm("هنوز کالایی در انبار نیست؛ با فاکتورِ خرید می‌آید.")
            for (m in materials) {
                // avgPrice is a Double and is rounded before afn formats it; roundToLong sends
                // ties upward, so 12.5 becomes 13. The minimum level uses faQty.
                Line(m.name, "میانگینِ بها ${afn(m.avgPrice.roundToLong())} · حداقل ${faQty(m.minLevel)}") { MaterialAmount(m) }
            }
        }
        Text("گردشِ انبار", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        AppCard {
            if (movements.isEmpty()) Calm("هنوز گردشی نیست.")
            // Only the first 100 movements are drawn, in whatever order the movements flow gives
            // them. Any older ones are not shown here.
            for (m in movements.take(100)) {
                Line("${m.name} · ${reasonTitles[m.reason] ?: m.reason}", "${PersianDate.shortWithTime(m.createdAt)} ${m.note}") {
                    // A negative delta already carries its own minus sign, so only a positive one
                    // gets an explicit "+". Zero gets no sign and takes the brand colour, because
                    // only delta < 0 is coloured bad.
                    Text((if (m.delta > 0) "+" else "") + "${faQty(m.delta)} ${m.unit}", color = if (m.delta < 0) bad else brand)
                }
            }
        }
    }
}

/** Sale from the material warehouse; the money goes to the wallet. */
@Composable
fun SaleStockScreen(
    vm: WarehouseViewModel,
    moneyAsPayment: Boolean,
    onMoneyDrilldown: (String) -> Unit,
    warehouseLabel: String,
    saves: Flow<DeskSection>,
) {
    val materials by vm.materials.collectAsState()
    val message by vm.message.collectAsState()
    // Only the id is remembered, not the object, so picked is looked up again in the latest
    // materials on each recomposition. Its amount stays current, and if the material disappears,
    // picked becomes null and selling is disabled.
    var pickedId by remember { mutableStateOf<Long?>(null) }
    var qty by remember { mutableStateOf("") }
    var price by remember { mutableStateOf("") }
    // Null when nothing is picked or the picked id is no longer in the list.
    val picked = materials.firstOrNull { it.id == pickedId }
    AppScreen(DeskSection.Sale.title, scroll = true) {
        Text(warehouseLabel, color = muted)
        AppCard {
            // Each option shows its current stock, so the user sees how much is available before
            // typing a quantity.
            StockPicker("کالا را برگزینید", materials, picked, { "${it.name} (${faQty(it.amount)} ${it.unit})" }) { pickedId = it.id }
            // qty and price stay plain strings; any parsing or rejection of bad input happens in
            // vm.sell, which reports through vm.message.
            OutlinedTextField(qty, { qty = it }, label = { Text("مقدار") }, singleLine = true)
            OutlinedTextField(price, { price = it }, label = { Text("بهای واحد") }, singleLine = true)
            // This is the view model's shared message flow, not local state, so it reflects the
            // last sell result.
            message?.let { Text(it) }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                // Neither field is cleared after a sale here, so the same quantity and price can
                // be sent again.
                Button(enabled = picked != null, onClick = { picked?.let { vm.sell(it, qty, price) } }) { Text("ثبتِ فروش") }
                // Passes the fixed key "WALLET" to the caller's drilldown. moneyAsPayment only
                // decides which of two labels the button shows.
                TextButton(onClick = { onMoneyDrilldown("WALLET") }) {
                    Text(if (moneyAsPayment) "پرداخت‌ها در صندوق" else "دریافت‌ها در صندوق")
                }
            }
        }
        AppCard {
            // A compact list of every material's stock, drawn with the same MaterialAmount as the
            // warehouse screen.
            for (m in materials) Line(m.name, "") { MaterialAmount(m) }
        }
    }
    // A menu save with nothing picked does nothing, the same as the disabled button.
    OnMenuSave(saves, DeskSection.Sale) { picked?.let { vm.sell(it, qty, price) } }
}
