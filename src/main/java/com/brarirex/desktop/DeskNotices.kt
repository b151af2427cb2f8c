/*
 * Keeps a bounded, observable list of notices and draws them as clickable pills. show appends a
 * notice with a fresh id and trims the list to MAX, dismiss and dismissSticky filter it, and every
 * change is published through the items StateFlow. NoticeHost collects that flow and feeds
 * NoticeBar, whose click handler and per-notice timer both route back to dismiss by id.
 */
package com.brarirex.desktop

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import com.brarirex.ui.theme.pillShape
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * In-app notices for the desktop app. At most [MAX] are kept at once; when the list
 * overflows, the oldest non-sticky notice is evicted first.
 */
object DeskNotices {
    /**
     * id comes from the shared counter, so each show call gets its own; ltr is optional extra text
     * laid out left to right.
     */
    data class Notice(val id: Long, val text: String, val sticky: Boolean, val ltr: String? = null)

    /**
     * incrementAndGet makes the first id 1 and gives concurrent show calls distinct ids.
     */
    private val ids = AtomicLong()
    private val _items = MutableStateFlow<List<Notice>>(emptyList())
    val items: StateFlow<List<Notice>> = _items.asStateFlow()
    private const val MAX = 3

    /** sticky notices are kept in preference to non-sticky ones when the list is full
     *  and are removed by [dismissSticky]; a blank [ltr] is dropped. */
    fun show(text: String, sticky: Boolean = false, ltr: String? = null) {
        val n = Notice(ids.incrementAndGet(), text, sticky, ltr?.takeIf { it.isNotBlank() })
        // update may rerun this lambda if another writer changed the list meanwhile, so it builds
        // a new list instead of mutating cur.
        _items.update { cur ->
            val next = (cur + n).toMutableList()
            // Example: [sticky A, B, C] plus D gives size 4, the first non-sticky is B at index 1,
            // leaving [A, C, D]; if all four were sticky, index 0 (A) goes.
            while (next.size > MAX) {
                // evict the oldest non-sticky first, else the oldest sticky
                val idx = next.indexOfFirst { !it.sticky }
                next.removeAt(if (idx >= 0) idx else 0)
            }
            next
        }
    }

    /**
     * An id no longer in the list leaves it unchanged, so a timer firing after a click dismissal
     * does nothing.
     */
    fun dismiss(id: Long) = _items.update { cur -> cur.filterNot { it.id == id } }

    fun dismissSticky() = _items.update { cur -> cur.filterNot { it.sticky } }

    const val SHOW_MS = 4500L
}

@Composable
fun NoticeHost(modifier: Modifier = Modifier) {
    // The host recomposes whenever the list in the flow changes.
    val items by DeskNotices.items.collectAsState()
    NoticeBar(items, modifier) { DeskNotices.dismiss(it) }
}

/** The notices as floating pills; a click, or 4.5 s for a non-sticky one, hands its id to [onDismiss]. */
@Composable
fun NoticeBar(items: List<DeskNotices.Notice>, modifier: Modifier = Modifier, onDismiss: (Long) -> Unit) {
    Column(
        modifier = modifier.padding(bottom = 20.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        items.forEach { n ->
            if (!n.sticky) LaunchedEffect(n.id) {
                delay(DeskNotices.SHOW_MS); onDismiss(n.id)
            }
            Row(
                modifier = Modifier
                    .widthIn(max = 560.dp)
                    .deskGlass(pillShape, 10.dp)
                    .clickable { onDismiss(n.id) }
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(
                    n.text,
                    color = ink,
                    fontWeight = if (n.sticky) FontWeight.SemiBold else FontWeight.Normal,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.weight(1f, fill = false),
                )
                // Forced Ltr direction keeps this text left to right even inside right-to-left
                // layout.
                n.ltr?.let {
                    Text(
                        it,
                        color = ink,
                        style = MaterialTheme.typography.bodyMedium.copy(textDirection = TextDirection.Ltr),
                        modifier = Modifier.weight(1f, fill = false),
                    )
                }
            }
        }
    }
}
