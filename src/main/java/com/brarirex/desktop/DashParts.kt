package com.brarirex.desktop

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.TooltipArea
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import com.brarirex.data.DigestSource
import com.brarirex.data.Figure
import com.brarirex.data.entities.SyncRequest
import com.brarirex.ui.components.AppCard
import com.brarirex.ui.components.Space
import com.brarirex.ui.format.fa
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.nav.allowedFor
import com.brarirex.ui.theme.Radius
import com.brarirex.ui.vm.Access
import com.brarirex.ui.vm.HubDashboardViewModel

/** Dashboard columns for a work area [width] dp wide: 4 / 3 / 2 / 1. */
fun dashColumns(width: Int): Int = when {
    width >= 1440 -> 4
    width >= 1080 -> 3
    width >= 720 -> 2
    else -> 1
}

/**
 * The column of card group [index] when [groups] groups share [columns] columns: one group a
 * column while they fit, else spread in order, so «امروز» stays first and the last groups stack.
 */
fun dashPlace(index: Int, columns: Int, groups: Int = 4): Int =
    if (columns >= groups) index else (index * columns + columns - 1) / groups

/** A card shows when its section is allowed to [access] and its own [extraGate] is open. */
fun dashVisible(section: DeskSection, extraGate: Boolean, access: Access): Boolean =
    extraGate && allowedFor(section, access)

/** How long ago [then] was at [now], in words. */
fun freshness(then: Long, now: Long): String {
    val minutes = (now - then) / 60_000
    return when {
        minutes < 1 -> "همین حالا"
        minutes < 60 -> "${fa(minutes)} دقیقه پیش"
        minutes < 24 * 60 -> "${fa(minutes / 60)} ساعت پیش"
        else -> "${fa(minutes / (24 * 60))} روز پیش"
    }
}

/** One row of a card: a title, a line under it, and what stands at its end. */
@Composable
internal fun Line(
    title: String,
    sub: String,
    onClick: (() -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(Radius.sm))
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(vertical = Space.xs),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Space.sm),
    ) {
        Column(Modifier.weight(1f)) {
            Text(title, color = ink, style = MaterialTheme.typography.bodyMedium)
            if (sub.isNotBlank()) Text(sub, color = muted, style = MaterialTheme.typography.labelSmall)
        }
        trailing?.invoke()
    }
}

/** A quiet line: nothing to do, or why a figure is unknown. */
@Composable
internal fun Calm(text: String) {
    Text(text, color = muted, style = MaterialTheme.typography.bodySmall)
}

@Composable
internal fun ApproveLabel() {
    Text("تأیید")
}

@Composable
internal fun RejectLabel() {
    Text("رد")
}

/** A dashboard card over one figure: its value through [body], or the reason it is unknown. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun <T> FigureCard(
    title: String,
    source: DigestSource,
    figure: Figure<T>?,
    onOpen: () -> Unit,
    body: @Composable (T) -> Unit,
) {
    AppCard(onClick = onOpen) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                title, Modifier.weight(1f), color = ink,
                style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold,
            )
            TooltipArea(tooltip = { SourceTipText(source) }) { SourceTipIcon(source) }
        }
        when (figure) {
            is Figure.Known -> body(figure.value)
            is Figure.Unknown -> Calm(figure.reason)
            null -> Calm(Figure.READING)
        }
    }
}

/** The pending phone requests with approve/reject; a refusal shows as a notice. */
@Composable
internal fun RequestsCard(hub: HubDashboardViewModel, requests: Figure<List<SyncRequest>>?, onOpen: () -> Unit) {
    val refusal by hub.refusal.collectAsState()
    LaunchedEffect(refusal) {
        refusal?.let {
            DeskNotices.show(it)
            hub.refusal.value = null
        }
    }
    val body = remember(hub) { RequestRows(hub) }
    FigureCard(DeskSection.Requests.title, DigestSource.REQUESTS, requests, onOpen) { body(it) }
}
