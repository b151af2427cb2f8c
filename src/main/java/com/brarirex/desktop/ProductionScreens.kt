/*
 * Screens along the workshop's production stages. WorkshopLoadScreen shows counts per stage and
 * per tailor. CuttingScreen and InspectionScreen list orders as cards where a click opens that
 * order's form and a second click closes it, with at most one open at a time. SewingScreen lists
 * open assignments by tailor and the sewn orders that have none left. TailorAppContent gives a
 * signed-in tailor their own jobs, reports and wages. Every screen passes raw text to view-model
 * methods, and refusals come back through each view model's message flow.
 */
package com.brarirex.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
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
import com.brarirex.data.OrderStages
import com.brarirex.data.entities.Inspector
import com.brarirex.data.entities.Order
import com.brarirex.data.entities.Tailor
import com.brarirex.data.repo.Repo
import com.brarirex.ui.components.AppCard
import com.brarirex.ui.components.AppScreen
import com.brarirex.ui.components.WorkStage
import com.brarirex.ui.format.PersianDate
import com.brarirex.ui.format.afn
import com.brarirex.ui.format.fa
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.AuthViewModel
import com.brarirex.ui.vm.CuttingViewModel
import com.brarirex.ui.vm.MasterDataViewModel
import com.brarirex.ui.vm.SewingViewModel
import com.brarirex.ui.vm.WorkshopLoadViewModel
import com.brarirex.ui.vm.label

/** The workshop's load: orders and pieces in each stage, and the pieces each tailor still has. */
@Composable
fun WorkshopLoadScreen(vm: WorkshopLoadViewModel) {
    val load by vm.load.collectAsState()
    AppScreen(DeskSection.Workshop.title, scroll = true) {
        // One line per stage, with the order and piece counts as the view model computes them.
        AppCard { load.stages.forEach { Line(OrderStages.title(it.status), "${fa(it.orders)} سفارش • ${fa(it.pieces)} دانه") } }
        WorkHeading("در دستِ خیاط‌ها")
        if (load.tailors.isEmpty()) Calm("کاری نزدِ خیاطی نیست.")
        // Each entry splits into a tailor name and that tailor's piece count.
        load.tailors.forEach { (tailor, pieces) -> Line(tailor, "${fa(pieces)} دانه") }
    }
}

/** Stage chips that jump to the section of each stage; [here] is this one. */
@Composable
private fun StageChips(here: WorkStage, onStage: (WorkStage) -> Unit) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The chip for the current stage is drawn as picked, but clicking it still calls onStage.
        WorkStage.entries.forEach { s -> FilterChip(s == here, { onStage(s) }, { Text(s.title) }) }
    }
}

/** Orders to cut: record a cut, then give the order to a tailor, which moves it to sewing. */
@Composable
fun CuttingScreen(vm: CuttingViewModel, onStage: (WorkStage) -> Unit) {
    val orders by vm.orders.collectAsState()
    val tailors by vm.tailors.collectAsState()
    val cutters by vm.cutters.collectAsState()
    val message by vm.message.collectAsState()
    // This holds the id of the single open order, or null; opening another order replaces it.
    var open by remember { mutableStateOf<String?>(null) }
    AppScreen(DeskSection.Cutting.title, scroll = true) {
        StageChips(WorkStage.CUT, onStage)
        if (orders.isEmpty()) Calm("سفارشی برای برش نیست.")
        orders.forEach { o ->
            val id = o.id.toString()
            AppCard {
                // Toggling also clears the message, so a refusal from one order does not show
                // under another.
                OrderItem(o) { open = if (open == id) null else id; vm.message.value = null }
                if (open == id) CutForms(vm, o, tailors, cutters, message)
            }
        }
    }
}

@Composable
private fun CutForms(vm: CuttingViewModel, o: Order, tailors: List<Tailor>, cutters: List<String>, message: String?) {
    val id = o.id.toString()
    // The cutter defaults to the first known cutter. Because remember has no key, this is read
    // once and does not follow later changes to the cutters list.
    var cutter by remember { mutableStateOf(cutters.firstOrNull() ?: "") }
    // Pieces default to the order's quantity, as text.
    var pieces by remember { mutableStateOf(o.qty.toString()) }
    var waste by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }
    var tailor by remember { mutableStateOf("") }
    var wage by remember { mutableStateOf("") }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        WorkField("برش‌کار", cutter, { cutter = it }, Modifier.weight(1f))
        WorkField("تکه‌ها", pieces, { pieces = it }, Modifier.weight(1f))
        WorkField("ضایعات", waste, { waste = it }, Modifier.weight(1f))
        WorkField("یادداشت", note, { note = it }, Modifier.weight(1f))
    }
    // The last argument is a callback handed to the view model; it clears waste and note and keeps
    // the cutter and pieces.
    Button({ vm.cut(id, cutter, pieces, waste, note) { waste = ""; note = "" } }) { Text("ثبتِ برش") }
    Text("دادن به خیاط")
    if (tailors.isEmpty()) Calm("خیاطی ثبت نشده؛ از «اطلاعاتِ پایه» بیفزایید.")
    // Tailors are picked by label; with no pick, toSewing gets an empty string.
    WorkChoices(tailors.map { it.label }, tailor) { tailor = it }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        WorkField("مزدِ هر دانه (افغانی)", wage, { wage = it }, Modifier.weight(1f))
        // The callback does nothing, so the tailor and wage stay as picked and typed.
        Button({ vm.toSewing(id, tailor, wage) {} }) { Text("به دوخت") }
    }
    WorkRefusal(message)
}

/** Sewing: the open assignments by tailor (done books the wage), and sewn orders waiting to go to review. */
@Composable
fun SewingScreen(vm: SewingViewModel) {
    val jobs by vm.jobs.collectAsState()
    val sewing by vm.sewing.collectAsState()
    val message by vm.message.collectAsState()
    // Only jobs without doneAt are open; delivered jobs drop out of this screen.
    val open = jobs.filter { it.doneAt == null }
    AppScreen(DeskSection.Sewing.title, scroll = true) {
        WorkRefusal(message)
        if (open.isEmpty()) Calm("کارِ بازی نزدِ خیاط‌ها نیست.")
        // Grouping by tailorLabel gives one card per tailor, in the order each tailor's first job
        // appears.
        open.groupBy { it.tailorLabel }.forEach { (tailor, list) ->
            AppCard {
                WorkHeading(tailor)
                list.forEach { j ->
                    Line("${j.orderCode}: ${fa(j.qty)} دانه", "مزد: ${afn(j.qty * j.unitWage)} • ${PersianDate.short(j.createdAt)}") {
                        OutlinedButton({ vm.done(j.id) }) { Text("تحویل شد") }
                    }
                }
            }
        }
        // A sewing order waits for review only when no open job points at it; orderId is text, so
        // the order id is converted to match.
        val waiting = sewing.filter { o -> open.none { it.orderId == o.id.toString() } }
        if (waiting.isNotEmpty()) WorkHeading("دوخته‌شده، منتظرِ بازبینی")
        waiting.forEach { o -> AppCard { OrderItem(o, null); Button({ vm.toReview(o.id.toString()) }) { Text("به بازبینی") } } }
    }
}

/** Review: sewn orders checked by an inspector (a pass delivers the order), and the checks so far. */
@Composable
fun InspectionScreen(vm: MasterDataViewModel, tailors: List<Tailor>, inspectors: List<Inspector>) {
    val orders by vm.reviewOrders.collectAsState()
    val checks by vm.checks.collectAsState()
    val message by vm.message.collectAsState()
    var open by remember { mutableStateOf<String?>(null) }
    AppScreen(DeskSection.Review.title, scroll = true) {
        if (orders.isEmpty()) Calm("سفارشی برای بازبینی نیست.")
        orders.forEach { o ->
            val id = o.id.toString()
            AppCard {
                // This is the same one-open toggle as in CuttingScreen, and it also clears the
                // shared message.
                OrderItem(o) { open = if (open == id) null else id; vm.message.value = null }
                if (open == id) CheckForm(vm, o, tailors, inspectors, message)
            }
        }
        WorkHeading("بازبینی‌ها")
        checks.take(50).forEach {
            // Only the first 50 checks are listed. A result of "PASS" reads as accepted and any
            // other value as rejected, and blank problem or tailor parts are dropped from the
            // subtitle.
            Line("${it.orderCode} — ${it.inspector}: ${if (it.result == "PASS") "پذیرفته" else "رد"}", listOf(it.problem, it.tailor, PersianDate.short(it.createdAt)).filter { s -> s.isNotBlank() }.joinToString(" • "))
        }
    }
}

@Composable
private fun CheckForm(vm: MasterDataViewModel, o: Order, tailors: List<Tailor>, inspectors: List<Inspector>, message: String?) {
    var inspector by remember { mutableStateOf("") }
    // The tailor defaults to the order's assigned tailor, or to no pick.
    var tailor by remember { mutableStateOf(o.assignedTailor ?: "") }
    var problem by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }
    Text("بازبین")
    if (inspectors.isEmpty()) Calm("بازبینی ثبت نشده؛ از «اطلاعاتِ پایه» بیفزایید.")
    WorkChoices(inspectors.map { it.name }, inspector) { inspector = it }
    Text("خیاط")
    // The assigned tailor is added to the choices so it can still be picked when it is not among
    // the tailors' labels; distinct drops the copy when it already is.
    WorkChoices((tailors.map { it.label } + listOfNotNull(o.assignedTailor)).distinct(), tailor) { tailor = it }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        WorkField("مشکل (اگر رد است)", problem, { problem = it }, Modifier.weight(1f))
        WorkField("یادداشت", note, { note = it }, Modifier.weight(1f))
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Accept and reject call the same check with true or false; only reject's callback clears
        // the problem and note.
        Button({ vm.check(o.id.toString(), inspector, tailor, true, problem, note) {} }) { Text("پذیرفته، تحویل") }
        OutlinedButton({ vm.check(o.id.toString(), inspector, tailor, false, problem, note) { problem = ""; note = "" } }) { Text("رد") }
    }
    WorkRefusal(message)
}

/** The signed-in tailor's own jobs: report one done (approved like a phone's report), the reports, and the wages. */
@Composable
fun TailorAppContent(repo: Repo, auth: AuthViewModel) {
    // The view model is built with the given repo; viewModel returns the stored instance when this
    // owner already has one.
    val vm: SewingViewModel = viewModel(factory = viewModelFactory { initializer { SewingViewModel(repo) } })
    val me by auth.ui.collectAsState()
    val jobs by vm.jobs.collectAsState()
    val wages by vm.wages.collectAsState()
    val requests by vm.requests.collectAsState()
    val message by vm.message.collectAsState()
    // A job belongs to this tailor when repo.personName of its label equals the signed-in name;
    // the labels of those jobs then choose the reports and wages.
    val mine = jobs.filter { repo.personName(it.tailorLabel) == me.name }
    val labels = mine.map { it.tailorLabel }.toSet()
    // Only "SEWING_DONE" requests from those labels count as this tailor's reports.
    val reports = requests.filter { it.worker in labels && it.type == "SEWING_DONE" }
    val myWages = wages.filter { it.tailorLabel in labels }
    AppScreen(DeskSection.TailorApp.title, scroll = true) {
        WorkRefusal(message)
        if (mine.isEmpty()) Calm("کاری به نامِ «${me.name}» نیست.")
        mine.filter { it.doneAt == null }.forEach { j ->
            val pending = reports.any { it.refId == j.id && it.status == "PENDING" }
            Line("${j.orderCode}: ${fa(j.qty)} دانه", "مزد: ${afn(j.qty * j.unitWage)}") {
                if (pending) Text("منتظرِ تأیید") else TextButton({ vm.report(j) }) { Text("تمام شد") }
            }
        }
        WorkHeading("گزارش‌های من")
        reports.forEach { r ->
            val status = when (r.status) { "APPROVED" -> "تأیید شد"; "REJECTED" -> "رد شد"; else -> "منتظرِ تأیید" }
            Line(r.summary, "$status • ${PersianDate.short(r.createdAt)}")
        }
        WorkHeading("مزد")
        AppCard {
            // Finished work counts jobs with doneAt set and sums their quantities, e.g. done jobs
            // of 10 and 5 pieces show 2 jobs and 15 pieces.
            Line("کارهای تمام‌شده", "${fa(mine.count { it.doneAt != null })} کار • ${fa(mine.filter { it.doneAt != null }.sumOf { it.qty })} دانه")
            // Wages are split by settled; this line sums the unsettled amounts and the next line
            // sums the settled ones.
            Line("مزدِ پرداخت‌نشده", afn(myWages.filter { !it.settled }.sumOf { it.amount }))
            Line("مزدِ پرداخت‌شده", afn(myWages.filter { it.settled }.sumOf { it.amount }))
        }
    }
}
