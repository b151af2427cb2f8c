/*
 * Lists sign-in and sign-out requests awaiting confirmation, showing at most five rows with the
 * worker, summary, creation time and any non-blank note. Each row then shows one of three things:
 * a warning if the request's phone clock is suspect, approve and reject buttons if the view model
 * says it can be decided, or nothing. Button clicks pass the request straight to the view model,
 * and the list itself is only read.
 */
package com.brarirex.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import com.brarirex.data.entities.SyncRequest
import com.brarirex.data.entities.clockSuspect
import com.brarirex.ui.components.Space
import com.brarirex.ui.format.PersianDate
import com.brarirex.ui.format.fa
import com.brarirex.ui.vm.HubDashboardViewModel

/** Sign-ins/outs waiting for confirmation. */
internal class RequestRows(private val vm: HubDashboardViewModel) : @Composable (List<SyncRequest>) -> Unit {
    @Composable
    override fun invoke(list: List<SyncRequest>) {
        // An empty list shows only the calm message, because the loop below then draws no rows.
        if (list.isEmpty()) Calm("چیزی منتظرِ تأیید نیست.")
        for (r in list.take(5)) {
            Column(verticalArrangement = Arrangement.spacedBy(Space.xs)) {
                Line(
                    "${r.worker} — ${r.summary}",
                    PersianDate.shortWithTime(r.createdAt) +
                        (if (r.note.isNotBlank()) " • ${r.note}" else "")
                )
                // A request with a suspect phone clock can't be decided
                // here; the message points to where its time is chosen
                if (clockSuspect(r)) {
                    Text(
                        "ساعتِ گوشی معتبر نیست — در «کارگاهِ وصل» زمانش را انتخاب کنید.",
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.labelSmall
                    )
                } else if (vm.canDecide(r)) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(Space.sm),
                        verticalAlignment = Alignment.Top
                    ) {
                        OutlinedButton(onClick = { vm.approve(r) }) {
                            ApproveLabel()
                        }
                        TextButton(onClick = { vm.reject(r) }) {
                            RejectLabel()
                        }
                    }
                }
            }
        }
        // This counts the rows left out by take(5). For example, 8 requests show five rows and
        // then "3 more".
        if (list.size > 5) Calm("و ${(list.size - 5).fa()} درخواستِ دیگر.")
    }
}
