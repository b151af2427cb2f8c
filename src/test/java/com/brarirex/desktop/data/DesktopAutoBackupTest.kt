/*
 * Checks DesktopAutoBackup in a temporary folder. The tests cover a forced run that writes,
 * verifies and prunes, pruning when the file passed as newest is not the newest, and a run whose
 * archive fails verification. `runIfDue` takes the settings, a clock value and a writer that
 * receives the target file and returns a Result. In these tests its nullable result is non-null,
 * and a failed run leaves the last auto time at 0.
 */
package com.brarirex.desktop.data

import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import androidx.sqlite.execSQL
import com.brarirex.prefs.BackupPrefs
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class DesktopAutoBackupTest {
    private val dir = Files.createTempDirectory("ky-auto-test").toFile()
    /**
     * Step between the dated names of auto backups.
     */
    private val day = DesktopAutoBackup.EVERY_MS
    /**
     * A fixed clock, so the file names and the recorded time are known in advance.
     */
    private val now = 1_800_000_000_000L

    @Test
    fun runNowWritesAVerifiedBackupAndPrunesTheFifteenth() {
        val ledger = File(dir, "ledger.db")
        // A ledger stamped with the current schema version, so its backup passes verification.
        BundledSQLiteDriver().open(ledger.path).use { it.execSQL("PRAGMA user_version = $LEDGER_VERSION"); it.execSQL("CREATE TABLE t (x)") }
        val folder = File(dir, "chosen").apply { mkdirs() }
        val settings = FileSettings(File(dir, "settings"))
        DeskPrefs.setBackupFolder(settings, folder.path)
        // Fourteen older auto backups, one step apart; the new one makes fifteen.
        val old = (1..14).map { File(folder, DesktopAutoBackup.fileName(now - it * day)).apply { writeText("x") } }
        // A manual backup in the same folder, which pruning must leave alone.
        val manual = File(folder, DesktopBackup.suggestedName("2020-01-01-0000")).apply { writeText("x") }

        // `force` runs without waiting for the interval; the writer wraps `writeBackup` in
        // `runCatching`.
        val run = DesktopAutoBackup.runIfDue(settings, now, force = true) { f ->
            runCatching { DesktopBackup.writeBackup(ledger, f, null) }
        }!!.getOrThrow()

        assertEquals(folder, run.file.parentFile)
        assertFalse(run.usedFallback)
        assertEquals(null, DesktopAutoBackup.verify(run.file))
        // One file pruned, the oldest, leaving fourteen auto backups plus the manual one.
        assertEquals(1, run.pruned)
        assertFalse(old.last().exists(), "the oldest of fifteen goes")
        assertTrue(old.dropLast(1).all { it.exists() } && manual.exists())
        assertEquals(now, BackupPrefs.lastAuto(settings))
    }

    @Test
    fun pruneDeletesNothingWhenTheJustWrittenIsNotTheNewest() {
        // Sixteen files; passing files[1] as newest while files[0] is newer deletes nothing.
        val files = (0..15).map { File(dir, DesktopAutoBackup.fileName(now - it * day)).apply { writeText("x") } }
        assertEquals(0, DesktopAutoBackup.prune(dir, newest = files[1], now = now))
    }

    @Test
    fun anArchiveThatDoesNotVerifyIsNotABackup() {
        val settings = FileSettings(File(dir, "settings"))
        // The writer reports success after writing plain text, which then fails verification.
        val r = DesktopAutoBackup.runIfDue(settings, now, force = true, fallbackDir = dir) { f ->
            runCatching { f.writeText("x"); 0 }
        }!!
        assertTrue(r.isFailure)
        // The last auto time stays 0, and no auto-named file is left in the fallback folder.
        assertEquals(0L, BackupPrefs.lastAuto(settings))
        assertTrue(dir.listFiles()!!.none { DesktopAutoBackup.isAutoFile(it) })
    }
}
