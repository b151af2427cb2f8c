/*
 * Runs a real LanHub on loopback against the test ledger and posts sealed sync envelopes to
 * /v2/sync over HTTP. The hub's clock is an AtomicLong, so tests jump ahead in time without
 * waiting. Before each test the device and its key are inserted into the ledger, which is how the
 * hub knows the device; after each test every hub that was started is stopped. The tests show that
 * a replayed envelope is refused within one run, is answered DUPLICATE without a second row after
 * a restart, and that wrong keys block an address until the block runs out.
 */
package com.brarirex.lan

import com.brarirex.data.LedgerTest
import com.brarirex.data.entities.LanDevice
import com.brarirex.prefs.Settings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import java.io.File
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicLong

class LanHubTest : LedgerTest() {
    private val clock = AtomicLong(System.currentTimeMillis())
    private val hubs = mutableListOf<LanHub>()
    /**
     * The test device: its id and random key are stored in the ledger by pair, and seal uses the
     * same values.
     */
    private val cred = DeviceCred("dev-1", LanPrims.random(32), "", "", HubRole.WORKER, "[T1] احمد")
    private val host by lazy {
        object : LanHost {
            override val deviceName = "test"
            override fun localIp() = "127.0.0.1"
            override fun networks() = mapOf("127.0.0.1" to LanNetwork("127.0.0.0/8", "127.0.0.1"))
            /**
             * The hub reads and writes the same database the assertions query.
             */
            override fun ledger() = db
        }
    }

    @BeforeEach
    fun pair() = runBlocking {
        db.lanDao().insertDevice(
            LanDevice(deviceId = cred.deviceId, name = "g", role = "worker", personLabel = cred.person, keyB64 = LanCrypto.b64(cred.key), createdAt = 0),
        )
    }

    @AfterEach
    fun stop() = hubs.forEach { it.stop() }

    /**
     * Port 0 lets the system choose a port, which boundPort then reports; start must return true
     * or the test stops here.
     */
    private fun hub() = LanHub(InetAddress.getLoopbackAddress(), 0, { clock.get() }, {}, 60_000, 60_000, { "m" })
        .also { hubs += it; assertTrue(it.start(Settings(File(dir, "settings")), host)) }

    /**
     * The third argument is the hub clock's offset from wall time: zero at first, and growing when
     * a test advances clock, so the sealed time stays in step with the hub.
     */
    private fun seal(c: DeviceCred) = HubEnvelope.sync(
        c, SyncAsk(0, "", listOf(wireItem("k1", "NOTE", mapOf("text" to "x"), 0)), "1.11.0", "android"),
        clock.get() - System.currentTimeMillis(),
    )

    private fun send(hub: LanHub, env: HubEnvelope) =
        hubTransport(true).call("127.0.0.1", hub.boundPort, "POST", "/v2/sync", env.headers, env.body)

    /**
     * A 200 answer is opened with the same envelope and reduced to its single ack status; any
     * other HTTP code is returned as it is, so assertions compare either an AckStatus or an Int.
     */
    private fun status(hub: LanHub, env: HubEnvelope) = send(hub, env).let { (s, body) ->
        if (s == 200) HubEnvelope.openReply(env, body)!!.acks.single().status else s
    }

    @Test
    fun `a replay is refused, after a restart it is answered without applying, and once more refused`() {
        val env = seal(cred)
        val first = hub()
        assertEquals(AckStatus.QUEUED, status(first, env))
        // The same envelope sent again in the same run is refused with 401, not acknowledged.
        assertEquals(401, status(first, env))
        first.stop()
        val second = hub()
        // The new hub does not refuse the envelope, but the ledger already holds the request, so
        // the answer is DUPLICATE and nothing is applied again.
        assertEquals(AckStatus.DUPLICATE, status(second, env))
        assertEquals(401, status(second, env))
        // Of the four sends only the first wrote a row.
        assertEquals(1, runBlocking { db.syncRequestDao().observePending().first().size })
    }

    @Test
    fun `ten wrong keys block the address, the right key too, until five minutes pass, and a revoked device is refused`() {
        val hub = hub()
        // Same device id, different random key: every envelope it seals fails to open at the hub.
        val forged = DeviceCred(cred.deviceId, LanPrims.random(32), "", "", HubRole.WORKER, cred.person)
        repeat(10) { assertEquals(401, status(hub, seal(forged))) }
        // After ten failures the address is blocked, so even the right key gets 429.
        assertEquals(429, status(hub, seal(cred)))
        // 300_001 ms is one millisecond past five minutes, and the block is over by then.
        clock.addAndGet(300_001)
        assertEquals(AckStatus.QUEUED, status(hub, seal(cred)))
        assertTrue(runBlocking { hub.revokeDevice(cred.deviceId) })
        // After revokeDevice the right key gets 401.
        assertEquals(401, status(hub, seal(cred)))
    }
}
