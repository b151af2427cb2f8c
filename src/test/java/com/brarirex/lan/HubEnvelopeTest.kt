/*
 * Tests the sealed LAN messages between phone and hub. A sync envelope is sealed with the device
 * key and with additional data built from the device id and the TIME header, so it opens only when
 * all three match. The hub's reply is sealed with additional data taken from the request body,
 * which ties the reply to that one envelope. A pairing request carries a proof that the hub can
 * rebuild only with the secret the phone was shown, and PairingV2 text round-trips that secret and
 * the port.
 */
package com.brarirex.lan

import org.json.JSONObject
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class HubEnvelopeTest {
    private val cred = DeviceCred("dev-1", LanPrims.random(32), "hub", "", HubRole.WORKER, "[T1] احمد")
    private fun ask() = SyncAsk(1, "", listOf(wireItem("k1", "NOTE", mapOf("text" to "سلام"), 1)), "1.11.0", "android")

    @Test
    fun `a sealed sync opens only with its key, device and time, and its reply only for it`() {
        val env = HubEnvelope.sync(cred, ask(), 0)
        // The time used for sealing travels in the TIME header, and the receiver needs it to
        // rebuild the same additional data.
        val ts = env.headers.getValue(HubEnvelope.TIME).toLong()
        val aad = LanCrypto.syncAad(cred.deviceId, ts)
        val opened = SyncAsk.parse(LanCrypto.open(cred.key, env.body, aad)!!)
        assertEquals(mapOf("text" to "سلام"), opened.items.single()["payload"])
        // One millisecond more, or a different device id, makes open return null instead of
        // throwing.
        assertNull(LanCrypto.open(cred.key, env.body, LanCrypto.syncAad(cred.deviceId, ts + 1)))
        assertNull(LanCrypto.open(cred.key, env.body, LanCrypto.syncAad("dev-2", ts)))

        val ack = SyncAck("k1", AckStatus.QUEUED, requestId = 3)
        val reply = LanCrypto.seal(cred.key, SyncReply(5, listOf(ack)).toJson(), LanCrypto.replyAad(env.body))
        assertEquals(ack, HubEnvelope.openReply(env, reply)!!.acks.single())
        // A second envelope for the same ask has a different body, so the reply sealed for the
        // first envelope does not open against it.
        assertNull(HubEnvelope.openReply(HubEnvelope.sync(cred, ask(), 0), reply))
    }

    @Test
    fun `a pairing proof holds only for the secret the phone was shown, and the QR carries that secret`() {
        val hub = LanPrims.x25519()
        val hello = PairHello("hub", "", LanCrypto.b64(hub.public.encoded), "n1", 0)
        val info = PhoneInfo("Galaxy A15", "android", "1.11.0", HubRole.WORKER)
        val body = JSONObject(HubEnvelope.pairRequest(hello, PairVia.CODE, "123456".toByteArray(), info).body)
        val pub = body.getString("pub")
        // Rebuilds the hub's side: agree with the phone's public key, derive the mac key from the
        // shared value, the candidate secret and nonce n1, then compare the proof over method, pub
        // and info with the proof that was sent.
        fun proves(secret: String): Boolean {
            val (mac, _) = LanCrypto.pairKeys(LanPrims.agree(hub.private, LanCrypto.unb64(pub)!!), secret.toByteArray(), "n1")
            return LanPrims.same(LanCrypto.proof(mac, PairVia.CODE, pub, body.getString("info")), LanCrypto.unb64(body.getString("proof"))!!)
        }
        assertTrue(proves("123456"))
        // A code that differs in its last digit already fails, so the proof depends on the exact
        // secret.
        assertFalse(proves("123457"))

        val secret = LanPrims.random(32)
        val link = PairingV2.parse(PairingV2("hub", "192.168.77.7", 8797, secret).text())!!
        assertArrayEquals(secret, link.secret)
        assertEquals(8797, link.port)
        // Text that is not a pairing link parses to null.
        assertNull(PairingV2.parse("https://example.org/pair"))
    }
}
