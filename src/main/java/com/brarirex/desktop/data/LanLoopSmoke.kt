/*
 * Runs a standalone smoke program that drives the workshop LAN over loopback. A LanServer and
 * LanClient pair cover codes, brute-force blocking, request bodies and redirects, and then several
 * LanHub instances fed by a FakeHost cover auto-start and auto-stop. Each scenario runs inside
 * loopCheck, which turns any throw (normally from loopNeed) into a FAIL line and a bump of the
 * shared loopFailed counter, so the checks after it still run. The checks share one temp database,
 * server, client and hub and run in order, so later checks depend on what earlier ones left
 * behind, such as saved rows or a serving hub. The count from runHubLoop is added at the end,
 * everything is released in finally, and the exit code is 0 only when no check failed.
 */
package com.brarirex.desktop.data

import com.brarirex.data.entities.SyncRequest
import com.brarirex.data.repo.Repo
import com.brarirex.lan.HubOff
import com.brarirex.lan.LanClient
import com.brarirex.lan.LanGuard
import com.brarirex.lan.LanHub
import com.brarirex.lan.LanNetwork
import com.brarirex.lan.LanResult
import com.brarirex.lan.LanServer
import com.brarirex.prefs.DeviceMode
import com.brarirex.prefs.LanPrefs

import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.PrintStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.charset.Charset
import java.nio.file.Files
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicLong

import kotlin.concurrent.thread
import kotlin.system.exitProcess
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * The loopback round-trip of the workshop LAN, plus the auto-start / auto-stop
 * logic of [LanHub].
 *
 * It starts a real [LanServer] and a real [LanClient] talking over loopback
 * (with the client's loopback flag switched on), and a real [LanHub] whose
 * network probe is handed a [FakeHost], so the hub's decisions and lifecycle
 * can be driven without a router.
 *
 * Settings are switched on with [LanPrefs] directly.
 *
 * It cannot prove two machines reach each other over a real switch, or that a
 * firewall is open.
 */
fun main() {
    // Print in UTF-8 whatever the platform charset is. Run with
    // -Dfile.encoding=Cp1252 to put the checks under Windows's own default.
    System.setOut(PrintStream(FileOutputStream(FileDescriptor.out), true, "UTF-8"))
    // Both streams autoflush (the true argument), so each OK or FAIL line appears at once even if
    // the process is ended by exitProcess.
    System.setErr(PrintStream(FileOutputStream(FileDescriptor.err), true, "UTF-8"))
    println("lan loop smoke - KhayatYar desktop")
    println("=".repeat(52))
    // The charset printed here is the one the first check tests, so the log shows why that check
    // passed or failed.
    println("default charset: ${Charset.defaultCharset()}")

    // This one temp directory holds the database and every settings file below. The finally block
    // deletes it whatever the outcome.
    val dir = Files.createTempDirectory("khayatyar-lan").toFile()
    val db = openDatabase(File(dir, "lan.db"))
    val repo = Repo(db)

    // Takes only the first value the observeAll flow emits, which gives a snapshot of the stored
    // requests at the moment of the call. It is used to count rows before and after a request.
    suspend fun requests(): List<SyncRequest> = db.syncRequestDao().observeAll().first()

    // The server starts with this code. Later checks call changeCode with the same value to clear
    // the guard's blocks.
    val code = "482913"
    // freeLoopbackPort closes its socket before returning, so the port is free again for the
    // server to bind.
    val port = freeLoopbackPort()

    // One clock for the whole run, so the blocks can be aged five minutes at a
    // stroke instead of sleeping the test through them.
    val guardClock = AtomicLong(System.currentTimeMillis())
    // The guard reads guardClock instead of the wall clock. Only because of this does addAndGet in
    // the block check move the guard's time forward.
    val server = LanServer(
        db,
        InetAddress.getLoopbackAddress(),
        port,
        LanGuard({ guardClock.get() }),
    )
    val client = LanClient("127.0.0.1", code, port, true)
    val ahmad = "[T1] احمد"

    try {
        // This check fails whenever the default charset is UTF-8. A run started without a
        // non-UTF-8 file.encoding therefore records one FAIL here.
        loopCheck("the default charset is not UTF-8, so the Windows trap is live") {
            loopNeed(
                Charset.defaultCharset() != Charsets.UTF_8,
                "run with -Dfile.encoding=Cp1252; under UTF-8 this smoke cannot see the charset bug",
            )
        }

        loopCheck("the server binds the fixed loopback port") {
            loopNeed(server.start(code), "start() returned false")
            loopNeed(server.boundPort == port, "bound ${server.boundPort}, wanted $port")
        }

        loopCheck("without the test flag the client refuses loopback before any network call") {
            val r = runBlocking { LanClient("127.0.0.1", code, port, false).ping() }
            // The message is compared in full, so any change to that text in LanClient fails this
            // check.
            loopNeed(
                r is LanResult.Err && r.message == "\u0627\u06cc\u0646 \u0646\u0634\u0627\u0646\u06cc \u0645\u0627\u0644\u0650 \u0634\u0628\u06a9\u0647\u0654 \u06a9\u0627\u0631\u06af\u0627\u0647 \u0646\u06cc\u0633\u062a. \u0646\u0634\u0627\u0646\u06cc\u0650 \u062f\u0633\u062a\u06af\u0627\u0647\u0650 \u0627\u0635\u0644\u06cc \u0631\u0627 \u0627\u0632 \u0635\u0641\u062d\u0647\u0654 \u00ab\u06a9\u0627\u0631\u06af\u0627\u0647\u0650 \u0648\u0635\u0644\u00bb \u0631\u0648\u06cc \u0647\u0645\u0627\u0646 \u062f\u0633\u062a\u06af\u0627\u0647 \u0628\u062e\u0648\u0627\u0646\u06cc\u062f\u061b \u0645\u0639\u0645\u0648\u0644\u0627\u064b \u0628\u0627 \u06f1\u06f9\u06f2.\u06f1\u06f6\u06f8 \u06cc\u0627 \u06f1\u06f0 \u0634\u0631\u0648\u0639 \u0645\u06cc\u200c\u0634\u0648\u062f.",
                "got $r",
            )
        }

        loopCheck("ping answers") {
            val r = runBlocking { client.ping() }
            loopNeed(r is LanResult.Ok, "got $r")
        }

        loopCheck("a wrong code is refused") {
            // Only part of the message is matched, so the check still holds if the rest of the
            // wording changes.
            val r = runBlocking { LanClient("127.0.0.1", "000000", port, true).board() }
            loopNeed(r is LanResult.Err && r.message.contains("رمز"), "got $r")
        }

        // -- The brute-force guard ------------------------------------------

        loopCheck("ten wrong codes a minute, then this phone is shut out for five minutes - even with the right code") {
            val wrong = LanClient("127.0.0.1", "000000", port, true)

            // The right code must be accepted first. This shows the shutout that follows comes
            // from the ten guesses below and not from an earlier state.
            loopNeed(
                runBlocking { client.board() } is LanResult.Ok,
                "the right code was refused before any guessing",
            )
            // Each of the ten must get the plain wrong-code message. A blocked reply before the
            // tenth fails the loop with its number.
            repeat(10) { n ->
                val r = runBlocking { wrong.board() }
                loopNeed(
                    r is LanResult.Err && r.message == "رمزِ اتصال درست نیست.",
                    "wrong code ${n + 1}: $r",
                )
            }

            // The eleventh gets 429, not 401.
            val head = "GET /board HTTP/1.1\r\nX-Workshop-Code: 000000\r\n\r\n"
                .toByteArray(Charsets.ISO_8859_1)
            // A raw socket is used here so the status line itself can be read. No body is sent,
            // and rawExchange reads until the server closes the connection.
            val status = rawExchange(port, head, closeOutput = false)
            loopNeed(status.startsWith("HTTP/1.1 429"), "the 11th wrong code got «$status»")

            // And the right code cannot lift it; the refusal says how long is left.
            val right = runBlocking { client.board() }
            // The block must hold even for the right code. The refusal must also carry the
            // remaining-time wording being matched.
            loopNeed(
                right is LanResult.Err && right.message.contains("۵ دقیقه"),
                "the right code got through a block (a block that lifts for the right code " +
                    "tells the guesser it was right): $right",
            )

            // A ping during the block must still get Ok, so the block applies to data requests and
            // not to ping.
            loopNeed(
                runBlocking { client.ping() } is LanResult.Ok,
                "ping carries no data and must still answer",
            )

            // Five minutes later the phone is in again.
            guardClock.addAndGet(300_000L)
            // Moving guardClock forward by 300_000 ms (five minutes) is enough for the right code
            // to get through again.
            loopNeed(
                runBlocking { client.board() } is LanResult.Ok,
                "still shut out after five minutes",
            )
        }

        loopCheck("a new code lifts every block at once") {
            // Every client here connects from 127.0.0.1. The wrong client's ten guesses are
            // therefore expected to shut out the right-code client as well.
            val wrong = LanClient("127.0.0.1", "111111", port, true)
            repeat(10) { runBlocking { wrong.board() } }
            loopNeed(
                runBlocking { client.board() } is LanResult.Err,
                "ten wrong codes did not shut this phone out",
            )
            // Setting the same code again is enough to lift the block, as the following Ok shows.
            loopNeed(server.changeCode(code), "changeCode refused")
            loopNeed(
                runBlocking { client.board() } is LanResult.Ok,
                "the block survived a new code",
            )
        }

        loopCheck("forty wrong codes sent at once still get only ten answers; the rest are shut out") {
            // Concurrent guesses must be counted as they arrive, not after
            // they are answered.
            loopNeed(
                runBlocking { client.board() } is LanResult.Ok,
                "the right code was refused before the burst",
            )
            // With 40 sent at once, the check expects exactly 10 answered as a wrong code (401)
            // and the other 30 refused with 429.
            val n = 40
            val head = "GET /board HTTP/1.1\r\nX-Workshop-Code: 000000\r\n\r\n"
                .toByteArray(Charsets.ISO_8859_1)
            // All forty connections are opened before the latch opens, so setting up connections
            // does not spread the writes apart.
            val sockets = List(n) { Socket(InetAddress.getLoopbackAddress(), port).apply { soTimeout = 5_000 } }
            val go = CountDownLatch(1)
            val statuses = ConcurrentLinkedQueue<String>()
            val senders = sockets.map { s ->
                thread {
                    s.use {
                        go.await()   // all forty write together
                        // A timeout or reset is swallowed here, and that socket adds no status.
                        // The missing line then makes the counts miss 10 and 30.
                        runCatching {
                            it.getOutputStream().apply { write(head); flush() }
                            statuses.add(
                                String(it.getInputStream().readBytes(), Charsets.UTF_8).lineSequence().first(),
                            )
                        }
                    }
                }
            }
            go.countDown()
            // Each join waits at most 10 s, so one stuck sender cannot hang the run.
            senders.forEach { it.join(10_000) }

            val wrong401 = statuses.count { it.startsWith("HTTP/1.1 401") }
            val shutOut = statuses.count { it.startsWith("HTTP/1.1 429") }
            // The blocks are lifted before the assertion, so later checks start with a clear guard
            // even when this one fails.
            loopNeed(server.changeCode(code), "changeCode refused")
            loopNeed(
                wrong401 == 10 && shutOut == n - wrong401,
                "$wrong401 answered as a wrong code and $shutOut shut out, of $n guesses sent at once",
            )
        }

        loopCheck("an IPv6 peer is turned away (it can take a fresh address for every ten guesses)") {
            // "::1" is an address literal. If it cannot be resolved the result is null, and the
            // check prints a skip line and counts as OK.
            val loop6 = runCatching { InetAddress.getByName("::1") }.getOrNull()
            val p6 = freeLoopbackPort()
            // This server is built without a LanGuard argument and listens on its own port.
            val v6Server = loop6?.let { LanServer(db, it, p6) }
            if (v6Server == null || !v6Server.start(code)) {
                println("        (no IPv6 loopback here - skipped)")
            } else {
                try {
                    // A failed connect is rethrown with a clearer message, which fails the check
                    // rather than skipping it.
                    val socket = runCatching { Socket(loop6, p6) }
                        .getOrElse { throw IllegalStateException("could not reach the IPv6 test server: $it") }
                    val answer = socket.use { s ->
                        s.soTimeout = 5_000
                        // An IPv6 peer must not get a single byte back.
                        runCatching {
                            s.getOutputStream().apply {
                                write("GET /ping HTTP/1.1\r\n\r\n".toByteArray(Charsets.ISO_8859_1))
                                flush()
                            }
                            // This counts the bytes that arrive before the server closes. A
                            // timeout or reset counts as 0, so only bytes actually received fail
                            // the check.
                            s.getInputStream().readBytes().size
                        }.getOrDefault(0)
                    }
                    loopNeed(answer == 0, "an IPv6 peer got $answer bytes back")
                } finally {
                    // Stopping in finally frees the IPv6 port even when the assertion throws.
                    v6Server.stop()
                }
            }
        }

        // -- The long Dari request -------------------------------------------
        val dari = "خیاط احمد کارِ سفارشِ ۱۲ را تمام کرد؛ آستین\u200cها را دوباره دوخت. ".repeat(10).take(300)

        loopCheck("a 300-letter Dari request lands once, fast, byte for byte") {
            val started = System.nanoTime()
            val r = runBlocking { sendNoteRequest(client, ahmad, dari) }
            // nanoTime differences divided by 1_000_000 give whole milliseconds.
            val took = (System.nanoTime() - started) / 1_000_000
            println("        (round trip $took ms, body ${dari.toByteArray(Charsets.UTF_8).size} bytes)")
            loopNeed(r is LanResult.Ok, "got $r")
            loopNeed(took < 2_000, "took $took ms - the reader is waiting for bytes that never come")

            // Expecting exactly one row relies on this being the first request saved to this
            // database in the run.
            val rows = runBlocking { requests() }
            loopNeed(rows.size == 1, "expected exactly one row, got ${rows.size}")
            // The note is compared whole. On a mismatch only the first 40 characters are printed.
            loopNeed(rows[0].note == dari, "the Dari text did not round-trip: «${rows[0].note.take(40)}…»")
            loopNeed(rows[0].worker == ahmad, "worker became «${rows[0].worker}»")
        }

        // -- Resending the same press ----------------------------------------
        loopCheck("the same press sent again is not saved twice") {
            val r = runBlocking { sendNoteRequestAgain(client, ahmad, dari) }
            loopNeed(r is LanResult.Ok, "got $r")
            // The cast is reached only after loopNeed has confirmed Ok, because a failed loopNeed
            // throws first.
            val ok = r as LanResult.Ok<String>
            loopNeed("پیش\u200cتر" in ok.value, "the worker should hear it was already received: ${ok.value}")
            // The row count must still be 1 after the resend. The reply must instead carry the
            // already-received wording.
            loopNeed(runBlocking { requests() }.size == 1, "a resend created a second row")
        }

        loopCheck("a tailor cannot report another tailor's work") {
            // loopCheck marks this check failed if the suspend function throws.
            runBlocking { runSewingScenario(db, client, ahmad, repo) }
        }

        loopCheck("a tailor's own work completes through approval") {
            runBlocking { ownWorkCompletesThroughApproval(db, ahmad, client, repo) }
        }

        loopCheck("a second partial report of the same job is kept, not merged") {
            runBlocking { partialReportsKeptApart(db, ahmad, client, repo) }
        }

        loopCheck("attendance takes the time the button was pressed, not the approval time") {
            runBlocking { attendanceTakesPressTime(client, ahmad, db, repo) }
        }

        loopCheck("an OUT approved before its IN brings the IN with it") {
            runBlocking { checkInOutApproval(db, repo) }
        }

        loopCheck("a refused approval leaves nothing behind (the transaction rolls back)") {
            runBlocking { secondOutRefused(db, repo) }
        }

        loopCheck("a truncated body is refused and nothing is saved") {
            // The count is taken first so the check can compare it afterwards, without depending
            // on rows saved by earlier checks.
            val before = runBlocking { requests() }.size
            val body = """{"type":"NOTE","worker":"$ahmad","note":"نیمه"}""".toByteArray(Charsets.UTF_8)
            // Promise forty bytes more than will ever arrive.
            val head = "POST /request HTTP/1.1\r\nX-Workshop-Code: $code\r\n" +
                "Content-Length: ${body.size + 40}\r\n\r\n"
            // closeOutput shuts the write side, so the server reaches end of stream 40 bytes short
            // of the declared length. It must answer 400 and save no row.
            val status = rawExchange(port, head.toByteArray(Charsets.ISO_8859_1) + body, closeOutput = true)
            loopNeed(status.startsWith("HTTP/1.1 400"), "got «$status»")
            loopNeed(runBlocking { requests() }.size == before, "half a request was saved")
        }

        loopCheck("an oversized body is refused with 413 before it is read") {
            val head = "POST /request HTTP/1.1\r\nX-Workshop-Code: $code\r\n" +
                "Content-Length: 65537\r\n\r\n"
            // Only the head is sent and output stays open. The 413 must come from the declared
            // length of 65537 alone, before any body bytes are waited for.
            val status = rawExchange(port, head.toByteArray(Charsets.ISO_8859_1), closeOutput = false)
            loopNeed(status.startsWith("HTTP/1.1 413"), "got «$status»")
        }

        loopCheck("a redirect is not followed, so the code never leaves for another host") {
            // A 302 from the workshop address must end the call; following it
            // would send the code header to the host the Location names.
            val loop = InetAddress.getLoopbackAddress()
            // Two ephemeral loopback listeners are used. trap answers every request with a 302,
            // and elsewhere is the host named in the Location header.
            ServerSocket(0, 5, loop).use { elsewhere ->
                ServerSocket(0, 5, loop).use { trap ->
                    val trapThread = thread(isDaemon = true) {
                        runCatching {
                            trap.accept().use { s ->
                                s.soTimeout = 5_000
                                val reader = s.getInputStream().bufferedReader(Charsets.ISO_8859_1)
                                // Read the request head up to its blank line.
                                do {
                                    // readLine returns null at end of stream, so the loop also
                                    // ends if the client closes early.
                                    val line = reader.readLine()
                                } while (!line.isNullOrEmpty())
                                s.getOutputStream().apply {
                                    // The declared Content-Length of 11 matches the eleven bytes
                                    // of {"ok":true}.
                                    write(
                                        ("HTTP/1.1 302 Found\r\n" +
                                            "Location: http://127.0.0.1:${elsewhere.localPort}/board\r\n" +
                                            "Content-Type: application/json\r\nContent-Length: 11\r\n" +
                                            "Connection: close\r\n\r\n{\"ok\":true}").toByteArray(Charsets.ISO_8859_1),
                                    )
                                    flush()
                                }
                            }
                        }
                    }

                    val started = System.nanoTime()
                    val r = runBlocking { LanClient("127.0.0.1", code, trap.localPort, true).board() }
                    val took = (System.nanoTime() - started) / 1_000_000
                    // The join waits at most 2 s. The trap thread's own work is bounded by its 5 s
                    // socket timeout.
                    trapThread.join(2_000)

                    // Nothing may have connected to the redirect target at all.
                    elsewhere.soTimeout = 300
                    // accept times out after 300 ms when nobody connected. runCatching turns that
                    // timeout into null, which is the passing case.
                    val leaked = runCatching {
                        elsewhere.accept().use { s ->
                            s.soTimeout = 1_000
                            // Up to 512 bytes of whatever arrived are kept only to show them in
                            // the failure message.
                            String(s.getInputStream().readNBytes(512), Charsets.ISO_8859_1)
                        }
                    }.getOrNull()
                    loopNeed(
                        leaked == null,
                        "the client followed the redirect and sent: ${leaked?.lineSequence()?.take(4)?.joinToString(" | ")}",
                    )
                    loopNeed(r is LanResult.Err, "a redirect was taken as an answer: $r")
                    loopNeed(took < 2_000, "took $took ms")
                }
            }
        }

        loopCheck("stop and start twice on the same port") {
            // Two full stop-then-start rounds on the same port. Each round must bind again and
            // answer a ping.
            repeat(2) { round ->
                server.stop()
                loopNeed(server.start(code), "restart ${round + 1} could not bind port $port")
                val r = runBlocking { client.ping() }
                loopNeed(r is LanResult.Ok, "after restart ${round + 1}: $r")
            }
        }

        // -- The hub's auto-start / auto-stop ------------------------------
        // Everything below runs a real LanHub over loopback, with a fake host
        // standing in for the network probe.
        val workshop = LanNetwork("192.168.77.0/24", "192.168.77.1", "a4:2b:b0:02:34:56")
        // The cafe copy differs only in its MAC. Subnet and gateway match the workshop, so the MAC
        // alone must tell the two apart.
        val cafe = workshop.copy(mac = "10:fe:ed:00:00:01")
        val hubCode = "551177"
        val hubSettings = FileSettings(File(dir, "hub-settings"))
        LanPrefs.setMode(hubSettings, DeviceMode.MAIN)
        LanPrefs.setCode(hubSettings, hubCode)
        LanPrefs.setNetwork(hubSettings, workshop.encode())
        // FakeHost maps a local address to a network. setNets swaps that map later to move the
        // host between places.
        val host = FakeHost(db, mapOf("192.168.77.7" to workshop))
        val licence = CompletableDeferred<Unit>()
        val hubPort = freeLoopbackPort()
        // 100ms ticks keep the hub's intervals well inside the test's timeouts.
        val hub = LanHub(
            InetAddress.getLoopbackAddress(),
            hubPort,
            licenceReady = { licence.await() },
            tickMillis = 100,
            oneMoreTickMillis = 100,
        )
        val hubClient = LanClient("127.0.0.1", hubCode, hubPort, true)
        // Extra hubs collect here so they can all be stopped before the process ends.
        val extra = mutableListOf<LanHub>()

        loopCheck("auto-start waits for the licence, then binds on the workshop network") {
            hub.autoStart(hubSettings, host)
            // 400 ms is four ticks of 100 ms, long enough for the hub to have acted if it were
            // going to bind early.
            Thread.sleep(400)
            loopNeed(!listening(hubPort), "the port was taken before the licence was read")
            loopNeed(hub.state.value.off == HubOff.WAITING, "state ${hub.state.value}")

            licence.complete(Unit)
            // waitFor polls every 20 ms for up to 3 s, so this passes as soon as the hub reports
            // serving.
            loopNeed(waitFor(3_000) { hub.state.value.serving }, "not serving after the licence: ${hub.state.value}")
            loopNeed(hub.boundPort == hubPort, "bound ${hub.boundPort}, wanted $hubPort")
            // It can actually be reached, not merely reported.
            loopNeed(
                runBlocking { hubClient.ping() } is LanResult.Ok,
                "the auto-started hub did not answer",
            )
        }

        loopCheck("a second auto-start in the same process changes nothing (a phone rotation must not undo the owner)") {
            // The hub is already serving from the previous check. A repeat autoStart must leave it
            // in that state.
            hub.autoStart(hubSettings, host)
            loopNeed(hub.state.value.serving, "a second autoStart disturbed a serving hub: ${hub.state.value}")
        }

        loopCheck("the hub counts a phone that reached it once, a ping counts, a wrong code does not") {
            // The ping above came with the right code, so one phone has been seen.
            val seen = hub.seen.value
            // Only the right-code ping from the earlier check has reached the hub, so exactly one
            // address is expected.
            loopNeed(
                seen.lastOk.keys == setOf("127.0.0.1"),
                "after one right-code request the hub saw ${seen.lastOk.keys}",
            )
            // lastAt may be null, and 0 stands in for it so the comparisons below still work.
            val first = seen.lastAt ?: 0L

            // The 5 ms pauses make a later timestamp strictly greater than first at millisecond
            // resolution.
            Thread.sleep(5)
            val wrong = runBlocking { LanClient("127.0.0.1", "000000", hubPort, true).board() }
            loopNeed(wrong is LanResult.Err, "a wrong code was answered: $wrong")
            // An unchanged lastAt after the wrong code shows that the refused request was not
            // recorded.
            loopNeed(hub.seen.value.lastAt == first, "a wrong code was counted as a phone")

            Thread.sleep(5)
            loopNeed(runBlocking { hubClient.ping() } is LanResult.Ok, "ping failed")
            val after = hub.seen.value
            // The same address pinging again must move lastAt forward without adding a second
            // entry.
            loopNeed(
                after.lastOk.size == 1 && (after.lastAt ?: 0L) > first,
                "a ping was not counted, or one phone became two: ${after.lastOk}",
            )
        }

        loopCheck("at a cafe with the same router model the hub shuts, and opens again back at the workshop") {
            // Only the MAC changes, so the hub must notice the change itself and close the port.
            host.setNets(mapOf("192.168.77.7" to cafe))
            loopNeed(
                waitFor(3_000) { hub.state.value.off == HubOff.OTHER_NETWORK },
                "still ${hub.state.value} at the cafe",
            )
            loopNeed(!listening(hubPort), "the port stayed open at the cafe")

            host.setNets(mapOf("192.168.77.7" to workshop))
            loopNeed(
                waitFor(3_000) { hub.state.value.serving },
                "did not come back at the workshop: ${hub.state.value}",
            )
            loopNeed(
                runBlocking { hubClient.ping() } is LanResult.Ok,
                "back at the workshop but not answering",
            )
        }

        loopCheck("Wi-Fi gone for a moment: a serving hub keeps listening") {
            // An empty map means no network at all. After four ticks the hub must still be
            // serving.
            host.setNets(emptyMap())
            Thread.sleep(400)
            loopNeed(hub.state.value.serving, "a Wi-Fi blink shut the hub: ${hub.state.value}")
            // The workshop is restored so the next checks begin from it.
            host.setNets(mapOf("192.168.77.7" to workshop))
        }

        loopCheck("a new code swaps in place: same port, the old code refused, the new one accepted") {
            // Both the settings and the running hub get the new code. The bound port must stay the
            // same.
            LanPrefs.setCode(hubSettings, "662288")
            loopNeed(hub.changeCode("662288"), "changeCode refused")
            loopNeed(hub.boundPort == hubPort, "the port moved to ${hub.boundPort}")

            val old = runBlocking { hubClient.board() }
            // The old code must now get the ordinary wrong-code message.
            loopNeed(old is LanResult.Err && old.message == "رمزِ اتصال درست نیست.", "old code: $old")
            val fresh = runBlocking { LanClient("127.0.0.1", "662288", hubPort, true).board() }
            loopNeed(fresh is LanResult.Ok, "new code: $fresh")
        }

        loopCheck("the owner's stop sticks") {
            // After stop the port must close. A following autoStart must leave the state STOPPED.
            hub.stop()
            loopNeed(!listening(hubPort), "stop() left the port open")
            hub.autoStart(hubSettings, host)
            Thread.sleep(400)
            loopNeed(
                hub.state.value.off == HubOff.STOPPED && !listening(hubPort),
                "auto-start undid the owner's stop: ${hub.state.value}",
            )
        }

        loopCheck("a manual start makes this network the workshop") {
            // Only subnet and gateway are given here, and the MAC takes the constructor's default.
            val there = LanNetwork("10.9.8.0/24", "10.9.8.1")
            host.setNets(mapOf("10.9.8.20" to there))
            loopNeed(hub.start(hubSettings, host), "manual start failed: ${hub.state.value}")
            // The start must write this network into the settings, and the value read back must
            // decode to there.
            loopNeed(
                waitFor(3_000) { LanNetwork.decode(LanPrefs.network(hubSettings)) == there },
                "remembered «${LanPrefs.network(hubSettings)}», wanted ${there.encode()}",
            )
            hub.stop()
            // Back to the workshop for the rest of the run.
            host.setNets(mapOf("192.168.77.7" to workshop))
            // Resetting the remembered network undoes what the manual start wrote.
            LanPrefs.setNetwork(hubSettings, workshop.encode())
        }

        loopCheck("auto-start at a cafe never binds") {
            val p2 = freeLoopbackPort()
            // A separate hub on its own port. Its licenceReady returns at once, so only the
            // network decides whether it binds.
            val away = LanHub(
                InetAddress.getLoopbackAddress(),
                p2,
                licenceReady = {},
                tickMillis = 100,
                oneMoreTickMillis = 100,
            )
            extra += away
            // It reads the same settings, whose remembered network is the workshop, but its host
            // reports the cafe.
            away.autoStart(hubSettings, FakeHost(db, mapOf("192.168.77.7" to cafe)))
            loopNeed(
                waitFor(3_000) { away.state.value.off == HubOff.OTHER_NETWORK },
                "state ${away.state.value}",
            )
            loopNeed(!listening(p2), "the hub bound at the cafe")
        }

        loopCheck("a hub upgraded from 1.9.0 (no network remembered) waits for the owner instead of guessing") {
            // A main device with a code but no remembered network must not
            // trust the network it happens to be on.
            val legacy = FileSettings(File(dir, "old-hub-settings"))
            LanPrefs.setMode(legacy, DeviceMode.MAIN)
            LanPrefs.setCode(legacy, hubCode)
            val p3 = freeLoopbackPort()
            val old = LanHub(
                InetAddress.getLoopbackAddress(),
                p3,
                licenceReady = {},
                tickMillis = 100,
                oneMoreTickMillis = 100,
            )
            extra += old
            old.autoStart(legacy, FakeHost(db, mapOf("192.168.77.7" to workshop)))
            loopNeed(
                waitFor(3_000) { old.state.value.off == HubOff.NEW_NETWORK },
                "state ${old.state.value}",
            )
            loopNeed(!listening(p3), "an unknown network was trusted")
        }

        loopCheck("after a restore, the next opening of the app shares again (a phone's process outlives «close the app»)") {
            hub.stopForRestore()
            loopNeed(!listening(hubPort), "stopForRestore left the port open")
            hub.autoStart(hubSettings, host)
            loopNeed(
                waitFor(3_000) { hub.state.value.serving },
                "not serving after restore and reopening: ${hub.state.value}",
            )
            loopNeed(
                runBlocking { hubClient.ping() } is LanResult.Ok,
                "serving but not answering",
            )
        }

        loopCheck("a device that is not the main one never looks at the network (no route/arp at every launch)") {
            // In this fresh settings file the mode was never set to MAIN, so the hub must settle
            // on NOT_MAIN.
            val plain = FileSettings(File(dir, "plain-settings"))
            val probe = FakeHost(db, mapOf("192.168.77.7" to workshop))
            val p4 = freeLoopbackPort()
            val idle = LanHub(
                InetAddress.getLoopbackAddress(),
                p4,
                licenceReady = {},
                tickMillis = 100,
                oneMoreTickMillis = 100,
            )
            extra += idle
            idle.autoStart(plain, probe)
            loopNeed(
                waitFor(3_000) { idle.state.value.off == HubOff.NOT_MAIN },
                "state ${idle.state.value}",
            )
            // looked must stay 0. The hub has to reach NOT_MAIN without probing the network.
            loopNeed(
                probe.looked == 0,
                "a device that is not the main one looked at the network ${probe.looked} times",
            )
            loopNeed(!listening(p4), "a device that is not the main one bound")
        }

        // The hubs go down here, so the process can end.
        hub.stop()
        // Every extra hub is stopped before runHubLoop, whose failure count joins the total.
        extra.forEach { it.stop() }
        loopFailed += runHubLoop(dir)
    } finally {
        server.stop()
        // runCatching keeps a failing close from skipping the directory deletion after it.
        runCatching { db.closeConnection() }
        dir.deleteRecursively()
    }

    println("=".repeat(52))
    // exitProcess is called on both paths, which also ends any threads still left running.
    if (loopFailed == 0) {
        println("lan loop verified")
        exitProcess(0)
    }
    println("$loopFailed lan loop checks FAILED")
    exitProcess(1)
}

/**
 * This is the shared failure tally. loopCheck and the runHubLoop result in main both add to it.
 */
private var loopFailed = 0

/**
 * It catches Throwable, so assertion errors and unexpected exceptions alike mark FAIL and let the
 * next check run.
 */
private fun loopCheck(name: String, body: () -> Unit) {
    try {
        body()
        println("OK    $name")
    } catch (t: Throwable) {
        loopFailed++
        println("FAIL  $name")
        println("        ${t.javaClass.name}: ${t.message}")
    }
}

/**
 * The function is internal, so other files in the module can use the same assertion.
 */
internal fun loopNeed(cond: Boolean, msg: String) {
    if (!cond) throw IllegalStateException(msg)
}

/** Polls [cond] every 20 ms for up to [ms] milliseconds. */
private fun waitFor(ms: Long, cond: () -> Boolean): Boolean {
    val until = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < until) {
        if (cond()) return true
        Thread.sleep(20)
    }
    // One last check after the deadline counts a condition that became true during the final
    // sleep.
    return cond()
}

/**
 * Success means something accepted a connection on the port within 500 ms. A refusal or a timeout
 * counts as not listening.
 */
private fun listening(port: Int): Boolean = runCatching {
    Socket().use { it.connect(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 500) }
}.isSuccess

/**
 * Binding port 0 lets the system choose a free port. The socket is closed before the number is
 * returned.
 */
private fun freeLoopbackPort(): Int =
    ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }

/** Sends [bytes] as they are and returns the first line of the answer. */
private fun rawExchange(port: Int, bytes: ByteArray, closeOutput: Boolean): String =
    Socket(InetAddress.getLoopbackAddress(), port).use { s ->
        s.soTimeout = 5_000
        s.getOutputStream().apply { write(bytes); flush() }
        // Shutting the output lets the server see end of stream, which the truncated-body check
        // depends on.
        if (closeOutput) s.shutdownOutput()
        // readBytes waits for the server to close the connection. If that takes more than 5 s the
        // read times out and the calling check fails.
        String(s.getInputStream().readBytes(), Charsets.UTF_8).lineSequence().first()
    }
