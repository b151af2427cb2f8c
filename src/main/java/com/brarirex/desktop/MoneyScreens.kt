/*
 * Money screens for cash in and out, moves between the wallet and the bank, party ledgers, the
 * journal, monthly reports and monthly expenses. Each screen collects its view model's StateFlows
 * with collectAsState and keeps the typed fields as remembered strings. It passes those raw
 * strings to view-model methods such as addIncome, move, add and postDue, which check them and
 * report back through a message flow shown under the form. Balances, SourceChips and TxLine are
 * shared here, and SourceChips only ever hands back the keys "WALLET" or "BANK", which
 * Repo.accountOf turns into the shown account name.
 */
package com.brarirex.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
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
import com.brarirex.data.entities.FinanceTransaction
import com.brarirex.data.repo.Repo
import com.brarirex.ui.components.AppCard
import com.brarirex.ui.components.AppScreen
import com.brarirex.ui.format.PersianDate
import com.brarirex.ui.format.afn
import com.brarirex.ui.format.fa
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.AuthViewModel
import com.brarirex.ui.vm.FinanceViewModel
import com.brarirex.ui.vm.JournalViewModel
import com.brarirex.ui.vm.LedgerViewModel
import com.brarirex.ui.vm.MoneyMoveViewModel
import com.brarirex.ui.vm.RecurringExpenseViewModel
import com.brarirex.ui.vm.ReportsViewModel
import com.brarirex.ui.vm.UserRole
import kotlinx.coroutines.flow.Flow

/** The wallet's and the bank's balances. */
@Composable
private fun Balances(wallet: Long, bank: Long) {
    // Both rows pass an empty subtitle to Line and put the formatted amount in its trailing slot.
    AppCard {
        Line("صندوق", "") { Text(afn(wallet), fontWeight = FontWeight.SemiBold) }
        Line("بانک", "") { Text(afn(bank), fontWeight = FontWeight.SemiBold) }
    }
}

/** Chips that pick a money source: WALLET or BANK. */
@Composable
internal fun SourceChips(source: String, prefix: String = "", onPick: (String) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The chip key, not its label, goes to onPick, so callers store "WALLET" or "BANK" and the
        // prefix only changes what is shown; for example, prefix "از " with "BANK" shows "از "
        // followed by the bank's account name.
        listOf("WALLET", "BANK").forEach { key -> FilterChip(source == key, { onPick(key) }, label = { Text(prefix + Repo.accountOf(key)) }) }
    }
}

/**
 * One money row shows the note, then the date and account. A type of "INCOME" gets "+ " and the
 * brand colour, and any other type gets "− " and the bad colour, so the amount itself is shown
 * unsigned.
 */
@Composable
private fun TxLine(tx: FinanceTransaction) {
    val income = tx.type == "INCOME"
    Line(tx.note, "${PersianDate.shortWithTime(tx.createdAt)} · ${Repo.accountOf(tx.source)}") {
        Text((if (income) "+ " else "− ") + afn(tx.amount), color = if (income) brand else bad)
    }
}

/** Money in and out: the balances, a form for an income or an expense, and every money row. */
@Composable
fun FinanceScreen(vm: FinanceViewModel, auth: AuthViewModel, role: UserRole, section: DeskSection) {
    val txs by vm.transactions.collectAsState()
    val wallet by vm.wallet.collectAsState()
    val bank by vm.bank.collectAsState()
    val message by vm.message.collectAsState()
    val me by auth.ui.collectAsState()
    // The amount and note stay raw text; parsing and refusing them belongs to the view model,
    // which also gets the signed-in name and the role's name for the record.
    var amount by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }
    // The source starts on the wallet, and picking a chip overwrites it.
    var source by remember { mutableStateOf("WALLET") }
    AppScreen(section.title, scroll = true) {
        Balances(wallet, bank)
        AppCard {
            SourceChips(source) { source = it }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(amount, { amount = it }, Modifier.width(160.dp), label = { Text("مبلغ") }, singleLine = true)
                OutlinedTextField(note, { note = it }, Modifier.weight(1f), label = { Text("شرح") }, singleLine = true)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Both buttons send the same fields and differ only in the method called. The
                // fields are not cleared here, so a second click sends the same amount again.
                Button(onClick = { vm.addIncome(amount, source, note, me.name, role.name) }) { Text("دریافت") }
                OutlinedButton(onClick = { vm.addExpense(amount, source, note, me.name, role.name) }) { Text("پرداخت") }
            }
            // A message from the view model, such as why an amount was refused, shows under the
            // buttons until the view model replaces it.
            message?.let { Text(it) }
        }
        // Only the first 300 rows are drawn, in the order the view model's list holds them.
        if (txs.isEmpty()) Calm("هنوز پولی ثبت نشده.") else AppCard { txs.take(300).forEach { TxLine(it) } }
    }
}

/** A move between the wallet and the bank. */
@Composable
fun MoneyMoveScreen(vm: MoneyMoveViewModel, saves: Flow<DeskSection>) {
    val wallet by vm.wallet.collectAsState()
    val bank by vm.bank.collectAsState()
    val moves by vm.moves.collectAsState()
    val message by vm.message.collectAsState()
    var amount by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }
    // The source of the move; the destination is always the other key.
    var from by remember { mutableStateOf("WALLET") }
    AppScreen(DeskSection.MoneyMove.title, scroll = true) {
        Balances(wallet, bank)
        AppCard {
            SourceChips(from, prefix = "از ") { from = it }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(amount, { amount = it }, Modifier.width(160.dp), label = { Text("مبلغ") }, singleLine = true)
                OutlinedTextField(note, { note = it }, Modifier.weight(1f), label = { Text("شرح") }, singleLine = true)
            }
            Button(onClick = { vm.move(amount, from, note) }) {
                // For from = "WALLET" the label reads wallet to bank, and any other value reads
                // bank to wallet. This mirrors what move is given, since only from is passed.
                Text("از ${Repo.accountOf(from)} به ${Repo.accountOf(if (from == "WALLET") "BANK" else "WALLET")}")
            }
            message?.let { Text(it) }
        }
        if (moves.isEmpty()) Calm("هنوز جابه‌جایی نشده.")
        else AppCard { moves.forEach { Line(it.note, PersianDate.shortWithTime(it.createdAt)) { Text(afn(it.amount)) } } }
    }
    // This sits outside AppScreen, so a menu save for the MoneyMove section runs the same move
    // with the current field values as the button.
    OnMenuSave(saves, DeskSection.MoneyMove) { vm.move(amount, from, note) }
}

/** The parties with their balances, and their ledger entries. */
@Composable
fun LedgerScreen(vm: LedgerViewModel) {
    val balances by vm.balances.collectAsState()
    val entries by vm.entries.collectAsState()
    AppScreen(DeskSection.Ledger.title, scroll = true) {
        if (balances.isEmpty()) Calm("هنوز طرفِ حسابی نیست.")
        else AppCard {
            balances.forEach { p ->
                Line(p.name, listOf(partyTypes[p.type] ?: p.type, p.phone).filter { it.isNotBlank() }.joinToString(" · ")) {
                    Text(
                        when {
                            p.balance > 0 -> "بدهکار ${afn(p.balance)}"
                            p.balance < 0 -> "بستانکار ${afn(-p.balance)}"
                            else -> "بی‌حساب"
                        },
                        color = if (p.balance < 0) bad else ink,
                    )
                }
            }
        }
        if (entries.isNotEmpty()) AppCard {
            entries.forEach { e ->
                Line("${e.partyName} · ${e.note}", PersianDate.short(e.at)) {
                    // An entry with a positive debit shows the debit; otherwise the credit is
                    // shown, even when it is zero as well.
                    Text(if (e.debit > 0) "بدهکار ${afn(e.debit)}" else "بستانکار ${afn(e.credit)}")
                }
            }
        }
    }
}

/** A month as year × 100 + month, in words: ۱۴۰۳/۵. */
private fun ymTitle(ym: Int): String = "${fa(ym / 100)}/${fa(ym % 100)}"

/**
 * Keys are party type codes; LedgerScreen shows the raw code for any other type.
 */
private val partyTypes = mapOf("SUPPLIER" to "فروشنده", "CUSTOMER" to "مشتری")

/** The journal: each account's balance, then the recent entries with their lines. */
@Composable
fun JournalScreen(vm: JournalViewModel) {
    val entries by vm.entries.collectAsState()
    val lines by vm.lines.collectAsState()
    val balances by vm.balances.collectAsState()
    AppScreen(DeskSection.Journal.title, scroll = true) {
        // This is not an if/else, so the balances card below is still drawn after the empty
        // message.
        if (entries.isEmpty()) Calm("هنوز سندی ثبت نشده.")
        if (balances.isNotEmpty()) AppCard {
            Text("ماندهٔ حساب‌ها", fontWeight = FontWeight.SemiBold)
            balances.forEach { b ->
                Line(b.account, "بدهکار ${afn(b.debit)} · بستانکار ${afn(b.credit)}") { Text(afn(b.debit - b.credit)) }
            }
        }
        entries.forEach { e ->
            AppCard {
                Text("${e.memo} · ${PersianDate.shortWithTime(e.at)}", fontWeight = FontWeight.SemiBold)
                // Lines are tied to their entry by entryId, and the whole lines list is scanned
                // once for each entry.
                lines.filter { it.entryId == e.id }.forEach { l ->
                    Line(l.account, "") { Text(if (l.debit > 0) "بدهکار ${afn(l.debit)}" else "بستانکار ${afn(l.credit)}") }
                }
            }
        }
    }
}

/** Income, expense and what is left of each month. */
@Composable
fun ReportsScreen(vm: ReportsViewModel, auth: AuthViewModel, role: UserRole) {
    val months by vm.months.collectAsState()
    AppScreen(DeskSection.Reports.title, scroll = true) {
        if (months.isEmpty()) Calm("هنوز پولی ثبت نشده.")
        else AppCard {
            months.forEach { m ->
                Line(ymTitle(m.ym), "دریافت ${afn(m.income)} · پرداخت ${afn(m.expense)}") {
                    // The net is income minus expense, e.g. 2,000 in and 2,500 out show -500 in
                    // the bad colour; a month that comes out even stays in the brand colour.
                    Text(afn(m.income - m.expense), color = if (m.income < m.expense) bad else brand, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}

/** Expenses paid every month: add one, and post those due this month. */
@Composable
fun RecurringExpenseScreen(vm: RecurringExpenseViewModel, auth: AuthViewModel, role: UserRole) {
    val expenses by vm.expenses.collectAsState()
    val message by vm.message.collectAsState()
    val me by auth.ui.collectAsState()
    var title by remember { mutableStateOf("") }
    var amount by remember { mutableStateOf("") }
    // The day of the month stays text; vm.add parses it together with the amount.
    var day by remember { mutableStateOf("") }
    var source by remember { mutableStateOf("WALLET") }
    AppScreen(DeskSection.RecurringExpenses.title, scroll = true) {
        AppCard {
            SourceChips(source, prefix = "پرداخت از ") { source = it }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(title, { title = it }, Modifier.width(200.dp), label = { Text("عنوان") }, singleLine = true)
                OutlinedTextField(amount, { amount = it }, Modifier.width(140.dp), label = { Text("مبلغ") }, singleLine = true)
                OutlinedTextField(day, { day = it }, Modifier.width(110.dp), label = { Text("روزِ ماه") }, singleLine = true)
                // Unlike FinanceScreen, this passes the role object itself, not its name.
                OutlinedButton(onClick = { vm.add(title, amount, day, source, me.name, role) }) { Text("افزودن") }
            }
            // Which expenses count as due this month is decided by postDue in the view model.
            Button(onClick = { vm.postDue(me.name, role) }) { Text("ثبتِ مصارفِ این ماه") }
            message?.let { Text(it) }
        }
        if (expenses.isEmpty()) Calm("هنوز مصرفِ ماهانه‌ای نیست.")
        else AppCard {
            expenses.forEach { e ->
                val posted = if (e.lastPostedYm == 0) "هنوز ثبت نشده" else "آخرین ثبت: ${ymTitle(e.lastPostedYm)}"
                Line(e.title, "روزِ ${fa(e.dayOfMonth)} · ${Repo.accountOf(e.source)} · $posted") { Text(afn(e.amount)) }
            }
        }
    }
}
