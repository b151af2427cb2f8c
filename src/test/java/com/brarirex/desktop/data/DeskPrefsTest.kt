/*
 * Checks DeskPrefs on a FileSettings in a JUnit temporary folder, covering saved window bounds and
 * the set of reminder keys already shown. Values written through one FileSettings are read back
 * through a new one on the same folder, so they must have reached the files and not only memory.
 */
package com.brarirex.desktop.data

import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DeskPrefsTest {
    @Test
    fun `window bounds come back after a restart, a half position as none`(@TempDir dir: File) {
        val s = FileSettings(dir)
        // Nothing saved yet reads as null.
        assertNull(DeskPrefs.bounds(s))
        DeskPrefs.saveBounds(s, DeskPrefs.Bounds(1200, 800, 40, 30, false))
        assertEquals(DeskPrefs.Bounds(1200, 800, 40, 30, false), DeskPrefs.bounds(FileSettings(dir)))
        // An x without a y is not kept, so both come back null while the size and the flag remain.
        DeskPrefs.saveBounds(s, DeskPrefs.Bounds(1000, 700, null, 5, true))
        assertEquals(DeskPrefs.Bounds(1000, 700, null, null, true), DeskPrefs.bounds(FileSettings(dir)))
    }

    @Test
    fun `shown reminders expire, writing prunes them, and odd keys round-trip`(@TempDir dir: File) {
        val s = FileSettings(dir)
        val now = 1_000_000_000L
        // A key with separators, a tab, a newline and non-Latin text must come back unchanged.
        val odd = "shift|نام\tبا\nخط|1"
        DeskPrefs.markRemindersShown(s, listOf("break|1|1", odd), now)
        assertEquals(setOf("break|1|1", odd), DeskPrefs.shownReminders(FileSettings(dir), now + 60_000).keys)
        // At exactly the TTL after marking, keys count as expired.
        val later = now + DeskPrefs.REMINDER_SHOWN_TTL_MS
        assertTrue(DeskPrefs.shownReminders(s, later).isEmpty())
        DeskPrefs.markRemindersShown(s, listOf("break|99|1"), later)
        // Read with the old clock: only a write that pruned leaves the expired keys out.
        assertEquals(setOf("break|99|1"), DeskPrefs.shownReminders(s, now).keys)
        // At most 500 are kept, the newest first.
        DeskPrefs.markRemindersShown(s, (1..500).map { "k$it" }, later + 1)
        // 500 new keys plus "newest" join the one left from before, 502 in all; the cap of 500
        // drops the oldest.
        DeskPrefs.markRemindersShown(s, listOf("newest"), later + 2)
        val kept = DeskPrefs.shownReminders(s, later + 2)
        assertEquals(500, kept.size)
        assertTrue("newest" in kept && "break|99|1" !in kept)
    }
}
