/*
 * Checks that DesktopReset.run clears nothing when its backup step fails, then clears data once a
 * real backup writer is given. Both runs share the same repo, database and files, so the refused
 * first run must leave the attendance row, order photo and logo in place for the second run's
 * checks to mean anything.
 */
package com.brarirex.desktop.data

import com.brarirex.data.repo.Repo
import com.brarirex.ui.vm.UserRole
import kotlinx.coroutines.flow.first
import java.io.File

internal suspend fun failedSafetyBackupClearsNothing(
    repo: Repo,
    settings: FileSettings,
    backups: File,
    photos: File,
    orderPhoto: File,
    logo: File,
    db: DesktopDatabase,
    ledger: File,
) {
    // Reset is refused, and nothing is cleared, when the safety backup fails.
    repo.checkIn("کارمندِ آزمون")
    // Confirms exactly one row first, so the later size check shows the refused run removed
    // nothing.
    need(repo.observeAttendance().first().size == 1, "setup: one attendance row")
    val refused = DesktopReset.run(
        repo, settings, UserRole.MANAGER, "پاک کن", backups, photos,
        backup = { Result.failure(IllegalStateException("دیسک پر است")) },
    )
    need(refused.isFailure, "reset must refuse when the safety backup fails")
    need(repo.observeAttendance().first().size == 1, "nothing may be cleared without the safety backup")
    need(orderPhoto.exists() && logo.exists(), "no photo may be swept without the safety backup")

    // With a writer that really backs up, the sweep runs and the safety copy is kept.
    val done = DesktopReset.run(
        repo, settings, UserRole.MANAGER, "پاک کن", backups, photos,
        backup = { f -> runCatching { db.checkpoint(); DesktopBackup.writeBackup(ledger, f, photos) } },
    ).getOrThrow()
    need(done.safetyBackup.isFile, "the safety backup should exist")
    // A null result from verify is treated as passing.
    need(DesktopAutoBackup.verify(done.safetyBackup) == null, "the safety backup should verify")
    need(repo.observeAttendance().first().isEmpty(), "attendance should be cleared")
    need(logo.exists(), "the workshop logo must survive a reset")
    need(!orderPhoto.exists(), "order photos go with the orders")
}
