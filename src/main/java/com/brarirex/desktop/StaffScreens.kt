/*
 * Draws the staff screens: payroll, sewing output and hours, attendance, break times and the audit
 * list. Each screen collects state flows from its view model, and most also collect the signed-in
 * user from auth.ui. Only text-field and choice state is kept locally. Raw input, the acting
 * user's name and the role go to view-model calls, and vm.message shows the outcome.
 * Access.forRole(role).isManager decides who may type another name on the attendance screen and
 * who may add or switch break times.
 */
package com.brarirex.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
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
import com.brarirex.ui.format.fa
import com.brarirex.ui.format.toPersianDigits
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.Access
import com.brarirex.ui.vm.AttendanceViewModel
import com.brarirex.ui.vm.AuditViewModel
import com.brarirex.ui.vm.AuthViewModel
import com.brarirex.ui.vm.BreakTimeViewModel
import com.brarirex.ui.vm.PayrollViewModel
import com.brarirex.ui.vm.PerformanceViewModel
import com.brarirex.ui.vm.UserRole

/** Tailors' pending wages to settle, and the staff's salaries paid once a month. */
@Composable
fun PayrollScreen(vm: PayrollViewModel, auth: AuthViewModel, onMoney: (String) -> Unit, role: UserRole) {
    val pending by vm.pending.collectAsState()
    val staff by vm.staff.collectAsState()
    val salaries by vm.salaries.collectAsState()
    val message by vm.message.collectAsState()
    val me by auth.ui.collectAsState()
    // One payment source, starting at WALLET, applies to every wage settlement and salary payment
    // on this screen. The button beside the chips hands the same source to onMoney.
    var source by remember { mutableStateOf("WALLET") }
    var name by remember { mutableStateOf("") }
    var job by remember { mutableStateOf("") }
    var salary by remember { mutableStateOf("") }
    // vm.period splits into the key used to match salary rows and the label shown in the heading.
    // It is read again on each recomposition.
    val (periodKey, periodLabel) = vm.period
    AppScreen(DeskSection.Payroll.title, scroll = true) {
        AppCard {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                SourceChips(source, prefix = "پرداخت از ") { source = it }
                TextButton(onClick = { onMoney(source) }) { Text("دیدنِ ${Repo.accountOf(source)}") }
            }
            message?.let { Text(it) }
        }
        AppCard {
            Text("مزدِ پرداخت‌نشدهٔ خیاط‌ها", fontWeight = FontWeight.SemiBold)
            if (pending.isEmpty()) Calm("مزدی در انتظارِ پرداخت نیست.")
            // Pending wages are grouped by tailorLabel, giving one row per tailor with their order
            // codes and the summed amount: wages of 300 and 450 show 750. The pay button sends
            // only the tailor label and source, not the listed wages.
            pending.groupBy { it.tailorLabel }.forEach { (tailor, wages) ->
                Line(tailor, wages.joinToString(" · ") { it.orderCode }) {
                    Text(afn(wages.sumOf { it.amount }))
                    TextButton(onClick = { vm.settle(tailor, source, me.name, role) }) { Text("پرداخت") }
                }
            }
        }
        AppCard {
            Text("معاشِ ماهِ $periodLabel", fontWeight = FontWeight.SemiBold)
            if (staff.isEmpty()) Calm("هنوز کارمندی ثبت نشده.")
            staff.forEach { s ->
                Line(s.name, "${s.role} · ${afn(s.monthlySalary)}") {
                    // A staff member counts as paid for the period when a salary row has the same
                    // employee name and periodKey. Because matching is by name, two staff with one
                    // name share a paid state.
                    if (salaries.any { it.employee == s.name && it.periodKey == periodKey }) Text("پرداخت شد", color = brand)
                    else TextButton(onClick = { vm.paySalary(s, source, me.name, role) }) { Text("پرداختِ معاش") }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(name, { name = it }, Modifier.width(160.dp), label = { Text("نام") }, singleLine = true)
                OutlinedTextField(job, { job = it }, Modifier.width(140.dp), label = { Text("کار") }, singleLine = true)
                OutlinedTextField(salary, { salary = it }, Modifier.width(140.dp), label = { Text("معاشِ ماهانه") }, singleLine = true)
                // Name, job and salary go to vm.addStaff as typed text, and the fields are not
                // cleared afterwards.
                OutlinedButton(onClick = { vm.addStaff(name, job, salary, me.name, role) }) { Text("افزودن") }
            }
        }
        // The history card is left out entirely while there are no salary rows.
        if (salaries.isNotEmpty()) AppCard {
            salaries.forEach { Line("${it.employee} · ${it.periodLabel}", "${PersianDate.short(it.at)} · ${Repo.accountOf(it.source)}") { Text(afn(it.amount)) } }
        }
    }
}

/** What each tailor sewed, and each person's hours of the last 30 days. */
@Composable
fun PerformanceScreen(vm: PerformanceViewModel, auth: AuthViewModel, role: UserRole) {
    val tailors by vm.tailors.collectAsState()
    val hours by vm.hours.collectAsState()
    AppScreen(DeskSection.Performance.title, scroll = true) {
        AppCard {
            Text("دوختِ خیاط‌ها", fontWeight = FontWeight.SemiBold)
            if (tailors.isEmpty()) Calm("هنوز کارِ دوختی نیست.")
            tailors.forEach { t ->
                Line(t.tailor, "${fa(t.jobs)} کار · ${fa(t.pieces)} دانه · ${fa(t.inHand)} دانه در دست") { Text(afn(t.wages)) }
            }
        }
        AppCard {
            Text("ساعتِ کار در ۳۰ روزِ گذشته", fontWeight = FontWeight.SemiBold)
            if (hours.isEmpty()) Calm("هنوز نوبتِ بسته‌ای نیست.")
            // Locale.ROOT fixes the decimal point as "." before toPersianDigits is applied. For
            // example, 7.46 hours is formatted as "7.5".
            hours.forEach { h -> Line(h.name, "${fa(h.shifts)} نوبت") { Text("%.1f ساعت".format(java.util.Locale.ROOT, h.hours).toPersianDigits()) } }
        }
    }
}

/** Check in and check out; a manager may do it for anyone, everyone else for themselves. */
@Composable
fun AttendanceScreen(vm: AttendanceViewModel, auth: AuthViewModel, role: UserRole) {
    val shifts by vm.shifts.collectAsState()
    val message by vm.message.collectAsState()
    val me by auth.ui.collectAsState()
    // A manager types whose shift to record. Anyone else can record only their own, because name
    // falls back to me.name.
    val manager = Access.forRole(role).isManager
    var typed by remember { mutableStateOf("") }
    val name = if (manager) typed else me.name
    AppScreen(DeskSection.Attendance.title, scroll = true) {
        AppCard {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                if (manager) OutlinedTextField(typed, { typed = it }, Modifier.width(200.dp), label = { Text("نام") }, singleLine = true)
                else Text(me.name, fontWeight = FontWeight.SemiBold)
                // The subject name and me.name are passed separately. For a non-manager they are
                // always the same value.
                Button(onClick = { vm.checkIn(name, me.name, role) }) { Text("ورود") }
                OutlinedButton(onClick = { vm.checkOut(name, me.name, role) }) { Text("خروج") }
            }
            message?.let { Text(it) }
        }
        if (shifts.isEmpty()) Calm("هنوز حاضری‌ای ثبت نشده.")
        else AppCard {
            // Only the first 300 shifts are listed, in the order vm.shifts gives them. A null
            // checkOut is shown as still inside.
            shifts.take(300).forEach { s ->
                Line(s.employee, "${PersianDate.short(s.checkIn)} · ${PersianDate.time(s.checkIn)} تا ${s.checkOut?.let { PersianDate.time(it) } ?: "هنوز داخل"}")
            }
        }
    }
}

/** The break times of the day; a manager adds them and turns their reminders on or off. */
@Composable
fun BreakTimeScreen(vm: BreakTimeViewModel, auth: AuthViewModel, role: UserRole) {
    val breaks by vm.breaks.collectAsState()
    val message by vm.message.collectAsState()
    val me by auth.ui.collectAsState()
    val manager = Access.forRole(role).isManager
    var title by remember { mutableStateOf("") }
    var hour by remember { mutableStateOf("") }
    var minute by remember { mutableStateOf("") }
    AppScreen(DeskSection.BreakTime.title, scroll = true) {
        // Only managers get the add form. Everyone else sees the list with its switches disabled.
        if (manager) AppCard {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(title, { title = it }, Modifier.width(180.dp), label = { Text("عنوان") }, singleLine = true)
                OutlinedTextField(hour, { hour = it }, Modifier.width(90.dp), label = { Text("ساعت") }, singleLine = true)
                OutlinedTextField(minute, { minute = it }, Modifier.width(90.dp), label = { Text("دقیقه") }, singleLine = true)
                OutlinedButton(onClick = { vm.add(title, hour, minute, me.name, role) }) { Text("افزودن") }
            }
            message?.let { Text(it) }
        }
        if (breaks.isEmpty()) Calm("هنوز وقتِ استراحتی نیست.")
        else AppCard {
            // Minutes are padded to two digits before digit conversion, so hour 9 and minute 5
            // read 9:05. The hour is not padded.
            breaks.forEach { b ->
                Line(b.title, "${b.hour}:${b.minute.toString().padStart(2, '0')}".toPersianDigits()) {
                    // The switch shows b.enabled from the flow. Toggling hands the whole break to
                    // vm.toggle rather than a new value.
                    Switch(b.enabled, { vm.toggle(b, me.name, role) }, enabled = manager)
                }
            }
        }
    }
}

/** Who did what and when, newest first. */
@Composable
fun AuditScreen(vm: AuditViewModel) {
    val entries by vm.entries.collectAsState()
    AppScreen(DeskSection.Audit.title, scroll = true) {
        if (entries.isEmpty()) Calm("هنوز رویدادی ثبت نشده.")
        else AppCard {
            // The second line drops blank parts before joining, so an entry with an empty user
            // shows only its time.
            entries.forEach { e ->
                Line("${e.action} · ${e.detail.toPersianDigits()}", listOf(e.user, PersianDate.shortWithTime(e.at)).filter { it.isNotBlank() }.joinToString(" · "))
            }
        }
    }
}
