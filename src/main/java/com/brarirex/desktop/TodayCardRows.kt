/*
 * Shows today's order summary as a wrapping row of count pills, then at most five clickable order
 * lines. Late orders come first and due-today orders after, so with 4 late and 3 due only one
 * due-today order appears. Each line's subtitle joins the customer and the short due date with a
 * bullet, dropping a blank customer, and a click passes the order's id to onOpenOrder.
 */
package com.brarirex.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.brarirex.data.HubDigest
import com.brarirex.ui.components.Pill
import com.brarirex.ui.components.PillTone
import com.brarirex.ui.components.Space
import com.brarirex.ui.format.PersianDate
import com.brarirex.ui.format.fa

// ── کارتِ «امروز» ─────────────────────────────────────────────────────────────
@Composable
internal fun TodayCardRows(onOpenOrder: (String) -> Unit, t: HubDigest.Today) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(Space.sm), verticalArrangement = Arrangement.spacedBy(Space.sm)) {
        Pill("سررسیدِ امروز: ${fa(t.dueToday.size)}", tone = PillTone.Brand)
        // The pill turns coral only when at least one order is late; with none late it stays
        // neutral.
        Pill("عقب‌افتاده: ${fa(t.late.size)}", tone = if (t.late.isEmpty()) PillTone.Neutral else PillTone.Coral)
        Pill("ثبتِ امروز: ${fa(t.createdToday)}", tone = PillTone.Neutral)
    }
    (t.late + t.dueToday).take(5).forEach { o ->
        Line(
            title = "${o.code} — ${o.title}",
            sub = listOf(o.customer, "مهلت: ${PersianDate.short(o.due)}").filter { it.isNotBlank() }.joinToString(" • "),
            onClick = remember(onOpenOrder, o) { { onOpenOrder(o.id) } },
        )
    }
}
