/*
 * Seven cards over the lists in MasterDataViewModel, each with an add form of one of three shapes:
 * people, plain titles and priced work. The screen has a single message flow, so last records
 * which form submitted most recently, and only that form receives the message. Each add hands the
 * view model the raw field text and a callback that clears that form's fields.
 */
package com.brarirex.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarirex.ui.components.AppCard
import com.brarirex.ui.components.AppScreen
import com.brarirex.ui.format.afn
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.MasterDataViewModel
import com.brarirex.ui.vm.label

/** Master data: tailors, inspectors, fabric types, colours, sizes, designs and work costs, each with an add form. */
@Composable
fun MasterDataScreen(vm: MasterDataViewModel) {
    val tailors by vm.tailors.collectAsState()
    val inspectors by vm.inspectors.collectAsState()
    val fabricTypes by vm.fabricTypes.collectAsState()
    val colors by vm.colors.collectAsState()
    val sizes by vm.sizes.collectAsState()
    val designs by vm.designs.collectAsState()
    val workCosts by vm.workCosts.collectAsState()
    val message by vm.message.collectAsState()
    // Which form the refusal belongs to, so it shows under that form alone.
    var last by remember { mutableStateOf("") }
    AppScreen(DeskSection.MasterData.title, scroll = true) {
        // last is set before the call, so the view model's reply already lands under this form.
        // Because last starts empty, a message present on first display shows under no form.
        People("خیاط‌ها", tailors.map { it.label }, message.takeIf { last == "tailor" }) { code, name, phone, done ->
            last = "tailor"; vm.addTailor(code, name, phone, done)
        }
        // Inspectors show as [code] name, while tailors use their label.
        People("بازبین‌ها", inspectors.map { "[${it.code}] ${it.name}" }, message.takeIf { last == "inspector" }) { code, name, phone, done ->
            last = "inspector"; vm.addInspector(code, name, phone, done)
        }
        Titles("نوعِ پارچه", fabricTypes.map { it.title }, message.takeIf { last == "fabric" }) { t, done -> last = "fabric"; vm.addFabricType(t, done) }
        Titles("رنگ‌ها", colors.map { it.title }, message.takeIf { last == "color" }) { t, done -> last = "color"; vm.addColor(t, done) }
        Titles("اندازه‌ها", sizes.map { it.title }, message.takeIf { last == "size" }) { t, done -> last = "size"; vm.addSize(t, done) }
        Titles("طرح‌ها", designs.map { it.title }, message.takeIf { last == "design" }) { t, done -> last = "design"; vm.addDesign(t, done) }
        WorkCosts(workCosts.map { "${it.title}: ${afn(it.price)}" }, message.takeIf { last == "work" }) { t, p, done ->
            last = "work"; vm.addWorkCost(t, p, done)
        }
    }
}

@Composable
private fun People(title: String, rows: List<String>, message: String?, add: (String, String, String, () -> Unit) -> Unit) {
    // Each call site remembers its own fields, so the two People cards keep separate text.
    var code by remember { mutableStateOf("") }
    var name by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    AppCard {
        WorkHeading(title)
        // People lists one line per row and says when it is empty; Titles and WorkCosts join rows
        // with a Persian comma and show nothing when empty.
        if (rows.isEmpty()) Calm("هنوز کسی ثبت نشده.")
        rows.forEach { Text(it) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            WorkField("کد", code, { code = it }, Modifier.weight(1f))
            WorkField("نام", name, { name = it }, Modifier.weight(2f))
            WorkField("تلفن", phone, { phone = it }, Modifier.weight(2f))
            // The view model decides when to run the clearing callback, so the fields keep their
            // text until it does.
            Button({ add(code, name, phone) { code = ""; name = ""; phone = "" } }) { Text("افزودن") }
        }
        // Null whenever another form submitted last, so a refusal stays under its own form.
        WorkRefusal(message)
    }
}

@Composable
private fun Titles(title: String, rows: List<String>, message: String?, add: (String, () -> Unit) -> Unit) {
    var text by remember { mutableStateOf("") }
    AppCard {
        WorkHeading(title)
        if (rows.isNotEmpty()) Text(rows.joinToString("، "))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            WorkField("نام", text, { text = it }, Modifier.weight(1f))
            // The title goes as typed, and the clearing callback resets just this field.
            Button({ add(text) { text = "" } }) { Text("افزودن") }
        }
        WorkRefusal(message)
    }
}

@Composable
private fun WorkCosts(rows: List<String>, message: String?, add: (String, String, () -> Unit) -> Unit) {
    var text by remember { mutableStateOf("") }
    var price by remember { mutableStateOf("") }
    AppCard {
        WorkHeading("هزینهٔ کارها")
        if (rows.isNotEmpty()) Text(rows.joinToString("، "))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            WorkField("نام", text, { text = it }, Modifier.weight(2f))
            // The price is kept as text and handed over unparsed, next to the title.
            WorkField("قیمت", price, { price = it }, Modifier.weight(1f))
            Button({ add(text, price) { text = ""; price = "" } }) { Text("افزودن") }
        }
        WorkRefusal(message)
    }
}
