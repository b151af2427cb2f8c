/*
 * Checks that DesktopReset.run clears the ledger only when every condition holds: the role must
 * allow a reset, the typed phrase must match, and the backup callback must succeed and leave a
 * real archive in the backups folder. After each refusal the call must return a failure, and the
 * attendance row, the photo file and the empty backups folder must all remain. Only the final
 * call, with the working backup writer, returns an Outcome whose safetyBackup is a file, and it
 * empties attendance.
 */
package com.brarirex.desktop.data

import com.brarirex.data.LedgerTest
import com.brarirex.ui.vm.UserRole
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

class DesktopResetTest : LedgerTest() {
    @Test
    fun refusalsClearNothingAndLeaveNoBackupBehind() = runBlocking<Unit> {
        val ledger = File(dir, "ledger.db")
        val settings = FileSettings(File(dir, "settings"))
        val backups = File(dir, "backups")
        val photos = File(dir, "photos").apply { mkdirs() }
        val photo = File(photos, "p.jpg").apply { writeBytes(byteArrayOf(1)) }
        // checkpoint runs before writeBackup copies the ledger file and the photos folder, and
        // runCatching turns any exception into a failed Result for run to see.
        val good: (File) -> Result<Unit> = { f -> runCatching { db.checkpoint(); DesktopBackup.writeBackup(ledger, f, photos) } }
        repo.checkIn("کارمند")
        // The last two callbacks report success while writing nothing or writing a non-archive,
        // and both must still be refused, so run checks the written file itself and does not rely
        // on the Result alone.
        val refusals = listOf<Pair<String, suspend () -> Result<DesktopReset.Outcome>>>(
            "not the owner" to { DesktopReset.run(repo, settings, UserRole.SALES, "پاک کن", backups, photos, good) },
            "wrong phrase" to { DesktopReset.run(repo, settings, UserRole.MANAGER, "پاک", backups, photos, good) },
            "backup failed" to { DesktopReset.run(repo, settings, UserRole.MANAGER, "پاک کن", backups, photos) { Result.failure(Exception("پر")) } },
            "nothing written" to { DesktopReset.run(repo, settings, UserRole.MANAGER, "پاک کن", backups, photos) { Result.success(Unit) } },
            "not an archive" to { DesktopReset.run(repo, settings, UserRole.MANAGER, "پاک کن", backups, photos) { f -> runCatching { f.writeText("x") } } },
        )
        for ((why, reset) in refusals) {
            assertTrue(reset().isFailure, why)
            assertEquals(1, repo.observeAttendance().first().size, why)
            assertTrue(photo.exists(), why)
            // A refused run also leaves no partial backup in the backups folder.
            assertTrue(backups.listFiles().orEmpty().isEmpty(), why)
        }
        // The same arguments as the first refusal, but with the MANAGER role and the full phrase,
        // finally succeed.
        val done = DesktopReset.run(repo, settings, UserRole.MANAGER, "پاک کن", backups, photos, good).getOrThrow()
        assertTrue(done.safetyBackup.isFile)
        assertTrue(repo.observeAttendance().first().isEmpty())
    }
}
