package com.brarirex.desktop.data

import com.brarirex.data.repo.Repo
import com.brarirex.ui.vm.UserRole
import com.brarirex.util.BackupArchiveIo
import java.io.File
import kotlinx.coroutines.flow.first

/**
 * Proves the promise behind the reset saga on a real database: nothing is removed until the whole
 * workshop verifiably exists somewhere else.
 *
 * Each refused reset must leave the *repository* untouched *and* must not sweep any photos.
 */
suspend fun backupSmokeReset(
    repo: Repo,
    settings: FileSettings,
    phrase: String,
    backups: File,
    photos: File,
    good: (File) -> Result<Unit>,
    orderPhoto: File,
    logo: File,
    db: DesktopDatabase,
    ledger: File,
) {
    // ── Refused resets ───────────────────────────────────────────────────────
    val staffName = "کارمندِ آزمون"
    // This single check-in is the attendance row that every refused reset must leave in place, so
    // assertNothingCleared expects exactly one.
    repo.checkIn(staffName)

    DesktopReset.run(repo, settings, UserRole.SALES, phrase, backups, photos, good)
        .also { need(it.isFailure, "a non-manager must be refused") }
    assertNothingCleared(repo, orderPhoto, logo, "non-manager")

    // The manager role is right here, so only the phrase differs from the one expected.
    DesktopReset.run(repo, settings, UserRole.MANAGER, "پاک", backups, photos, good)
        .also { need(it.isFailure, "a wrong confirmation phrase must be refused") }
    assertNothingCleared(repo, orderPhoto, logo, "wrong phrase")

    DesktopReset.run(repo, settings, UserRole.MANAGER, phrase, backups, photos) { Result.failure(IllegalStateException("دیسک پر است")) }
        .also { need(it.isFailure, "reset must refuse when the safety backup fails") }
    assertNothingCleared(repo, orderPhoto, logo, "failed backup")

    // A backup that wrote nothing is not a backup of anything.
    DesktopReset.run(repo, settings, UserRole.MANAGER, phrase, backups, photos) { Result.success(Unit) }
        .also { need(it.isFailure, "a safety backup that wrote nothing must be refused") }
    // The callback reports success but never writes the file, so success alone must not count as a
    // backup.
    assertNothingCleared(repo, orderPhoto, logo, "empty backup")

    // A safety file that is not an archive must be refused and must not be left behind.
    DesktopReset.run(repo, settings, UserRole.MANAGER, phrase, backups, photos) {
        runCatching { it.writeText("این پشتیبان نیست") }
    }.also { need(it.isFailure, "a safety backup that does not open must be refused") }
    assertNothingCleared(repo, orderPhoto, logo, "unreadable backup")
    // This matches the exact text written into the safety file above, so any leftover would be
    // that rejected file.
    need(
        backups.listFiles().orEmpty().none { it.length() > 0 && it.readText() == "این پشتیبان نیست" },
        "the unreadable safety file must not be left looking like a backup",
    )

    // ── A reset that has a safety net may clean up ───────────────────────────
    // The order photo is not in this safety backup, so it has to stay.
    val withoutPhoto = DesktopReset.run(repo, settings, UserRole.MANAGER, " $phrase ", backups, photos, good).getOrThrow()
    // The phrase above has spaces on both sides, so reaching here shows surrounding whitespace is
    // tolerated.
    need(DesktopReset.verify(withoutPhoto.safetyBackup).isSuccess, "the safety backup should verify")
    need(repo.observeAttendance().first().isEmpty(), "attendance should be cleared")
    need(orderPhoto.exists(), "a photo that is not in the safety backup must not be deleted")
    need(logo.exists(), "the workshop logo must survive a reset")

    // ── And the photos that are in the safety backup are gone ────────────────
    val photographed = DesktopReset.run(repo, settings, UserRole.MANAGER, phrase, backups, photos) { file: File ->
        runCatching {
            // Flush the WAL into the ledger file before archiving it.
            db.checkpoint()
            // This archive takes both the ledger and the photos directory, so both photo names
            // appear in the verified listing.
            file.outputStream().use { out -> BackupArchiveIo.write(ledger, photos, out) }
        }
    }.getOrThrow()

    val listed = DesktopReset.verify(photographed.safetyBackup).getOrThrow()
    need(listed == setOf(logo.name, orderPhoto.name), "the safety backup should carry both photos")
    // Unlike the run above, this photo is now in the safety backup, so it may be removed.
    need(!orderPhoto.exists(), "an order photo that is in the safety backup goes with the orders")
    need(logo.exists(), "the workshop logo must survive a reset")
}

// A reset that removes nothing has to prove that nothing was there to remove.
private suspend fun assertNothingCleared(repo: Repo, orderPhoto: File, logo: File, why: String) {
    need(repo.observeAttendance().first().size == 1, "$why: nothing may be cleared")
    need(orderPhoto.exists() && logo.exists(), "$why: no photo may be swept")
}
