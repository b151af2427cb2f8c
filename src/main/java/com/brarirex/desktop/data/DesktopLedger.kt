package com.brarirex.desktop.data

import androidx.room.Room
import androidx.room.migration.Migration
import androidx.room.useReaderConnection
import androidx.room.useWriterConnection
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import androidx.sqlite.execSQL
import com.brarirex.data.Db
import com.brarirex.data.SCHEMA_STEPS
import com.brarirex.data.repo.Repo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/** The ledger's schema version, as [DesktopDatabaseOpenDelegate] declares it. */
const val LEDGER_VERSION = 67

/** The program's data folder: `-Dkhayatyar.data=DIR`, else `KhayatYar` in the user's home. */
fun dataDir(): File =
    File(System.getProperty("khayatyar.data") ?: File(System.getProperty("user.home"), "KhayatYar").path)

fun backupsDir(): File = File(dataDir(), "backups")

fun photosDir(): File = File(dataDir(), "photos")

/**
 * Opens the ledger in [file], creating it when absent. An older ledger is taken to the current
 * version through [SCHEMA_STEPS]; the schema is validated before this returns, so a file that
 * cannot be used fails here.
 */
fun openDatabase(file: File): DesktopDatabase {
    file.absoluteFile.parentFile?.mkdirs()
    val steps = SCHEMA_STEPS.map { step ->
        object : Migration(step.from, step.to) {
            override fun migrate(connection: SQLiteConnection) = step.sql.forEach { connection.execSQL(it) }
        }
    }
    val db = Room.databaseBuilder<DesktopDatabase>(file.absolutePath) { DesktopDatabase_Impl() }
        .setDriver(BundledSQLiteDriver())
        .setQueryCoroutineContext(Dispatchers.IO)
        .addMigrations(*steps.toTypedArray())
        .build()
    try {
        runBlocking { db.useReaderConnection { } }
    } catch (e: Throwable) {
        db.close()
        throw e
    }
    return db
}

/** Writes the WAL back into the ledger file, so a copy of the file alone holds every row. */
fun Db.checkpoint() {
    runBlocking { useWriterConnection { it.usePrepared("PRAGMA wal_checkpoint(TRUNCATE)") { st -> st.step() } } }
}

fun Db.closeConnection() = close()

/** The app's one ledger, `ledger.db` in [dataDir], opened on first use. */
object DesktopLedger {
    private val db: Result<DesktopDatabase> by lazy { runCatching { openDatabase(file()) } }
    private val repo: Result<Repo> by lazy { db.map { Repo(it) } }

    fun file(): File = File(dataDir(), "ledger.db")

    fun db(): Result<DesktopDatabase> = db

    fun repo(): Result<Repo> = repo
}
