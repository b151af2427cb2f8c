package com.brarirex.desktop.data

import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import androidx.sqlite.execSQL
import com.brarirex.data.entities.AttendanceRecord
import com.brarirex.data.entities.SyncRequest
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DesktopLedgerTest {
    @TempDir
    lateinit var dir: File

    private fun version(file: File): Long = BundledSQLiteDriver().open(file.path).use { c ->
        c.prepare("PRAGMA user_version").use { it.step(); it.getLong(0) }
    }

    @Test
    fun newLedgerOpensAtVersion67AndReopens() {
        val file = File(dir, "ledger.db")
        openDatabase(file).apply {
            runBlocking {
                attendanceDao().insert(AttendanceRecord(employee = "احمد", checkIn = 1_000, checkOut = 2_000))
                // A record that already has a check-out is not open, so findOpen gives null while
                // findLast still returns the same row.
                assertNull(attendanceDao().findOpen("احمد"))
                assertEquals(2_000L, attendanceDao().findLast("احمد")?.checkOut)
            }
            closeConnection()
        }
        assertEquals(67L, version(file))
        // The second open checks the stored identity and every table against the schema.
        openDatabase(file).apply {
            assertEquals(1_000L, runBlocking { attendanceDao().findLast("احمد") }?.checkIn)
            closeConnection()
        }
    }

    @Test
    fun v66LedgerIsSteppedTo67KeepingItsRows() {
        val file = File(dir, "old.db")
        openDatabase(file).apply {
            runBlocking { syncRequestDao().insert(SyncRequest(deviceName = "d", worker = "w", type = "NOTE", summary = "s")) }
            closeConnection()
        }
        // Take the file back to the shape the app had at 66.
        BundledSQLiteDriver().open(file.path).use { c ->
            c.execSQL("DROP INDEX `index_sync_requests_clientKey`")
            for (col in listOf("clientKey", "clientAt", "receivedAt", "deviceId", "protocol")) {
                c.execSQL("ALTER TABLE `sync_requests` DROP COLUMN `$col`")
            }
            for (t in listOf("lan_devices", "lan_commands", "lan_hub")) c.execSQL("DROP TABLE `$t`")
            // The stored identity and user_version are both set back to 66, so the next
            // openDatabase treats the file as the old version and must step it forward.
            c.execSQL("UPDATE room_master_table SET identity_hash = '66'")
            c.execSQL("PRAGMA user_version = 66")
        }
        openDatabase(file).apply {
            val rows = runBlocking { syncRequestDao().all() }
            // The row written before the downgrade comes back with protocol 1 and a null
            // clientKey, so the migration gives defaults to the columns it adds again.
            assertEquals(listOf(1 to null), rows.map { it.protocol to it.clientKey })
            // The dropped lan tables are recreated empty, so no hub row exists yet.
            assertNull(runBlocking { lanDao().hub() })
            closeConnection()
        }
        assertEquals(67L, version(file))
    }

    @Test
    fun aFileThatIsNoLedgerFailsToOpen() {
        // The file holds only text and has no SQLite header, so openDatabase must fail and not
        // treat it as a ledger.
        val file = File(dir, "junk.db").apply { writeText("not a ledger, just text that is long enough to be read") }
        assertThrows(Exception::class.java) { openDatabase(file) }
    }
}
