package com.brarirex.desktop.data

import androidx.sqlite.SQLiteException
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import com.brarirex.lan.LanHub
import com.brarirex.util.BackupArchive
import com.brarirex.util.BackupArchiveIo
import java.io.File
import java.io.FileInputStream
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.zip.ZipInputStream

/**
 * Manual backup and restore of the ledger with its photos, as one `.ajb` archive
 * ([BackupArchive]). The automatic backup and the reset's safety backup write through here too.
 */
object DesktopBackup {

    /** True once a restore has closed the open ledger: the app must be restarted to use it. */
    @Volatile var ledgerClosed = false
        private set

    fun suggestedName(stamp: String): String = "KhayatYar-backup-$stamp.ajb"

    /** Backs up the open ledger and the photos folder to [file]; returns the photo count. */
    fun backupWithPhotos(file: File): Result<Int> = runCatching {
        check(!ledgerClosed) { "دفتر برای بازیابی بسته شده؛ برنامه را ببندید و دوباره باز کنید." }
        // Flush the WAL into the ledger file before it is copied.
        DesktopLedger.db().getOrThrow().checkpoint()
        writeBackup(DesktopLedger.file(), file, photosDir())
    }

    fun backupTo(file: File): Result<Unit> = backupWithPhotos(file).map { }

    /** Writes the archive of [ledger] and [photos] to [file]; returns the photo count. */
    fun writeBackup(ledger: File, file: File, photos: File?): Int {
        file.absoluteFile.parentFile?.mkdirs()
        return file.outputStream().use { BackupArchiveIo.write(ledger, photos, it) }
    }

    /**
     * Unpacks [archive] into [dir] and checks the ledger in it: a ZIP with a whole ledger of
     * this program's schema version or older. Throws with the reason otherwise. Nothing outside
     * [dir] is touched. Returns the staged ledger; the photos are in `dir/photos`.
     */
    fun stageAndValidate(archive: File, dir: File): File {
        val head = FileInputStream(archive).use { it.readNBytes(16) }
        check(BackupArchive.detect(head) == BackupArchive.Format.ZIP) { "این فایل پشتیبانِ خیاط‌یار نیست." }
        val photos = File(dir, "photos").apply { mkdirs() }
        val ledger = File(dir, BackupArchive.LEDGER)
        ZipInputStream(archive.inputStream().buffered()).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                val target = if (entry.name == BackupArchive.LEDGER) ledger
                else BackupArchive.safePhotoName(entry.name)?.let { File(photos, it) }
                target?.outputStream()?.use { zip.copyTo(it) }
            }
        }
        check(ledger.isFile && ledger.length() > 0L) { "در این پشتیبان دفتری نیست." }
        val version = try {
            BundledSQLiteDriver().open(ledger.path).use { c ->
                c.prepare("PRAGMA quick_check").use { st ->
                    check(st.step() && st.getText(0) == "ok") { "دفترِ این پشتیبان خراب است." }
                }
                c.prepare("PRAGMA user_version").use { st -> st.step(); st.getLong(0).toInt() }
            }
        } catch (e: SQLiteException) {
            error("دفترِ این پشتیبان خراب است. (${e.message})")
        }
        check(version > 0) { "در این پشتیبان دفتری نیست." }
        check(version <= LEDGER_VERSION) {
            "این پشتیبان از نسخهٔ تازه‌ترِ برنامه است (دفترِ نسخهٔ $version)؛ اول برنامه را به‌روز کنید."
        }
        return ledger
    }

    /**
     * Replaces the ledger with the one in [file] and merges its photos into the photos folder;
     * returns the photo count. The archive is checked before the open ledger is touched.
     */
    fun restoreFrom(file: File): Result<Int> = runCatching {
        val stage = Files.createTempDirectory("ky-restore").toFile()
        try {
            val staged = stageAndValidate(file, stage)
            // The hub serves from the open ledger, so it stops before the ledger closes.
            LanHub.shared.stopForRestore()
            DesktopLedger.db().getOrNull()?.let { it.checkpoint(); it.closeConnection() }
            ledgerClosed = true
            val target = DesktopLedger.file()
            File(target.path + "-wal").delete()
            File(target.path + "-shm").delete()
            Files.move(staged.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING)
            val photos = photosDir().apply { mkdirs() }
            val incoming = File(stage, "photos").listFiles().orEmpty()
            incoming.forEach { it.copyTo(File(photos, it.name), overwrite = true) }
            incoming.size
        } finally {
            stage.deleteRecursively()
        }
    }
}
