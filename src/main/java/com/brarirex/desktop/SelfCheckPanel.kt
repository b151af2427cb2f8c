/*
 * Builds a scrolling desktop panel with a header, the ledger store's status and the results of a
 * self-check run. LedgerProblem gets a LedgerStatusViewModel and passes its collected state down
 * to LedgerCard. SelfCheckCard gets its own SelfCheckViewModel and reads its state directly. Both
 * come from viewModel, so recomposition reuses the same instance for the owner instead of
 * rebuilding it. The one interactive control is the re-run button, which calls vm.run() and is
 * disabled while a run is in progress.
 */
package com.brarirex.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.brarirex.desktop.data.LedgerStatus
import com.brarirex.desktop.data.LedgerStatusViewModel
import com.brarirex.selftest.CheckResult
import com.brarirex.selftest.CheckStatus
import com.brarirex.ui.format.PersianDate
import com.brarirex.ui.format.afn
import com.brarirex.ui.format.fa
import com.brarirex.ui.theme.Radius
import com.brarirex.ui.theme.pillShape
import com.brarirex.ui.vm.SelfCheckViewModel

/**
 * Desktop self-test panel + ledger-file status.
 */
@Composable
@Suppress("FunctionName")
fun LedgerProblem() {
    val ledgerVm: LedgerStatusViewModel = viewModel { LedgerStatusViewModel() }
    // Because ui is collected with no initial value, it must be a StateFlow. Reading it through
    // `by` makes this composable recompose whenever the ledger status changes.
    val ledger by ledgerVm.ui.collectAsState()

    Column(
        // verticalScroll keeps the cards reachable when the window is short.
        Modifier.fillMaxSize().background(bg).verticalScroll(rememberScrollState()).padding(28.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Header()
        LedgerCard(ledger)
        // Passing showRows = true adds the per-check rows under the banner; the default of false
        // shows only the summary banner.
        SelfCheckCard(showRows = true)
    }
}

/**
 * Draws the badge and app title, with today's date underneath.
 */
@Composable
private fun Header() {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier.width(52.dp).height(52.dp).clip(RoundedCornerShape(Radius.lg)).background(brandSoft),
            contentAlignment = Alignment.Center,
        ) {
            Text("خ", color = brand, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.width(16.dp))
        Column {
            Text("خیاط‌یار", color = ink, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            // The date is read from the system clock during composition, so it changes only when
            // Header recomposes, not on a timer.
            Text(PersianDate.long(System.currentTimeMillis()), color = muted, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * Shows a pass/fail banner for the shared self-check and, when showRows is set, one row per
 * result, grouped by result.group.
 */
@Composable
fun SelfCheckCard(showRows: Boolean = false) {
    val vm: SelfCheckViewModel = viewModel { SelfCheckViewModel() }
    val ui by vm.ui.collectAsState()
    // ok depends only on the failed count, so it is also true before any results exist or while a
    // run is in progress. The running branch below is checked first, so that text wins, while the
    // colours still follow ok.
    val ok = ui.failed == 0

    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(
            Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(Radius.lg))
                .background(if (ok) brandSoft else badSoft)
                .padding(20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The verdict, read as sentences.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    when {
                        ui.running -> "در حالِ بررسی…"
                        ok -> "حسابداری روی این کامپیوتر همان جوابِ گوشی را می‌دهد"
                        else -> "${fa(ui.failed)} مورد اینجا جوابِ دیگری داد"
                    },
                    color = if (ok) brand else bad,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                )
                // Takes the counts straight from ui. For example, passed 11 of 12 results with
                // failed = 1 renders in the bad colour alongside the failure-count sentence.
                Text(
                    "${fa(ui.passed)} قبول از ${fa(ui.results.size)} بررسی — کلمه به کلمه همان کدِ گوشی، از ماژولِ مشترک.",
                    color = if (ok) brand else bad,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Disabling the button while ui.running is true stops a second run from starting on
            // top of one already in progress.
            Button(
                onClick = { vm.run() },
                enabled = !ui.running,
                shape = pillShape,
                colors = ButtonDefaults.buttonColors(containerColor = brand),
            ) { Text("بررسی دوباره") }
        }

        // groupBy orders the groups by where each first appears and keeps the original order
        // inside each group. For example, results A1, B1, A2 render as group A (A1, A2) and then
        // group B (B1).
        if (showRows) ui.results.groupBy { it.group }.forEach { (group, rows) ->
            Text(group, color = ink, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(top = 12.dp, bottom = 2.dp))
            rows.forEach { ResultRow(it) }
        }
    }
}

@Composable
private fun ResultRow(r: CheckResult) {
    // Only FAIL counts as a failure here; any other status gets the check mark in the brand
    // colour.
    val failed = r.status == CheckStatus.FAIL
    Row(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(Radius.md))
            .background(cardBg)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            if (failed) "✕" else "✓",
            color = if (failed) bad else brand,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.width(12.dp))
        // fillMaxWidth takes whatever width is left after the mark and the spacer, so long details
        // wrap instead of pushing the row wider.
        Column(Modifier.fillMaxWidth()) {
            Text(r.name, color = ink, style = MaterialTheme.typography.bodyMedium)
            Text(r.detail, color = muted, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * Where the ledger store sits on this machine, and whether it opened.
 */
@Composable
fun LedgerCard(s: LedgerStatus) {
    // A non-null error marks failure even while opening is still true. The background and the
    // error line follow error, but the title checks opening first.
    val failed = s.error != null
    Column(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(Radius.lg))
            .background(if (failed) badSoft else cardBg)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            when {
                s.opening -> "در حالِ باز کردنِ دفتر…"
                failed -> "دفتر باز نشد"
                else -> "دفتر باز است — ${fa(s.tables)} جدول، نسخهٔ دفتر ${fa(s.version)}"
            },
            color = if (failed) bad else ink,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold,
        )
        // The counts line appears only after opening finishes without an error; while opening,
        // neither detail line is shown.
        if (failed) {
            // failed already guarantees that error is non-null here. The fallback is needed only
            // because the check went through the local flag, which gives no smart cast.
            Text(s.error ?: "", color = bad, style = MaterialTheme.typography.bodySmall)
        } else if (!s.opening) {
            // The customer count is formatted with fa, while the wallet and bank values go through
            // afn.
            Text(
                "مشتری: ${fa(s.customers)}  •  صندوق: ${afn(s.wallet)}  •  بانک: ${afn(s.bank)}",
                color = muted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // The store path is LTR text embedded in Persian UI; pin it LTR so
        // its punctuation and folders render in path order.
        if (s.path.isNotBlank()) Text(
            s.path,
            color = muted,
            textAlign = TextAlign.End,
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.labelSmall.copy(textDirection = TextDirection.Ltr),
        )
    }
}
