package com.brarirex.util

import java.io.File
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The `.ajb` backup archive: a ZIP holding the ledger file as [LEDGER] and each photo as
 * `photos/<name>`.
 */
object BackupArchive {
    const val LEDGER = "ledger.db"
    const val PHOTOS = "photos/"

    enum class Format { ZIP, SQLITE, OTHER }

    /** The kind of file from its first bytes. */
    fun detect(head: ByteArray): Format = when {
        head.startsWith("PK\u0003\u0004") -> Format.ZIP
        head.startsWith("SQLite format 3\u0000") -> Format.SQLITE
        else -> Format.OTHER
    }

    private fun ByteArray.startsWith(magic: String): Boolean {
        val m = magic.toByteArray(Charsets.ISO_8859_1)
        return size >= m.size && m.indices.all { this[it] == m[it] }
    }

    /**
     * The bare file name of a photo entry, or null when the entry is not a photo or its name
     * could leave the photos folder (sub-folders, `..`, hidden names).
     */
    fun safePhotoName(entry: String): String? {
        if (!entry.startsWith(PHOTOS)) return null
        val name = entry.removePrefix(PHOTOS)
        if (name.isEmpty() || name.startsWith('.') || name.contains('/') || name.contains('\\')) return null
        return name
    }
}

object BackupArchiveIo {
    /** Writes the archive of [ledger] and the files in [photos] to [out]; returns the photo count. */
    fun write(ledger: File, photos: File?, out: OutputStream): Int {
        val files = photos?.listFiles()?.filter { it.isFile && BackupArchive.safePhotoName(BackupArchive.PHOTOS + it.name) != null }
            .orEmpty().sortedBy { it.name }
        ZipOutputStream(out.buffered()).use { zip ->
            zip.putNextEntry(ZipEntry(BackupArchive.LEDGER))
            ledger.inputStream().use { it.copyTo(zip) }
            zip.closeEntry()
            files.forEach { f ->
                zip.putNextEntry(ZipEntry(BackupArchive.PHOTOS + f.name))
                f.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
        return files.size
    }
}
