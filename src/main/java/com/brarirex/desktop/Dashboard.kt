/*
 * Builds the dashboard from the digest flow. Each DashCard carries a column group from 0 to 3, the
 * section that gates it, an optional extra gate and a body that mostly wraps a FigureCard. Cards
 * are filtered by access, and the group numbers that remain are packed through dashPlace into as
 * many screen columns as the width allows; within a column, each group's cards draw in list order.
 * A one-minute tick keeps the freshness label moving, while the digest's own time drives the
 * inside-the-workshop hours.
 */
package com.brarirex.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewmodel.compose.viewModel
import com.brarirex.data.DigestSource
import com.brarirex.data.Figure
import com.brarirex.data.HubDigest
import com.brarirex.data.OrderStages
import com.brarirex.data.repo.Repo
import com.brarirex.ui.components.CountPill
import com.brarirex.ui.components.Pill
import com.brarirex.ui.components.PillTone
import com.brarirex.ui.components.Space
import com.brarirex.ui.format.PersianDate
import com.brarirex.ui.format.afn
import com.brarirex.ui.format.fa
import com.brarirex.ui.format.toPersianDigits
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.Access
import com.brarirex.ui.vm.DashboardViewModel
import com.brarirex.ui.vm.HubDashboardViewModel
import com.brarirex.ui.vm.WorkshopLinkAccess
import com.brarirex.ui.vm.alertSection
import com.brarirex.ui.vm.alertText
import com.brarirex.util.nowMillis
import kotlinx.coroutines.delay

/**
 * The digest's cards in four groups (today, production, money, stock), each group a column while
 * the work area is wide enough; only the cards whose section [access] may open show.
 */
@Composable
fun DashboardScreen(
    vm: DashboardViewModel,
    onOpenCustomer: (Long) -> Unit,
    onOpenOrder: (String) -> Unit,
    onMoney: (String) -> Unit,
    access: Access,
    go: (DeskSection) -> Unit,
) {
    // Null until the first digest arrives; until then every card gets a null figure, and
    // FigureCard shows the reading line.
    val d by vm.digest.collectAsState()
    // The initializer runs only when the owner holds no such view model yet, so a later access
    // value does not rebuild it.
    val hub: HubDashboardViewModel = viewModel { HubDashboardViewModel(vm.repo, access) }
    // Ticks once a minute so the freshness label recomposes; the loop stops when the screen leaves
    // composition and produceState cancels it.
    val now by produceState(nowMillis()) {
        while (true) {
            delay(60_000)
            value = nowMillis()
        }
    }
    // The digest's own time when there is one. Without a digest, at equals now, so the label reads
    // as just now and the inside rows measure against the clock.
    val at = d?.at ?: now
    // Rebuilt only when at changes; once a digest is in, that happens on each new digest rather
    // than on every minute tick.
    val inside = remember(at) { InsideRows(at) }
    val linkTile = remember(vm.repo, access, go) { DashWorkshopLinkTile(vm.repo, access, go) }
    fun open(s: DeskSection): () -> Unit = { go(s) }

    // The first argument is the group: 0 today, 1 production, 2 money, 3 stock, and within a group
    // cards draw in this order. A card given no third argument uses DashCard's default gate.
    val cards = listOf(
        DashCard(0, DeskSection.ActionCenter) {
            FigureCard(DeskSection.ActionCenter.title, DigestSource.ALERTS, d?.alerts, open(DeskSection.ActionCenter)) { a ->
                if (a.items.isEmpty()) Calm("هشداری نیست.")
                for (item in a.items) {
                    // Each alert opens the section that alertSection picks for its id, and its
                    // count pill turns urgent by the item's own flag.
                    Line(alertText(item), "", open(alertSection(item.id))) { CountPill(item.count, urgent = item.urgent) }
                }
            }
        },
        DashCard(0, DeskSection.Home) {
            FigureCard("امروز", DigestSource.TODAY, d?.today, open(DeskSection.Home)) { TodayCardRows(onOpenOrder, it) }
        },
        DashCard(0, DeskSection.Attendance) {
            FigureCard("داخلِ کارگاه", DigestSource.INSIDE, d?.inside, open(DeskSection.Attendance)) { inside(it) }
        },
        DashCard(0, DeskSection.WorkshopLink, WorkshopLinkAccess.seesRequests(access)) {
            // Gated on both the WorkshopLink section and seesRequests, yet it opens the Requests
            // section.
            RequestsCard(hub, d?.requests, open(DeskSection.Requests))
        },
        DashCard(0, DeskSection.WorkshopLink) { linkTile.invoke() },
        DashCard(1, DeskSection.Workshop) {
            FigureCard("خطِ تولید", DigestSource.PIPELINE, d?.pipeline, open(DeskSection.Workshop)) { p ->
                if (p.counts.isEmpty()) Calm("سفارشِ بازی نیست.")
                // One line per stage with its count, then a stuck pill that turns coral only above
                // zero.
                for ((status, n) in p.counts) Line(OrderStages.title(status), "") { Text(fa(n)) }
                Pill("گیرکرده: ${fa(p.stuck)}", tone = if (p.stuck > 0) PillTone.Coral else PillTone.Neutral)
            }
        },
        DashCard(1, DeskSection.Home) {
            FigureCard("در خطرِ دیرکرد", DigestSource.AT_RISK, d?.atRisk, open(DeskSection.Home)) { list ->
                if (list.isEmpty()) Calm("سفارشی در خطرِ دیرکرد نیست.")
                // Only the first five are listed, with no count of the rest; the same cap holds
                // for debts and below-cost sales.
                for (o in list.take(5)) OrderLine(o, onOpenOrder)
            }
        },
        DashCard(2, DeskSection.Finance) {
            FigureCard(DeskSection.Finance.title, DigestSource.MONEY, d?.money, open(DeskSection.Finance)) { m ->
                if (m.balances.isEmpty()) Calm("هنوز پولی ثبت نشده.")
                for ((source, balance) in m.balances) {
                    // Each balance line opens money for its own source key and is titled through
                    // Repo.accountOf.
                    Line(Repo.accountOf(source), "", { onMoney(source) }) { Text(afn(balance)) }
                }
            }
        },
        DashCard(2, DeskSection.Money) {
            FigureCard(DeskSection.Money.title, DigestSource.HEALTH, d?.health, open(DeskSection.Money)) { h ->
                Line("دخلِ ۳۰ روز", "") { Text(afn(h.income)) }
                Line("خرجِ ۳۰ روز", "") { Text(afn(h.expense)) }
                // Remaining is income minus expense, red when negative: income 100 and expense 150
                // show -50 in the bad colour.
                Line("مانده", "") { Text(afn(h.income - h.expense), color = if (h.income < h.expense) bad else ink) }
            }
        },
        DashCard(2, DeskSection.FollowUp) {
            FigureCard("بدهیِ مشتریان", DigestSource.DEBTS, d?.debts, open(DeskSection.FollowUp)) { list ->
                if (list.isEmpty()) Calm("بدهکاری نیست.")
                // The subline joins the phone and a contacted-today note and drops blanks, so a
                // debtor with neither gets an empty subline, which Line hides. A debt without
                // customerId passes a null click, so its row does not respond.
                for (debt in list.take(5)) {
                    Line(
                        debt.name,
                        listOf(debt.phone.toPersianDigits(), if (debt.contactedToday) "امروز پیگیری شد" else "")
                            .filter { it.isNotBlank() }.joinToString(" • "),
                        debt.customerId?.let { id -> { onOpenCustomer(id) } },
                    ) { Text(afn(debt.owed)) }
                }
            }
        },
        DashCard(2, DeskSection.Reports) {
            FigureCard("فروش زیرِ قیمتِ تمام‌شده", DigestSource.BELOW_COST, d?.belowCost, open(DeskSection.Reports)) { list ->
                if (list.isEmpty()) Calm("فروشی زیرِ قیمتِ تمام‌شده نیست.")
                for (s in list.take(5)) {
                    Line("${s.code} — ${s.name}", "بهای تمام‌شده: ${afn(s.cost)}") { Text(afn(s.total), color = bad) }
                }
            }
        },
        DashCard(3, DeskSection.PurchasePlan) {
            FigureCard("موادِ رو به پایان", DigestSource.MATERIALS, d?.materials, open(DeskSection.PurchasePlan)) { list ->
                if (list.isEmpty()) Calm("همهٔ مواد بسنده است.")
                // At most eight materials are shown. Days at or below URGENT_DAYS show red, and an
                // unknown days figure shows its reason instead.
                for (m in list.take(8)) {
                    Line(m.name, "${faQty(m.amount)} ${m.unit}") {
                        when (val days = m.days) {
                            is Figure.Known -> Text("${fa(days.value)} روز", color = if (days.value <= HubDigest.URGENT_DAYS) bad else ink)
                            is Figure.Unknown -> Calm(days.reason)
                        }
                    }
                }
            }
        },
        DashCard(3, DeskSection.FinishedWarehouse) {
            FigureCard("کالاهای پرفروش", DigestSource.PRODUCTS, d?.products, open(DeskSection.FinishedWarehouse)) { p ->
                for (s in p.bestSellers) {
                    Line("${s.name} ${s.size}", "فروش: ${fa(s.sold)} • موجودی: ${fa(s.stock)}") {
                        // The pill depends on the restock list's contains check, so a best seller
                        // shows it when an equal entry is in restock.
                        if (s in p.restock) Pill("کم", tone = PillTone.Coral)
                    }
                }
            }
        },
    )

    val visible = cards.filter { dashVisible(it.section, it.extraGate, access) }
    // These are the distinct group numbers left, in order. With every money card hidden this is
    // [0, 1, 3], so only three groups are spread.
    val groups = visible.map { it.column }.distinct().sorted()
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // maxWidth is in dp, matching the thresholds in dashColumns: 1100 dp gives 3 columns.
        val columns = dashColumns(maxWidth.value.toInt())
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Space.lg),
            verticalArrangement = Arrangement.spacedBy(Space.lg),
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(Space.sm)) {
                Text(DeskSection.Dashboard.title, color = ink, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
                Calm("خوانده‌شده ${freshness(at, now)}")
            }
            // Maps each screen column to the positions in groups that it holds. For three groups
            // in two columns, dashPlace gives 0, 1, 1, so column 0 holds the first group and
            // column 1 the other two; groupBy keeps their order.
            val placed = groups.indices.groupBy { dashPlace(it, columns, groups.size) }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Space.lg)) {
                // There can be fewer Row columns than dashColumns allows: two groups at four
                // columns make two half-width columns, since each takes weight 1.
                for (c in placed.keys.sorted()) {
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Space.lg)) {
                        for (g in placed.getValue(c)) visible.filter { it.column == groups[g] }.forEach { it.body() }
                    }
                }
            }
        }
    }
}

@Composable
private fun OrderLine(o: HubDigest.OrderRow, onOpenOrder: (String) -> Unit) {
    // The subline drops a blank customer, and the whole row opens the order by its id.
    Line("${o.code} — ${o.title}", listOf(o.customer, "مهلت: ${PersianDate.short(o.due)}").filter { it.isNotBlank() }.joinToString(" • "), { onOpenOrder(o.id) })
}
