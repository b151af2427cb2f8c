/*
 * Drives the LAN hub over loopback against a fresh ledger, prints each named check as OK or FAIL
 * and returns how many failed; the small helpers after runHubLoop are shared with check functions
 * kept in their own files. runHubLoop sets the settings to main mode with a pairing code and a
 * network, starts one hub on a free port whose time comes from a shared AtomicLong, and pairs
 * three phones. The checks must run in this order: every later check uses the credentials set
 * while pairing, and forgedKeysBlock advances the shared clock. The finally block stops the hub
 * and every extra hub a check registered.
 */
package com.brarirex.desktop.data

import com.brarirex.data.repo.Repo
import com.brarirex.lan.DeviceCred
import com.brarirex.lan.HubClient
import com.brarirex.lan.HubEnvelope
import com.brarirex.lan.HubRole
import com.brarirex.lan.LanHub
import com.brarirex.lan.LanResult
import com.brarirex.lan.PairVia
import com.brarirex.lan.PhoneInfo
import com.brarirex.lan.SyncAsk
import com.brarirex.lan.SyncReply
import com.brarirex.lan.SyncResult
import com.brarirex.lan.hubTransport
import com.brarirex.lan.wireItem
import com.brarirex.prefs.DeviceMode
import com.brarirex.prefs.LanPrefs
import com.brarirex.util.randomUuid
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * The v2 hub over loopback, on a ledger of its own in [dir]: pairing, the sealed sync with its
 * replay and block rules, the phone's outbox, revocation, and the moved ledger. Prints OK/FAIL per
 * check like the lan loop smoke and returns how many failed.
 */
fun runHubLoop(dir: File): Int = runBlocking {
    // Incremented by check and returned as the run's result; 0 means every check passed.
    var failed = 0
    // Catches any Throwable, not only failed conditions, so one check's failure is printed and
    // counted and the run goes on to the next.
    suspend fun check(name: String, body: suspend () -> Unit) {
        try {
            body()
            println("OK    $name")
        } catch (t: Throwable) {
            failed++
            println("FAIL  $name")
            println("        ${t.javaClass.name}: ${t.message}")
        }
    }

    val db = openDatabase(File(dir, "hub.db"))
    val repo = Repo(db)
    val settings = FileSettings(File(dir, "hub-loop-settings"))
    // These settings are written before hub.start is given them below.
    LanPrefs.setMode(settings, DeviceMode.MAIN)
    LanPrefs.setCode(settings, "551177")
    LanPrefs.setNetwork(settings, HubHost.WORKSHOP.encode())
    val host = HubHost(db)
    // One clock for every hub of the run, so blocks age five minutes at a stroke.
    val clock = AtomicLong(System.currentTimeMillis())
    val port = freePort()
    // Its time supplier reads the shared clock, so advancing clock ages blocks on this hub, and it
    // reports its machine as machine-A.
    val hub = LanHub(InetAddress.getLoopbackAddress(), port, { clock.get() }, {}, 100, 100, { "machine-A" })
    val phone = HubClient(hubTransport(true))
    val ahmad = "[T1] احمد"
    val extra = mutableListOf<LanHub>()
    // These are set inside the pairing check. If that check fails, a later check that reads them
    // throws UninitializedPropertyAccessException, which check records as one more FAIL.
    lateinit var owner: DeviceCred
    lateinit var worker: DeviceCred
    lateinit var flooder: DeviceCred
    try {
        check("the hub serves v2 on the same port as v1") {
            hubNeed(hub.start(settings, host), "start: ${hub.state.value}")
            hubNeed(ok(phone.ping("127.0.0.1", port), "ping").hubId == repo.hubRow()?.hubId, "another hub id")
        }
        check("phones pair by QR and by code, each with the role and person the owner chose") {
            coroutineScope {
                owner = pairPhone(hub, PairVia.QR, phone, port, "گوشیِ صاحب‌کار", HubRole.OWNER, "")
                worker = pairPhone(hub, PairVia.CODE, phone, port, "گوشیِ احمد", HubRole.WORKER, ahmad)
                flooder = pairPhone(hub, PairVia.QR, phone, port, "گوشیِ دوم", HubRole.WORKER, ahmad)
            }
            hubNeed(worker.role == HubRole.WORKER && worker.person == ahmad, "worker ${worker.role} ${worker.person}")
        }
        check("after a restart a replay answers the same ack and applies nothing; a second replay is refused") {
            replayAfterRestart(worker, port, db, owner, extra, settings, host, phone, ahmad, clock)
        }
        check("a done queued while the hub was away is refused once the job was delivered, and the outbox says so") {
            doneQueuedWhileAwayRefused(db, ahmad, worker, phone, repo, port)
        }
        check("twenty pushes racing a revoke: nothing lands after the revoke returns") {
            coroutineScope { revokeRacesPushes(hub, flooder, db, repo, phone, port) }
        }
        check("ten wrong pairing codes shut the window's code and block the address; the QR still pairs") {
            coroutineScope { wrongCodesShutWindow(hub, phone, port, clock) }
        }
        check("ten forged keys block the address, the right key too, for five minutes") {
            forgedKeysBlock(worker, ahmad, clock, phone, port)
        }
        check("a moved ledger serves only when no twin answers, and keeps its hub id") {
            movedLedger(hub, extra, settings, host, AtomicReference(null), phone, repo, owner, clock)
        }
    } finally {
        hub.stop()
        extra.forEach { it.stop() }
        runCatching { db.closeConnection() }
    }
    failed
}

/**
 * Throws IllegalStateException carrying msg when cond is false; the surrounding check catches it
 * and prints the message.
 */
internal fun hubNeed(cond: Boolean, msg: String) {
    if (!cond) throw IllegalStateException(msg)
}

/** The value of [r], or a failure naming [what]. */
internal fun <T> ok(r: LanResult<T>, what: String): T = when (r) {
    is LanResult.Ok -> r.value
    is LanResult.Err -> throw IllegalStateException("$what: ${r.message}")
}

/** One exchange with the hub on loopback as it stands: the status and the body. */
internal fun raw(port: Int, method: String, path: String, headers: Map<String, String>, body: String): Pair<Int, String> =
    hubTransport(true).call("127.0.0.1", port, method, path, headers, body)

/**
 * Binds an ephemeral loopback port, closes the socket and returns the port number, so the port was
 * free a moment before.
 */
internal fun freePort(): Int = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }

/**
 * True only if a TCP connect to the loopback port succeeds within 500 ms.
 */
internal fun listeningOn(port: Int): Boolean = runCatching {
    Socket().use { it.connect(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 500) }
}.isSuccess

internal fun phoneInfo(name: String, role: HubRole) = PhoneInfo(name, "android", "1.11.0", role)

internal fun newItem(type: String, payload: Map<String, Any?>) =
    wireItem(randomUuid().toString(), type, payload, System.currentTimeMillis())

/** The hub's clock minus ours, from a ping. */
internal suspend fun hubOffset(phone: HubClient, port: Int): Long =
    ok(phone.ping("127.0.0.1", port), "ping").serverTime!! - System.currentTimeMillis()

/**
 * off is the clock offset, as hubOffset gives it, sealed into the envelope along with the ask.
 */
internal fun sealAsk(cred: DeviceCred, items: List<Map<String, Any?>>, off: Long): HubEnvelope =
    HubEnvelope.sync(cred, SyncAsk(System.currentTimeMillis(), "", items, "1.11.0", "android"), off)

/**
 * Fails with the first 60 characters of the body when the reply cannot be opened.
 */
internal fun openedReply(cred: DeviceCred, sent: HubEnvelope, body: String): SyncReply =
    HubEnvelope.openReply(sent, body) ?: error("the reply to ${cred.deviceId} did not open: ${body.take(60)}")

/**
 * Pings first to get the offset and then syncs with it, so each call makes two exchanges.
 */
internal suspend fun syncNow(phone: HubClient, port: Int, cred: DeviceCred, items: List<Map<String, Any?>> = emptyList()): SyncResult =
    phone.sync(cred, "127.0.0.1", port, SyncAsk(System.currentTimeMillis(), "", items, "1.11.0", "android"), hubOffset(phone, port))

/**
 * Any result other than Ok throws, naming the result.
 */
internal fun syncOk(r: SyncResult): SyncResult.Ok = r as? SyncResult.Ok ?: error("sync: $r")
