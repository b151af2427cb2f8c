/*
 * Shows a searchable overlay over the desk and handles the two desk-wide shortcuts that open it or
 * leave it for the dashboard. deskShortcut and CommandPalette share state only through DeskNav:
 * palette says whether the overlay is open, paletteQuery seeds its search box, and openOrder and
 * openCustomer receive a chosen result. Every keystroke recomposes CommandPalette, which rebuilds
 * its result list from the query and the collected order and customer lists, using paletteMatch
 * for each comparison. Enter, the keyboard Go action and a click all run a result's open action,
 * which closes the palette first.
 */
package com.brarirex.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.brarirex.data.repo.Repo
import com.brarirex.ui.components.Pill
import com.brarirex.ui.components.PillTone
import com.brarirex.ui.components.Space
import com.brarirex.ui.components.glass
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.nav.allowedFor
import com.brarirex.ui.theme.Radius
import com.brarirex.ui.vm.Access
import com.brarirex.util.NameMatch
import kotlinx.coroutines.flow.flowOf

/** Does [text] match [query], compared after the shared NameMatch normalizer.
 *  Blank queries never match anything. */
fun paletteMatch(text: String, query: String): Boolean {
    // The query is normalized before trimming, so whitespace left by the normalizer is trimmed
    // too, while text is not trimmed and must contain any inner spaces of the query.
    val q = NameMatch.normalize(query).trim()
    // Needed because contains("") is true, so without this check a blank query would list every
    // allowed section, order and customer.
    if (q.isEmpty()) return false
    return NameMatch.normalize(text).contains(q)
}

/**
 * Desk-wide keyboard shortcuts, only while signed in. Cmd/Ctrl+K opens the command palette;
 * Cmd/Ctrl+D closes it and jumps to the dashboard.
 */
fun deskShortcut(e: KeyEvent, nav: DeskNav): Boolean {
    // Only KeyDown counts, so the key-up of the same press is not handled a second time, and
    // anything else is left unconsumed.
    if (!nav.signedIn || e.type != KeyEventType.KeyDown) return false
    // Ctrl and Meta are accepted alike, so either modifier triggers the same shortcut.
    if (!(e.isCtrlPressed || e.isMetaPressed)) return false
    return when (e.key) {
        // Returning true consumes the event, and reopening an already open palette changes nothing
        // else.
        Key.K -> { nav.palette = true; true }
        Key.D -> { nav.palette = false; nav.go(DeskSection.Dashboard); true }
        else  -> false
    }
}

/**
 * The command palette: a centered overlay with one search box that matches across sections you're
 * allowed to see (by [allowedFor] against the signed-in user's access), plus orders and customers.
 * Clicking outside the card or pressing Escape closes it; Enter opens the first matching result.
 * Picking a hit navigates via [DeskNav.go] for a section, or sets [DeskNav.openOrder] /
 * [DeskNav.openCustomer].
 */
@Composable
fun CommandPalette(repo: Repo, access: Access, nav: DeskNav) {
    // The query is seeded once from nav.paletteQuery, and typing updates only this local state,
    // never nav.paletteQuery.
    var query by remember { mutableStateOf(nav.paletteQuery) }

    // remember keeps one flow per palette instance, so recomposition does not restart collection,
    // and there are no order hits until the first emission.
    val orders by remember { repo.observeAllOrders() }.collectAsState(initial = emptyList())
    val customers by remember {
        // The access check runs once, when first composed, because this remember has no key, and
        // without permission no customers are ever observed.
        if (allowedFor(DeskSection.Customers, access)) repo.observeCustomers()
        else flowOf(emptyList())
    }.collectAsState(initial = emptyList())

    val focus = remember { FocusRequester() }
    // Any exception from requestFocus is swallowed, so a failed focus request leaves the palette
    // open without focus.
    LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }
    // Keyed on nav, so the backdrop, Escape and every hit share one close action that also clears
    // the stored query.
    val close = remember(nav) { { nav.palette = false; nav.paletteQuery = "" } }

    // Rebuilt on each recomposition with at most six hits per group, so at most eighteen, and this
    // order decides Enter: if a query matches both a section title and an order, the section
    // opens. A customer hit switches to the Customers section before setting openCustomer.
    val hits = buildList {
        // Sections first.
        DeskSection.entries.filter { allowedFor(it, access) && paletteMatch(it.title, query) }
            .take(6)
            .forEach { s -> add(PaletteHit(s.title, "بخش") { close(); nav.go(s) }) }
        // Then orders (match order code, design, or customer name), in the repo's order.
        orders.asSequence()
            .filter { o -> paletteMatch(o.orderCode, query) || paletteMatch(o.designTitle, query) || paletteMatch(o.customerName, query) }
            .take(6)
            .forEach { o ->
                val title = listOf(o.orderCode, o.designTitle, o.customerName).filter { it.isNotBlank() }
                    .joinToString(" — ")
                // With code A12, a blank design and customer X, the title is "A12 — X", and the id
                // is passed as a string.
                add(PaletteHit(title, "سفارش") { close(); nav.openOrder = o.id.toString() })
            }
        // Then customers (match name or phone).
        customers.asSequence()
            .filter { c -> paletteMatch(c.name, query) || paletteMatch(c.phone ?: "", query) }
            .take(6)
            .forEach { c -> add(PaletteHit(c.name, "مشتری") { close(); nav.go(DeskSection.Customers); nav.openCustomer = c.id }) }
    }

    // Dimmed backdrop; clicking it closes the palette. The card takes its own clicks so they don't
    // fall through to the backdrop.
    Box(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.scrim.copy(alpha = 0.18f)).clickable(onClick = close),
        contentAlignment = Alignment.TopCenter,
    ) {
        Column(
            Modifier
                .padding(top = 80.dp)
                .widthIn(max = 640.dp).fillMaxWidth()
                .glass(RoundedCornerShape(Radius.xl), tintAlpha = 0.97f)
                .clickable(enabled = false) {}
                .padding(Space.lg),
            verticalArrangement = Arrangement.spacedBy(Space.sm),
        ) {
            // Each change assigns the local query, which recomposes and recomputes hits.
            OutlinedTextField(
                query, { query = it },
                modifier = Modifier.fillMaxWidth().focusRequester(focus).onPreviewKeyEvent { e ->
                    if (e.type != KeyEventType.KeyDown) false
                    else when (e.key) {
                        // Handled in the preview pass, so Escape and Enter are consumed before the
                        // text field receives them.
                        Key.Escape -> { close(); true }
                        // Enter is consumed even with no hits, in which case nothing happens.
                        Key.Enter, Key.NumPadEnter -> { hits.firstOrNull()?.open?.invoke(); true }
                        else -> false
                    }
                },
                placeholder = { Text("جست‌وجوی جهانی…") },
                leadingIcon = { Icon(Icons.Filled.Search, null, tint = MaterialTheme.colorScheme.onSurfaceVariant) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Go),
                keyboardActions = KeyboardActions(onGo = { hits.firstOrNull()?.open?.invoke() }),
            )
            // A blank query always yields no hits, so the not-found message appears only for a
            // non-blank query that matched nothing.
            if (query.isNotBlank() && hits.isEmpty()) {
                Text("چیزی پیدا نشد.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
            }
            // A click runs the same open action that Enter runs for the first hit.
            hits.forEach { h ->
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(Radius.md)).clickable { h.open() }
                        .padding(horizontal = Space.sm, vertical = Space.sm),
                    verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Space.sm),
                ) {
                    // The pill shows the hit's kind label, one per group.
                    Pill(h.kind, tone = PillTone.Neutral)
                    Text(h.title, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium)
                }
            }
            // Static hint naming the keys handled above and by deskShortcut.
            Text("باز کردنِ اولین نتیجه: Enter • بستن: Esc • داشبورد: ⌘D یا Ctrl+D", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
        }
    }
}
