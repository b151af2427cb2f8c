/*
 * Renders a dashboard card that sums up this computer's role in the workshop link and what is
 * waiting there, and passes a button tap to the caller's onOpen. WorkshopLinkTile reads the saved
 * device mode once and collects the hub's state and seen-device flows. For users allowed to see
 * requests, it also collects the repository's pending-request count. From these it derives the
 * headline, detail line, status pill and button label. Only a main station gets a row of Stat
 * boxes (phones today, pending requests, local address) and a line about the most recent phone.
 */
package com.brarirex.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.brarirex.data.repo.Repo
import com.brarirex.desktop.data.DesktopLanHost
import com.brarirex.lan.DeviceKind
import com.brarirex.lan.HubOff
import com.brarirex.lan.LanHub
import com.brarirex.prefs.DeviceMode
import com.brarirex.prefs.LanPrefs
import com.brarirex.prefs.LocalSettings
import com.brarirex.ui.components.AppCard
import com.brarirex.ui.components.PillTone
import com.brarirex.ui.components.Pill
import com.brarirex.ui.format.PersianDate
import com.brarirex.ui.format.fa
import com.brarirex.ui.format.toPersianDigits
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.Access
import com.brarirex.ui.vm.WorkshopLinkAccess
import com.brarirex.ui.vm.hubOffText
import com.brarirex.ui.vm.phonesSeenText
import com.brarirex.ui.vm.phonesToday
import com.brarirex.util.nowMillis

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext

/**
 * Dashboard tile for «کارگاهِ وصل». The headline says which job this computer
 * has (main station / joined to the main station / not linked yet), and the
 * button's label depends on that mode and on what is waiting.
 */
@Composable
internal fun WorkshopLinkTile(
    repo: Repo,
    access: Access,
    onOpen: () -> Unit,
    hub: LanHub = LanHub.shared,
) {
    val settings = LocalSettings.current
    // Remembered so every recomposition uses the same host object; it is used here only to look up
    // the local IP.
    val lan = remember { DesktopLanHost() }
    // Remember has no keys, so the mode is read from settings once; a later mode change shows only
    // after the tile leaves and re-enters composition.
    val mode = remember { LanPrefs.mode(settings) }
    val hubState by hub.state.collectAsState()
    val seen by hub.seen.collectAsState()
    val seesRequests = WorkshopLinkAccess.seesRequests(access)
    // Keyed on repo and seesRequests, so the flow is rebuilt only when one of them changes rather
    // than on every recomposition. For users who can't see requests, flowOf(0) keeps pending at 0,
    // so every later pending > 0 check stays false.
    val pending by remember(repo, seesRequests) {
        if (seesRequests) repo.observePendingRequestCount() else flowOf(0)
    }.collectAsState(0)
    // Keyed on hubState.serving, so the address is looked up again each time serving flips. It
    // runs on the IO dispatcher and stays null until the first lookup returns; the address stat
    // then shows a dash.
    val ip by produceState<String?>(null, hubState.serving) {
        value = withContext(Dispatchers.IO) { lan.localIp() }
    }
    // Re-ticks once a minute so the «امروز» tally ages on screen between hub events.
    val now by produceState(nowMillis()) {
        // The loop has no exit of its own; it ends when produceState cancels its coroutine as the
        // tile leaves composition.
        while (true) {
            delay(60_000)
            value = nowMillis()
        }
    }

    val main = mode == DeviceMode.MAIN
    // When off is null, STOPPED or WAITING, a non-serving main station does not count as a problem
    // and keeps the neutral pill.
    val off = hubState.off
    // A main station that should be serving but isn't is shown as a problem.
    val problem = main && !hubState.serving && off != null &&
        off != HubOff.STOPPED && off != HubOff.WAITING

    // Used as a value, this when must cover every DeviceMode, as must the one for detail below.
    val headline = when (mode) {
        DeviceMode.MAIN -> "این کامپیوتر دستگاهِ اصلیِ کارگاه است"
        DeviceMode.WORKER -> "این کامپیوتر به دستگاهِ اصلیِ کارگاه وصل است"
        DeviceMode.STANDALONE -> "این کامپیوتر هنوز دستگاهِ اصلیِ کارگاه نیست"
    }
    val detail = when (mode) {
        DeviceMode.MAIN -> if (hubState.serving) {
            "کارگاهِ وصل روشن است؛ گوشیِ کارگران به همین کامپیوتر وصل می‌شوند."
        } else {
            // The hub's own reason for being off, else a generic line.
            hubOffText(off) ?: "کارگاهِ وصل خاموش است."
        }
        // The main station's address this computer was paired to, in Persian digits.
        DeviceMode.WORKER -> "نشانیِ دستگاهِ اصلی: " + LanPrefs.host(settings).ifBlank { "—" }.toPersianDigits()
        // The second sentence depends on whether this user may run the hub.
        DeviceMode.STANDALONE -> "تا دستگاهِ اصلی نشود، گوشیِ کارگران به آن وصل نمی‌شوند. " +
            if (WorkshopLinkAccess.canRunHub(access)) {
                "در «کارگاهِ وصل» راه‌اندازی‌اش کنید."
            } else {
                "راه‌اندازی‌اش با مدیر است."
            }
    }
    // Order decides ties. For example, a main station with serving false and off = STOPPED is not
    // a problem and not a worker, so it falls through to the neutral pill.
    val (pill, tone) = when {
        main && hubState.serving -> "روشن" to PillTone.Brand
        problem -> "خاموش" to PillTone.Coral
        mode == DeviceMode.WORKER -> "وصل به دستگاهِ اصلی" to PillTone.Brand
        else -> "خاموش" to PillTone.Neutral
    }

    AppCard {
        Row(verticalAlignment = Alignment.Top) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // The eyebrow names the section.
                Text(DeskSection.WorkshopLink.title, color = muted, style = MaterialTheme.typography.labelLarge)
                Text(headline, color = ink, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                // The detail line takes the bad colour only in the problem case.
                Text(detail, color = if (problem) bad else muted, style = MaterialTheme.typography.bodySmall)
            }
            Pill(pill, tone = tone)
        }
        // The stats row and the last-phone line appear only on a main station.
        if (main) {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Counted against now, so the figure changes on each minute tick as well as on hub
                // events.
                Stat(
                    value = phonesToday(seen, now).fa(),
                    label = "گوشیِ وصل‌شدهٔ امروز",
                    modifier = Modifier.weight(1f),
                )
                // Only those who see requests get the pending count.
                if (seesRequests) {
                    Stat(
                        value = pending.fa(),
                        label = "درخواستِ منتظرِ تأیید",
                        modifier = Modifier.weight(1f),
                        highlight = pending > 0,
                    )
                }
                // The weights 1 : 1 : 1.4 give the address 1.4 / 3.4, about 41% of the row;
                // without the pending stat it gets 1.4 / 2.4, about 58%.
                Stat(
                    value = (ip ?: "—").toPersianDigits(),
                    label = "نشانیِ این کامپیوتر",
                    modifier = Modifier.weight(1.4f),
                )
            }
            // When a phone came today, says when the last one arrived.
            val lastPhone = seen.lastAt
            Text(
                if (phonesToday(seen, now) > 0 && lastPhone != null) {
                    "آخرین گوشی ساعتِ ${PersianDate.time(lastPhone)} رسید."
                } else {
                    // Used when no phone was counted today or lastAt is null.
                    phonesSeenText(seen, DeviceKind.COMPUTER, now)
                },
                color = muted,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        // The label says what pressing the button does.
        Button(onClick = onOpen, colors = ButtonDefaults.buttonColors(containerColor = brand)) {
            Text(
                when {
                    // The first matching case wins. For a serving main station whose user sees 3
                    // pending requests, this review label is shown; with 0 pending, the QR label
                    // is shown instead.
                    main && seesRequests && pending > 0 -> "دیدن و تأییدِ درخواست‌ها"
                    main && hubState.serving -> "QR و رمز برای وصل کردنِ گوشی"
                    // A standalone user without hub rights, and every worker, gets the generic
                    // open label.
                    mode == DeviceMode.STANDALONE && WorkshopLinkAccess.canRunHub(access) ->
                        "راه‌اندازیِ کارگاهِ وصل"
                    else -> "باز کردنِ کارگاهِ وصل"
                },
            )
        }
    }
}

/**
 * One figure on a tile with its label. A highlighted one gets a brand-tinted
 * surface and brand-coloured text.
 */
@Composable
private fun Stat(
    value: String,
    label: String,
    modifier: Modifier,
    highlight: Boolean = false,
) {
    // Clip comes before background so the fill takes the rounded shape, and padding comes after so
    // the inset lies inside the fill.
    Column(
        modifier.clip(RoundedCornerShape(12.dp)).background(if (highlight) brandSoft else bg).padding(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        // One line without wrapping, so a long figure is never split across two lines.
        Text(value, color = if (highlight) brand else ink, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, maxLines = 1, softWrap = false)
        Text(label, color = muted, style = MaterialTheme.typography.labelSmall)
    }
}
