/*
 * Checks the desktop backup archive. The tests cover format detection from leading bytes, how the
 * backup screen classifies content, which photo entry names are accepted, staging a whole archive,
 * and refusing broken or newer archives without closing the live ledger. `ledger` builds a
 * one-table SQLite file stamped with a `user_version`. `archive` packs one through `writeBackup`,
 * with an optional photos folder.
 */
package com.brarirex.desktop.data

import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import androidx.sqlite.execSQL
import com.brarirex.desktop.Family
import com.brarirex.desktop.LocalBackup
import com.brarirex.util.BackupArchive
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class DesktopBackupTest {
    private val dir = Files.createTempDirectory("ky-backup-test").toFile()

    /** A small ledger file at schema [version]. */
    private fun ledger(version: Int): File = File(dir, "ledger-$version.db").also { f ->
        BundledSQLiteDriver().open(f.path).use {
            it.execSQL("CREATE TABLE customers (id INTEGER PRIMARY KEY, name TEXT)")
            it.execSQL("PRAGMA user_version = $version")
        }
    }

    /**
     * One archive per version, named after it.
     */
    private fun archive(version: Int, photos: File? = null): File =
        File(dir, "b-$version.ajb").also { DesktopBackup.writeBackup(ledger(version), it, photos) }

    @Test
    fun archiveKindsAndPhotoNames() {
        val zip = archive(LEDGER_VERSION)
        // Detection reads the first 16 bytes; the two bytes of "PK" alone come back as OTHER.
        assertEquals(BackupArchive.Format.ZIP, BackupArchive.detect(zip.readBytes().copyOf(16)))
        assertEquals(BackupArchive.Format.SQLITE, BackupArchive.detect(ledger(1).readBytes().copyOf(16)))
        assertEquals(BackupArchive.Format.OTHER, BackupArchive.detect("PK".toByteArray()))
        // The backup screen restores only the archive; a text file is not a backup.
        assertEquals(Family.AJBK, LocalBackup.classify(zip.readText()))
        assertEquals(Family.OTHER, LocalBackup.classify("این پشتیبان نیست"))
        // Only a direct child of photos/ with a plain, non-hidden name passes; traversal,
        // subfolders, the folder itself, dot-names and names outside photos/ give null.
        assertEquals("a.jpg", BackupArchive.safePhotoName("photos/a.jpg"))
        listOf("photos/../a.jpg", "photos/x/a.jpg", "photos/", "photos/.hidden", "ledger.db", "a.jpg")
            .forEach { assertNull(BackupArchive.safePhotoName(it), it) }
    }

    @Test
    fun validationStagesAWholeArchive() {
        val photos = File(dir, "photos").apply { mkdirs() }
        File(photos, "p1.jpg").writeBytes(byteArrayOf(1, 2))
        val stage = File(dir, "stage")
        // The return value is the staged ledger file; photos land under stage/photos.
        val staged = DesktopBackup.stageAndValidate(archive(LEDGER_VERSION, photos), stage)
        assertTrue(staged.isFile)
        assertEquals(listOf("p1.jpg"), File(stage, "photos").list()!!.toList())
    }

    @Test
    fun brokenOrNewerArchivesAreRefusedBeforeTheLedgerIsTouched() {
        // Four bad inputs: plain text, the first half of a good archive, a zip with a photo but no
        // ledger, and a ledger one version newer.
        val text = File(dir, "note.ajb").apply { writeText("این پشتیبان نیست") }
        val good = archive(LEDGER_VERSION).readBytes()
        val cut = File(dir, "cut.ajb").apply { writeBytes(good.copyOf(good.size / 2)) }
        val empty = File(dir, "empty.ajb").apply {
            ZipOutputStream(outputStream()).use { it.putNextEntry(ZipEntry("photos/a.jpg")); it.write(1); it.closeEntry() }
        }
        val newer = archive(LEDGER_VERSION + 1)
        for (bad in listOf(text, cut, empty, newer)) {
            // Each fails staging, `restoreFrom` returns a failure, and `ledgerClosed` stays false.
            assertFailsWith<Exception>(bad.name) { DesktopBackup.stageAndValidate(bad, File(dir, "s-${bad.name}")) }
            assertTrue(DesktopBackup.restoreFrom(bad).isFailure, bad.name)
            assertFalse(DesktopBackup.ledgerClosed, bad.name)
        }
        // The refusal of a newer archive says in its message that it is newer.
        val message = runCatching { DesktopBackup.stageAndValidate(newer, File(dir, "s2")) }.exceptionOrNull()?.message
        assertTrue(message!!.contains("تازه‌تر"), message)
    }
}
