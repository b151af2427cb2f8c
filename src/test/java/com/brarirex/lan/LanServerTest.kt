/*
 * Drives LanServer, the request endpoint guarded by a workshop code, on loopback. Raw sockets send
 * broken HTTP, and LanClient sends real requests. The server is created and started lazily the
 * first time a test touches it and is stopped after each test. saved counts every stored sync
 * request, which shows that refused or repeated sends store nothing extra.
 */
package com.brarirex.lan

import com.brarirex.data.LedgerTest
import com.brarirex.data.entities.SewingAssignment
import com.brarirex.ui.vm.BoardRow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.InetAddress
import java.net.Socket

class LanServerTest : LedgerTest() {
    /**
     * Port 0 lets the system choose, and boundPort gives the chosen port to the sockets and
     * clients below.
     */
    private val server by lazy { LanServer(db, InetAddress.getLoopbackAddress(), 0).also { it.start("482913") } }

    @AfterEach
    fun stop() = server.stop()

    private fun saved() = runBlocking { db.syncRequestDao().observeAll().first().size }

    /** Sends [head] and [body] as they are, ends the output when [end], and returns the status line. */
    private fun send(head: String, body: ByteArray = ByteArray(0), end: Boolean = true): String =
        Socket(InetAddress.getLoopbackAddress(), server.boundPort).use { s ->
            s.soTimeout = 5_000
            // The head goes out as ISO-8859-1, one byte per character, and the body is appended as
            // raw UTF-8 bytes.
            s.getOutputStream().write(head.toByteArray(Charsets.ISO_8859_1) + body)
            // Shutting the output tells the server no more bytes are coming; with end false the
            // socket stays open, so the server must answer without waiting for a body.
            if (end) s.shutdownOutput()
            // Reads the whole answer until the server closes, and keeps only the status line.
            s.getInputStream().readBytes().toString(Charsets.UTF_8).lineSequence().first()
        }

    /**
     * Content-Length is passed apart from the body, so a test can declare more bytes than it
     * sends.
     */
    private fun post(length: Int) = "POST /request HTTP/1.1\r\nX-Workshop-Code: 482913\r\nContent-Length: $length\r\n\r\n"

    @Test
    fun `a truncated body is 400 and saves nothing, an oversized one is 413 before it is read`() {
        val body = """{"type":"NOTE","worker":"[T1] احمد","note":"نیمه"}""".toByteArray(Charsets.UTF_8)
        // Declares 40 more bytes than are sent and then closes, so the body is short and must be
        // refused with 400.
        assertTrue(send(post(body.size + 40), body).startsWith("HTTP/1.1 400"))
        // No body is sent and the output stays open, so a 413 shows the server refused on the
        // declared length alone.
        assertTrue(send(post(65_537), end = false).startsWith("HTTP/1.1 413"))
        // A wrong workshop code on GET /board gets 401.
        assertTrue(send("GET /board HTTP/1.1\r\nX-Workshop-Code: 1\r\n\r\n").startsWith("HTTP/1.1 401"))
        assertEquals(0, saved())
    }

    @Test
    fun `the same press sent twice is saved once and answered as already received`() {
        val client = LanClient("127.0.0.1", "482913", server.boundPort, true)
        val first = runBlocking { client.sendRequest("گوشی", "[T1] احمد", "NOTE", "پیام", note = "فردا دیرتر می‌آیم") }
        val again = runBlocking { client.sendRequest("گوشی", "[T1] احمد", "NOTE", "پیام", note = "فردا دیرتر می‌آیم") }
        assertEquals(LanResult.Ok(LanV1.RECEIVED), first)
        // Identical requests: the first is RECEIVED, the repeat is ALREADY, and only one row is
        // stored.
        assertEquals(LanResult.Ok(LanV1.ALREADY), again)
        assertEquals(1, saved())
    }

    @Test
    fun `sewing reports add up to the pieces given, and another tailor's job is refused, the board lists open jobs`() {
        // insert returns the new job id, which the board row and the reports refer to.
        val job = runBlocking { db.sewingAssignmentDao().insert(SewingAssignment(orderId = "o", orderCode = "AJ-3", tailorLabel = "[T1] احمد", qty = 10, unitWage = 10)) }
        val client = LanClient("127.0.0.1", "482913", server.boundPort, true)
        // The board lists the open job with its quantity of 10.
        assertEquals(LanResult.Ok(listOf(BoardRow(job, "AJ-3", "[T1] احمد", 10))), runBlocking { client.board() })
        fun report(worker: String) = runBlocking { client.sendRequest("گوشی", worker, "SEWING_DONE", "AJ-3", job, quantity = 5) }
        assertEquals(LanResult.Ok(LanV1.RECEIVED), report("[T1] احمد"))
        // Two reports of 5 add up to the 10 pieces given, so both are received even though they
        // are identical.
        assertEquals(LanResult.Ok(LanV1.RECEIVED), report("[T1] احمد"))
        // A third report of 5 would go past the 10 given, and is answered ALREADY.
        assertEquals(LanResult.Ok(LanV1.ALREADY), report("[T1] احمد"))
        // A tailor other than the one on the job gets NOT_YOURS.
        assertEquals(LanResult.Err(LanV1.NOT_YOURS), report("[T2] محمود"))
        // Only the two accepted reports are stored.
        assertEquals(2, saved())
    }
}
