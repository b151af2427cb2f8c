package com.brarirex.desktop.data

import com.brarirex.data.repo.Repo
import com.brarirex.prefs.CompanyPrefs
import com.brarirex.prefs.Settings
import com.brarirex.ui.vm.Permissions
import com.brarirex.ui.vm.UserRole
import com.brarirex.util.BackupArchive
import java.io.File
import java.io.FileInputStream
import java.io.OutputStream
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipInputStream
import kotlin.io.copyTo
import kotlin.io.deleteRecursively

/**
 * Deletes the operating data back to a fresh state, behind an owner-only,
 * type-to-confirm gate that takes a verified backup FIRST.
 *
 * The data itself is dropped by [Repo.resetOperationalData].
 *
 * The safety backup is written and validated before a single row is touched; if it
 * cannot be written AND read back, the reset aborts with nothing removed.
 */
object DesktopReset {

    /** The pre-reset safety backup's file-name prefix. */
    const val SAFETY_PREFIX = "KhayatYar-pish-az-reset-"

    /** Dated safety-backup file name, e.g. `KhayatYar-pish-az-reset-20260710-101010.ajb`. */
    fun safetyName(at: Date = Date()): String =
        SAFETY_PREFIX +
            SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(at) +
            ".ajb"

    /** What a reset did — how much was wiped and where the safety backup landed. */
    data class Outcome(val tablesCleared: Int, val safetyBackup: File)

    /**
     * Runs the whole reset. Returns a [Result] so a refusal or a backup failure is a
     * plain message the caller shows the user.
     *
     * Order:
     *  1. check the owner role,
     *  2. case-sensitive type-to-confirm (`پاک کن`),
     *  3. write a verified safety backup to a NEW file in [backupDir],
     *  4. only then wipe the database,
     *  5. then, best-effort, delete from [photoDir] the photos the safety backup
     *     carries, except the company logo. Files not in the backup are left alone.
     *
     * [backupDir]/[photoDir]/[backup] are injectable.
     */
    suspend fun run(
        repo: Repo,
        settings: Settings,
        role: UserRole,
        typed: String,
        backupDir: File = backupsDir(),
        photoDir: File = photosDir(),
        backup: (File) -> Result<Unit> = { DesktopBackup.backupTo(it) },
    ): Result<Outcome> = runCatching {
        // 1) Owner-only.
        check(Permissions.canResetData(role)) {
            "فقط مدیر می\u200cتواند کارها و حساب\u200cها را پاک کند؛ چیزی پاک نشد."
        }
        // 2) Type-to-confirm: the exact phrase, case-sensitive, whitespace-trimmed.
        check(typed.trim() == "پاک کن") {
            "برای تأیید باید «پاک کن» نوشته شود؛ چیزی پاک نشد."
        }

        // 3) Safety backup first, to a NEW file. On failure delete the partial file
        //    and abort — nothing is deleted.
        backupDir.mkdirs()
        val safety = File(backupDir, safetyName())
        // The partial file is removed before aborting, so no half-written archive stays in
        // backupDir.
        backup(safety).onFailure { failure ->
            safety.delete()
            error(
                "پشتیبانِ ایمنی نوشته نشد، پس چیزی پاک نشد. جای خالیِ دیسک را ببینید و " +
                    "دوباره امتحان کنید. (${failure.message})",
            )
        }
        check(safety.isFile && safety.length() > 0L) {
            "پشتیبانِ ایمنی خالی ماند، پس چیزی پاک نشد."
        }
        // A structurally valid (readable) backup is required before the destructive step
        // — the photos we sweep below must be exactly the ones this archive carries.
        val photosInBackup = verify(safety).getOrElse { failure ->
            safety.delete()
            // error() throws out of getOrElse; the outer runCatching turns it into the returned
            // failure.
            error("پشتیبانِ ایمنی باز و سنجیده نشد، پس چیزی پاک نشد. (${failure.message})")
        }

        // 4) Wipe the database.
        val cleared = repo.resetOperationalData()

        // 5) Best-effort photo sweep — never fails the reset. Only photos the backup
        //    carries are removed, and the logo is always kept.
        val logo = CompanyPrefs.logo(settings)
        // A blank logo setting exempts no file from the sweep.
        val keep = if (logo.isBlank()) null else logo
        // Failures here are swallowed: the database is already wiped, so the reset must still
        // report success.
        runCatching {
            // listFiles is null for a missing or unreadable dir, which skips the sweep.
            photoDir.listFiles()?.forEach { f ->
                if (f.isFile && f.name != keep && f.name in photosInBackup) f.delete()
            }
        }

        Outcome(tablesCleared = cleared, safetyBackup = safety)
    }

    /**
     * Confirms the safety backup is a real, parseable backup (not a half-written
     * file). On success returns the set of photo file names the archive carries,
     * taken from one more pass over the archive.
     */
    internal fun verify(archive: File): Result<Set<String>> = runCatching {
        val scratch = Files.createTempDirectory("ky-reset-verify").toFile()
        try {
            // Validation unpacks into a throwaway temp dir; a throw here fails verify, and the
            // finally still removes the dir.
            DesktopBackup.stageAndValidate(archive, scratch)
        } finally {
            scratch.deleteRecursively()
        }
        // Photo names are gathered only after validation passed, in a separate pass over the same
        // archive.
        photosIn(archive)
    }

    /** The photo file names inside an archive ([BackupArchive.safePhotoName]-vetted).
     * Zero-byte entries are dropped; duplicates collapse into the set. */
    private fun photosIn(archive: File): Set<String> {
        // Only the first 16 bytes are read for format detection; a shorter file just gives fewer
        // bytes.
        val head = FileInputStream(archive).use { it.readNBytes(16) }
        // Any non-ZIP format yields an empty set, so the photo sweep below then deletes nothing.
        if (BackupArchive.detect(head) != BackupArchive.Format.ZIP) return emptySet()
        val names = mutableSetOf<String>()
        ZipInputStream(archive.inputStream().buffered()).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                val name = BackupArchive.safePhotoName(entry.name)
                // copyTo drains the entry and returns the bytes actually read, so a zero-byte
                // photo is caught even when the entry header gives no size (-1).
                val size = zip.copyTo(OutputStream.nullOutputStream())
                if (name != null && size > 0) names += name
                zip.closeEntry()
            }
        }
        return names
    }
}
