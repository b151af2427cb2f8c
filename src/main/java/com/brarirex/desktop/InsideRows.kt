package com.brarirex.desktop

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarirex.data.HubDigest
import com.brarirex.ui.format.PersianDate
import com.brarirex.ui.format.fa

/** Who's inside right now, each with the hours since their check-in. */
internal class InsideRows(private val clock: Long) : @Composable (List<HubDigest.Inside>) -> Unit {
    @Composable
    override fun invoke(list: List<HubDigest.Inside>) {
        if (list.isEmpty()) Calm("کسی داخل نیست.")
        // At most eight people are listed, with no count of the rest. Hours are truncated, so 90
        // minutes inside shows as 1.
        for (p in list.take(8)) {
            // Whole hours since the check-in, never negative
            val hours = (((clock - p.since) / 3_600_000L).toInt()).coerceAtLeast(0)
            Line(
                p.name,
                "از ساعتِ ${PersianDate.time(p.since)}"
            ) {
                Text(hours.fa())
            }
        }
    }
}
