package com.brarirex.desktop.data

import com.brarirex.prefs.Settings
import com.brarirex.ui.nav.DeskGroup
import java.net.URLDecoder
import java.net.URLEncoder
import kotlin.text.Charsets

/** Desktop settings, stored under the "desk" Settings namespace. */
object DeskPrefs {
    private const val FILE = "desk"

    /** Saved window bounds. x/y are null when the position was never recorded. */
    data class Bounds(
        val width: Int,
        val height: Int,
        val x: Int?,
        val y: Int?,
        val maximized: Boolean,
    )

    fun bounds(s: Settings): Bounds? {
        val w = s.getLong(FILE, "w", 0).toInt()
        val h = s.getLong(FILE, "h", 0).toInt()
        /**
         * Missing keys read as 0, so a size that was never saved returns null.
         */
        if (w <= 0 || h <= 0) return null
        val hasPos = s.getBoolean(FILE, "has_pos", false)
        return Bounds(
            width  = w,
            height = h,
            x      = if (hasPos) s.getLong(FILE, "x", 0).toInt() else null,
            y      = if (hasPos) s.getLong(FILE, "y", 0).toInt() else null,
            maximized = s.getBoolean(FILE, "max", false),
        )
    }

    fun saveBounds(s: Settings, b: Bounds) {
        s.putLong(FILE, "w", b.width.toLong())
        s.putLong(FILE, "h", b.height.toLong())
        // A position needs both coordinates. Without them, stale x/y keys stay stored but
        // has_pos=false hides them.
        val hasPos = b.x != null && b.y != null
        s.putBoolean(FILE, "has_pos", hasPos)
        if (hasPos) {
            s.putLong(FILE, "x", b.x!!.toLong())
            s.putLong(FILE, "y", b.y!!.toLong())
        }
        s.putBoolean(FILE, "max", b.maximized)
    }

    /** Collapsed navigation groups, stored as a comma-joined name list. */
    fun collapsed(s: Settings): Set<DeskGroup> =
        s.getString(FILE, "collapsed", "")
            .split(',')
            .mapNotNull { name -> DeskGroup.entries.firstOrNull { it.name == name.trim() } }
            .toSet()

    fun setCollapsed(s: Settings, groups: Set<DeskGroup>) {
        s.putString(FILE, "collapsed", groups.joinToString(",") { it.name })
    }

    /** Auto-lock idle timeout in minutes; 0 = disabled. */
    fun idleLockMinutes(s: Settings): Int = s.getLong(FILE, "idle_lock_min", 0).toInt().coerceAtLeast(0)
    /**
     * Negative input is stored as 0, which disables the lock.
     */
    fun setIdleLockMinutes(s: Settings, minutes: Int) = s.putLong(FILE, "idle_lock_min", minutes.coerceAtLeast(0).toLong())
    val IDLE_LOCK_CHOICES = listOf(0, 5, 10, 15, 30)

    /** Auto-backup folder. Empty = no scheduled backups. */
    fun backupFolder(s: Settings): String = s.getString(FILE, "backup_folder", "")
    fun setBackupFolder(s: Settings, path: String) = s.putString(FILE, "backup_folder", path)

    /** Reminder dedup: reminder key -> the `now` it was shown at. Entries older than the TTL
        are dropped and at most REMINDER_SHOWN_MAX newest entries are kept. Each entry
        persists as a single "<now>\t<url-encoded-key>" line. */
    const val REMINDER_SHOWN_TTL_MS = 2L * 86_400_000L
    private const val REMINDER_SHOWN_MAX = 500
    fun shownReminders(s: Settings, now: Long): Map<String, Long> =
        s.getString(FILE, "reminders_shown", "").lineSequence()
            .mapNotNull { line ->
                val t = line.indexOf('\t')
                // Skips lines with no tab or an empty timestamp, including the one empty line that
                // an empty stored string yields.
                if (t <= 0) return@mapNotNull null
                val at = line.substring(0, t).toLongOrNull() ?: return@mapNotNull null
                // Keys are URL-encoded on write, so a tab or newline in a key cannot split the
                // line; a line that fails to decode is dropped.
                val key = runCatching { URLDecoder.decode(line.substring(t + 1), Charsets.UTF_8) }.getOrNull() ?: return@mapNotNull null
                key to at
            }.filter { (_, at) -> now - at < REMINDER_SHOWN_TTL_MS }.toMap()
    fun markRemindersShown(s: Settings, keys: Collection<String>, now: Long) {
        // On a repeated key the new `now` replaces the old time. Expired entries are already gone,
        // then the 500 newest are kept.
        val next = (shownReminders(s, now) + keys.associateWith { now })
            .entries.sortedByDescending { it.value }.take(REMINDER_SHOWN_MAX)
        s.putString(FILE, "reminders_shown", next.joinToString("\n") {
            "${it.value}\t${URLEncoder.encode(it.key, Charsets.UTF_8)}" })
    }
}
