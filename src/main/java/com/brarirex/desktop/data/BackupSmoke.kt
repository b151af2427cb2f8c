package com.brarirex.desktop.data

import com.brarirex.data.repo.Repo
import java.io.File
import java.nio.file.Files
import kotlin.system.exitProcess
import kotlinx.coroutines.runBlocking

/**
 * The backup smoke: the reset's promises (backupSmokeReset, failedSafetyBackupClearsNothing), each on a fresh
 * ledger with an order photo and the workshop logo.
 */

private var failed = 0

private fun check(name: String, body: suspend () -> Unit) {
    try {
        runBlocking { body() }
        println("OK    $name")
    } catch (t: Throwable) {
        failed++
        println("FAIL  $name"); println("        ${t.javaClass.name}: ${t.message}")
    }
}

/** A fresh workshop in [dir]: ledger, settings, backups folder and two photos, one the logo. */
private class Workshop(dir: File) {
    val ledger = File(dir, "ledger.db")
    val db = openDatabase(ledger)
    val repo = Repo(db)
    val settings = FileSettings(File(dir, "settings"))
    val backups = File(dir, "backups")
    val photos = File(dir, "photos").apply { mkdirs() }
    val orderPhoto = File(photos, "order-1.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
    val logo = File(photos, "logo.png").apply { writeBytes(byteArrayOf(4, 5, 6)) }

    init {
        // CompanyPrefs.logo reads this key; nothing else in the program sets it.
        settings.putString("company", "logo", logo.name)
    }
}

fun main() {
    println("backup smoke - KhayatYar desktop")
    println("=".repeat(52))
    val root = Files.createTempDirectory("khayatyar-backup").toFile()

    check("a reset is refused until a safety backup verifies, and then sweeps only what it holds") {
        Workshop(File(root, "reset")).run {
            // The good backup carries the ledger alone, so the order photo must survive it.
            val good = { f: File -> runCatching { db.checkpoint(); DesktopBackup.writeBackup(ledger, f, null); Unit } }
            try {
                backupSmokeReset(repo, settings, "پاک کن", backups, photos, good, orderPhoto, logo, db, ledger)
            } finally {
                db.close()
            }
        }
    }
    check("a failed safety backup clears nothing; a real one lets the order photos go") {
        Workshop(File(root, "reset-refused")).run {
            try {
                failedSafetyBackupClearsNothing(repo, settings, backups, photos, orderPhoto, logo, db, ledger)
            } finally {
                db.close()
            }
        }
    }

    root.deleteRecursively()
    println("=".repeat(52))
    println(if (failed == 0) "backup and reset verified" else "$failed backup check(s) FAILED")
    exitProcess(if (failed == 0) 0 else 1)
}
