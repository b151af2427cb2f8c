package com.brarirex.desktop.data

import com.brarirex.prefs.BackupPrefs
import com.brarirex.prefs.Settings
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Scheduled backup for the desktop app.
 *
 * It writes only through [DesktopBackup.backupWithPhotos], so the way an archive is produced
 * lives in exactly one place.
 *
 * We verify-after-write by re-opening the just-written archive through
 * [DesktopBackup.stageAndValidate] — a file that fails this check is never reported as a
 * successful backup.
 *
 * Runs on an hourly heartbeat and fires once per 24 h, so a machine that is off or asleep at
 * the scheduled hour still gets a backup the first time it wakes that day.
 */
object DesktopAutoBackup {

    data class Run(val file: File, val photos: Int, val at: Long, val usedFallback: Boolean, val pruned: Int)

    /** Observable state so the UI can show "last backup …" / "backing up…" / a failure. */
    data class Status(val running: Boolean = false, val last: Run? = null, val error: String? = null)

    private val _status = MutableStateFlow(Status())
    val status: StateFlow<Status> = _status.asStateFlow()

    /** Scheduled backups are spaced at least this far apart. */
    const val EVERY_MS = 24L * 3600_000L
    private const val CHECK_MS = 3600_000L // the loop wakes this often to see if one is due
    /** Rolling set of scheduled backups to keep; older ones are swept. */
    const val KEEP = 14

    private const val PREFIX = "KhayatYar-auto-"
    private const val EXT = ".ajb"
    private const val STAMP = "yyyyMMdd-HHmmss"
    private val AUTO_NAME = Regex("""KhayatYar-auto-\d{8}-\d{6}\.ajb""")

    /**
     * True only for a real, plain scheduled-backup archive: matches the strict auto name AND
     * is a regular file, not a symlink. Restricting both the read (newest-by-name) and the
     * prune-delete to these plain files means neither ever follows or deletes such a link.
     */
    fun isAutoFile(f: File): Boolean =
        AUTO_NAME.matches(f.name) && f.isFile && !java.nio.file.Files.isSymbolicLink(f.toPath())

    /**
     * Locale.US keeps ASCII digits so the name matches AUTO_NAME. Two runs in the same second
     * write the same file.
     */
    fun fileName(at: Long): String = "$PREFIX${SimpleDateFormat(STAMP, Locale.US).format(Date(at))}$EXT"

    private fun stampOf(f: File): Long? = try {
        // Non-lenient parsing rejects values such as month 13. Any unparsable name gives null,
        // which excludes the file from pruning.
        SimpleDateFormat(STAMP, Locale.US).apply { isLenient = false }
            .parse(f.name.removePrefix(PREFIX).removeSuffix(EXT))?.time
    } catch (t: Throwable) { null }

    /** Due when we have never had one, the last was ≥ [EVERY_MS] ago, or the clock moved back
     *  by more than [CHECK_MS], so we do not wait out a future stamp. */
    fun isDue(lastAuto: Long, now: Long): Boolean =
        lastAuto <= 0L || now - lastAuto >= EVERY_MS || lastAuto - now > CHECK_MS

    /** Where scheduled backups go: the user's chosen folder, else the default backups folder. */
    fun folder(settings: Settings): File {
        val custom = DeskPrefs.backupFolder(settings).ifBlank { null }
        return custom?.let { File(it) } ?: backupsDir()
    }

    /**
     * Delete scheduled backups older than the [keep] most-recent in [dir]; never [newest]
     * (the just-written one, by name). Only deletes names with a strict valid timestamp, so
     * manual `KhayatYar-backup-*` files, unrelated files, and same-named directories are
     * safe; if [newest] is supplied but is not the newest archive present we delete nothing
     * (fail closed). Returns the number deleted.
     */
    fun prune(dir: File, keep: Int = KEEP, newest: File? = null, now: Long = System.currentTimeMillis()): Int {
        // Only sweep regular, symlink-free scheduled archives (isAutoFile). Also only timestamps
        // up to now + 1 day, so a far-future name can never out-sort a genuine recent file and
        // survive while real backups are deleted instead.
        val autos = dir.listFiles()?.filter { isAutoFile(it) }.orEmpty()
            .filter { f -> stampOf(f)?.let { it <= now + EVERY_MS } ?: false }
            .sortedByDescending { it.name }
        // Names sort in time order because the stamp is fixed-width. A stray newer-named file
        // makes prune delete nothing rather than guess.
        if (newest != null && autos.firstOrNull()?.name != newest.name) return 0
        var deleted = 0
        // With 16 eligible archives and keep 14, the two oldest are deleted. A keep of 0 or less
        // still keeps the newest.
        autos.drop(keep.coerceAtLeast(1)).forEach { f ->
            if (f.name != newest?.name && f.delete()) deleted++
        }
        return deleted
    }

    /**
     * Core entry: run a verified backup if one is [DesktopAutoBackup.isDue] (or [force]),
     * write it to the chosen folder (falling back to [fallbackDir] if that cannot be used),
     * verify it re-opens, record the timestamp in prefs, and prune scheduled backups older
     * than the [KEEP] most-recent. [backup] defaults to [DesktopBackup.backupWithPhotos].
     */
    fun runIfDue(
        settings: Settings,
        now: Long = System.currentTimeMillis(),
        force: Boolean = false,
        fallbackDir: File = backupsDir(),
        backup: (File) -> Result<Int> = DesktopBackup::backupWithPhotos,
    ): Result<Run>? {
        // With CHECK_MS at 1 h: lastAuto 0 is due, 25 h since the last is due, and a clock set 2 h
        // behind the stored stamp is also due.
        if (!force && !isDue(BackupPrefs.lastAuto(settings), now)) return null
        _status.value = _status.value.copy(running = true)
        return runCatching {
            val custom = DeskPrefs.backupFolder(settings).ifBlank { null }
            val (archive, photos, usedFallback) = if (custom == null) {
                writeVerified(fallbackDir, now, backup).getOrThrow().let { (f, n) -> Triple(f, n, false) }
            } else {
                // Any failure in the custom folder, including two failed verifications, falls back
                // to fallbackDir, and the Run records usedFallback.
                writeVerified(File(custom), now, backup).fold(
                    onSuccess = { (f, n) -> Triple(f, n, false) },
                    onFailure = { writeVerified(fallbackDir, now, backup).getOrThrow().let { (f, n) -> Triple(f, n, true) } },
                )
            }
            // Prunes the folder actually written, so after a fallback the custom folder is left
            // untouched.
            val pruned = prune(archive.parentFile, newest = archive, now = now)
            // Stored only after a verified write. Any earlier failure leaves lastAuto unchanged,
            // so the next hourly check tries again.
            BackupPrefs.setLastAuto(settings, now)
            Run(archive, photos, now, usedFallback, pruned)
        }.also { r ->
            _status.value = Status(
                running = false,
                last = r.getOrNull() ?: _status.value.last,
                error = r.exceptionOrNull()?.let { it.message ?: it::class.simpleName ?: "خطای ناشناخته" },
            )
        }
    }

    /** Write to [dir] with one retry, verifying each attempt; on persistent failure the caller
     *  may fall back to the local folder. */
    private fun writeVerified(dir: File, now: Long, backup: (File) -> Result<Int>): Result<Pair<File, Int>> = runCatching {
        if (!dir.exists() && !dir.mkdirs()) error("پوشهٔ پشتیبان ساخته نشد: ${dir.absolutePath}")
        if (!dir.isDirectory || !dir.canWrite()) error("در پوشهٔ پشتیبان نمی\u200cشود نوشت: ${dir.absolutePath}")
        val out = File(dir, fileName(now))
        var last = ""
        // Two attempts in all. Only a failed verification retries; a failing backup call throws
        // out of runCatching at once and ends both attempts.
        repeat(2) {
            val photos = backup(out).getOrThrow()
            val problem = verify(out)
            if (problem == null) return@runCatching out to photos
            last = problem
            // A broken archive keeps a valid scheduled name, so leaving it would let latestIn and
            // prune count it as a real backup.
            out.delete()
        }
        error("پشتیبانِ خودکار سالم درنیامد: $last")
    }

    /** Re-open the archive through [DesktopBackup.stageAndValidate] to confirm the file is whole.
     *  Returns null when it is, otherwise the problem message. */
    fun verify(archive: File): String? {
        // A fresh probe directory for each check, removed in finally whether validation passes or
        // throws.
        val probe = java.nio.file.Files.createTempDirectory("ky-verify").toFile()
        return try {
            DesktopBackup.stageAndValidate(archive, probe); null
        } catch (t: Throwable) {
            t.message ?: "پشتیبان باز نشد"
        } finally {
            probe.deleteRecursively()
        }
    }

    /** The backup screen's "run now": a backup whether or not one is due, off the UI thread. */
    suspend fun runNow(settings: Settings): Result<Run>? = withContext(Dispatchers.IO) { runIfDue(settings, force = true) }

    /**
     * Forever heartbeat: every [CHECK_MS], run [runIfDue] on the IO dispatcher and report
     * the outcome when a backup was due. runIfDue writes to a timestamp-unique file and only
     * persists `lastAuto` AFTER verification. A closed or unavailable ledger is skipped.
     */
    suspend fun loop(settings: Settings, onResult: (Result<Run>) -> Unit) {
        while (true) {
            // The backup is skipped while the ledger is closed or its repository cannot be opened,
            // but the heartbeat keeps running.
            if (!DesktopBackup.ledgerClosed && DesktopLedger.repo().isSuccess) {
                withContext(Dispatchers.IO) { runIfDue(settings) }?.let(onResult)
            }
            delay(CHECK_MS)
        }
    }

    /** Newest valid scheduled backup in a folder, by timestamp name. Uses the shared
     *  symlink-safe filter so it never surfaces a link. */
    fun latestIn(dir: File): File? =
        dir.listFiles()?.filter { isAutoFile(it) }?.maxByOrNull { it.name }
}
