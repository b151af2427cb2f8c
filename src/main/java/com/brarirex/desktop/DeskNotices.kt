package com.brarirex.desktop

import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * In-app notices for the desktop app. At most [MAX] are kept at once; when the list
 * overflows, the oldest non-sticky notice is evicted first.
 */
object DeskNotices {
    data class Notice(val id: Long, val text: String, val sticky: Boolean, val ltr: String? = null)

    private val ids = AtomicLong()
    private val _items = MutableStateFlow<List<Notice>>(emptyList())
    val items: StateFlow<List<Notice>> = _items.asStateFlow()
    private const val MAX = 3

    /** sticky notices are kept in preference to non-sticky ones when the list is full
     *  and are removed by [dismissSticky]; a blank [ltr] is dropped. */
    fun show(text: String, sticky: Boolean = false, ltr: String? = null) {
        val n = Notice(ids.incrementAndGet(), text, sticky, ltr?.takeIf { it.isNotBlank() })
        // update may rerun this lambda under contention, so the id is drawn outside it and each
        // notice gets only one.
        _items.update { cur ->
            val next = (cur + n).toMutableList()
            while (next.size > MAX) {
                // evict the oldest non-sticky first, else the oldest sticky
                val idx = next.indexOfFirst { !it.sticky }
                // With three sticky notices already shown, a new non-sticky notice is the only
                // candidate for eviction, so it is dropped at once.
                next.removeAt(if (idx >= 0) idx else 0)
            }
            next
        }
    }

    /**
     * An unknown or already dismissed id leaves the list unchanged.
     */
    fun dismiss(id: Long) = _items.update { cur -> cur.filterNot { it.id == id } }

    fun dismissSticky() = _items.update { cur -> cur.filterNot { it.sticky } }

    const val SHOW_MS = 4500L
}
