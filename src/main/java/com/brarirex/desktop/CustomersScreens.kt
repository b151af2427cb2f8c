/*
 * Customer desk screens built on CustomersViewModel. Each one collects the view model's flows as
 * state, keeps its form text in remembered local state, and calls view model methods whose
 * callback is used here to clear or close the form. The customer list filters with searchMatches.
 * Follow-up tracks which debtor's form is open by that debtor's name. The measurements screen
 * selects one customer at a time through measure and shows their entries. Saving and the customer
 * link are gated by Permissions and allowedFor.
 */
package com.brarirex.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.brarirex.data.HubDigest
import com.brarirex.data.repo.Repo
import com.brarirex.platform.LocalSystemActions
import com.brarirex.ui.components.AppCard
import com.brarirex.ui.components.AppScreen
import com.brarirex.ui.format.PersianDate
import com.brarirex.ui.format.afn
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.nav.allowedFor
import com.brarirex.ui.vm.Access
import com.brarirex.ui.vm.AuthViewModel
import com.brarirex.ui.vm.CustomersViewModel
import com.brarirex.ui.vm.Permissions
import com.brarirex.ui.vm.UserRole
import com.brarirex.ui.vm.searchMatches
import kotlinx.coroutines.flow.Flow

/** The customers, found by name or phone, and a new one; a click opens the customer. */
@Composable
fun CustomersScreen(vm: CustomersViewModel, onOpenCustomer: (Long) -> Unit = {}, saves: Flow<DeskSection>) {
    val customers by vm.customers.collectAsState()
    val message by vm.message.collectAsState()
    var query by remember { mutableStateOf("") }
    var name by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var address by remember { mutableStateOf("") }
    // The button and the menu save share add, so both send the same fields; the three fields are
    // emptied only if vm.add invokes the callback.
    val add = { vm.add(name, phone, address) { name = ""; phone = ""; address = "" } }
    AppScreen(DeskSection.Customers.title, scroll = true) {
        AppCard {
            WorkHeading("مشتریِ تازه")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                WorkField("نام", name, { name = it }, Modifier.weight(1f))
                WorkField("تلفن", phone, { phone = it }, Modifier.weight(1f))
                WorkField("نشانی", address, { address = it }, Modifier.weight(1f))
            }
            WorkRefusal(message)
            Button(add) { Text("افزودن") }
        }
        WorkField("جست‌وجو (نام یا تلفن)", query, { query = it })
        // A null phone is searched as an empty string, and the full list is filtered again on
        // every recomposition.
        customers.filter { searchMatches(it.name, query) || searchMatches(it.phone ?: "", query) }
            .forEach { c -> Line(c.name, listOfNotNull(c.phone, c.address).filter { it.isNotBlank() }.joinToString(" • "), { onOpenCustomer(c.id) }) }
    }
    // Hands the saves flow and this section to OnMenuSave together with add, so the menu's save
    // can trigger the same action as the button.
    OnMenuSave(saves, DeskSection.Customers, add)
}

/** Customers who owe on delivered orders: call or message them and record what was agreed; a click opens the customer. */
@Composable
fun FollowUpScreen(vm: CustomersViewModel, onOpenCustomer: (Long) -> Unit, auth: AuthViewModel, role: UserRole) {
    val debts by vm.debts.collectAsState()
    val me by auth.ui.collectAsState()
    val message by vm.message.collectAsState()
    // Holds the name of the debtor whose form is open, or null; only the row whose name equals it
    // shows the form.
    var open by remember { mutableStateOf<String?>(null) }
    AppScreen(DeskSection.FollowUp.title, scroll = true) {
        if (debts.isEmpty()) Calm("کسی بدهکار نیست.")
        debts.forEach { d ->
            AppCard {
                // Debtors never followed up show the fallback text instead of a date.
                val last = d.lastContact?.let { "آخرین پیگیری: ${PersianDate.short(it)}" } ?: "پیگیری نشده"
                // A debt with a null customerId gets a null click, so it still lists but opens
                // nothing; a blank phone is dropped from the second line.
                Line("${d.name} — ${afn(d.owed)}", listOf(d.phone, last).filter { it.isNotBlank() }.joinToString(" • "), d.customerId?.let { id -> { onOpenCustomer(id) } })
                DebtActions(d)
                if (open == d.name) {
                    // The outcome and days are sent as typed text, along with the signed-in name
                    // and role; the callback closes the form.
                    FollowUpForm(message) { outcome, days -> vm.followUp(d.name, outcome, days, me.name, role) { open = null } }
                } else {
                    // Opening a form clears the shared message, so a message left from earlier
                    // does not appear under the new form.
                    TextButton({ open = d.name; vm.message.value = null }) { Text("ثبتِ پیگیری") }
                }
            }
        }
    }
}

@Composable
private fun DebtActions(d: HubDigest.DebtRow) {
    val system = LocalSystemActions.current
    // With a blank phone, the function returns before drawing any buttons.
    if (d.phone.isBlank()) return
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        TextButton({ system.dial(d.phone) }) { Text("تماس") }
        TextButton({
            // The message text carries the debtor's name and the owed amount formatted by afn.
            system.messageTo(d.phone, "سلام ${d.name}، ماندهٔ حسابِ شما ${afn(d.owed)} است.", "پیگیریِ بدهی")
        }) { Text("پیام") }
    }
}

@Composable
private fun FollowUpForm(message: String?, save: (String, String) -> Unit) {
    // These fields live only while the form is in composition, so reopening a closed form starts
    // them empty.
    var outcome by remember { mutableStateOf("") }
    var days by remember { mutableStateOf("") }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        WorkField("چه گفت؟", outcome, { outcome = it }, Modifier.weight(2f))
        WorkField("تا چند روز", days, { days = it }, Modifier.weight(1f))
        // Nothing is parsed or checked here; save gets both strings as typed.
        Button({ save(outcome, days) }) { Text("ثبت") }
    }
    // Shows the view model's shared message under whichever form is open.
    WorkRefusal(message)
}

/**
 * Customers' measurements: find a customer, see and save their measurements (when [role] may edit
 * orders), and open the customer where [access] allows the Customers section.
 */
@Composable
fun MeasurementsContent(repo: Repo, onOpenCustomer: (Long) -> Unit, role: UserRole, access: Access) {
    // The same CustomersViewModel as the Customers section.
    val vm: CustomersViewModel = viewModel(factory = viewModelFactory { initializer { CustomersViewModel(repo) } })
    val customers by vm.customers.collectAsState()
    // picked is the id last passed to measure, or null when no customer is open.
    val picked by vm.measuredId.collectAsState()
    val measurements by vm.measurements.collectAsState()
    val message by vm.message.collectAsState()
    var query by remember { mutableStateOf("") }
    var label by remember { mutableStateOf("") }
    var value by remember { mutableStateOf("") }
    AppScreen(DeskSection.Measure.title, scroll = true) {
        WorkField("نامِ مشتری", query, { query = it })
        // A blank query lists at most 20 customers, otherwise up to 100 matches: with 130 name
        // matches, the first 100 show.
        customers.filter { searchMatches(it.name, query) }.take(if (query.isBlank()) 20 else 100).forEach { c ->
            Line(c.name, c.phone ?: "", { vm.measure(if (picked == c.id) null else c.id) })
            // Only the picked row gets this card, but label and value are shared, so text typed
            // for one customer remains after switching.
            if (picked == c.id) AppCard {
                if (measurements.isEmpty()) Calm("اندازه‌ای ثبت نشده.")
                measurements.forEach { Line("${it.label}: ${it.value}", PersianDate.short(it.updatedAt)) }
                // Anyone can view the measurements; only roles that canEditOrder accepts get the
                // save row.
                if (Permissions.canEditOrder(role)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        WorkField("نام (مثلاً قد)", label, { label = it }, Modifier.weight(1f))
                        WorkField("اندازه", value, { value = it }, Modifier.weight(1f))
                        // The customer is not passed here, so the save relies on the view model's
                        // current pick; the fields clear only when it calls back.
                        Button({ vm.saveMeasurement(label, value) { label = ""; value = "" } }) { Text("ذخیره") }
                    }
                    WorkRefusal(message)
                }
                // The link appears only where access allows the Customers section.
                if (allowedFor(DeskSection.Customers, access)) TextButton({ onOpenCustomer(c.id) }) { Text("پروندهٔ مشتری") }
            }
        }
    }
}
