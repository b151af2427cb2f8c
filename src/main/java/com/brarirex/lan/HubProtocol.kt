package com.brarirex.lan

import org.json.JSONArray
import org.json.JSONObject
import java.net.URI
import java.util.Base64

/** What a paired device may do on the hub. [wire] is how it travels and is stored. */
enum class HubRole(val wire: String) {
    OWNER("owner"), WORKER("worker"), WALL("wall");

    companion object {
        fun of(wire: String): HubRole? = entries.firstOrNull { it.wire == wire }
    }
}

/** How a phone proves it was shown the open pairing window: its QR, or its code typed in. */
enum class PairVia { QR, CODE }

/** What the pairing QR carries: the hub, where it listens, and the window's one-time secret. */
class PairingV2(val hubId: String, val host: String, val port: Int, val secret: ByteArray) {
    fun text(): String =
        "khayatyar://pair?v=2&hub=$hubId&h=$host&p=$port&s=" + Base64.getUrlEncoder().withoutPadding().encodeToString(secret)

    companion object {
        fun parse(text: String): PairingV2? = runCatching {
            val uri = URI(text.trim())
            require(uri.scheme == "khayatyar" && uri.host == "pair")
            val q = uri.rawQuery.split('&').associate { it.substringBefore('=') to it.substringAfter('=', "") }
            require(q["v"] == "2")
            PairingV2(q.getValue("hub"), q.getValue("h"), q.getValue("p").toInt(), Base64.getUrlDecoder().decode(q.getValue("s")))
        }.getOrNull()
    }
}

/** What the phone tells the hub about itself when it asks to pair. */
data class PhoneInfo(val name: String, val platform: String, val appVersion: String, val role: HubRole) {
    fun toJson(): JSONObject = JSONObject().put("name", name).put("platform", platform)
        .put("appVersion", appVersion).put("role", role.wire)

    companion object {
        fun of(o: JSONObject) = PhoneInfo(
            o.optString("name"), o.optString("platform"), o.optString("appVersion"),
            HubRole.of(o.optString("role")) ?: HubRole.WORKER,
        )
    }
}

/** The hub's answer to a hello: who it is, and a fresh X25519 key for this pairing. */
data class PairHello(val hubId: String, val hubName: String, val pub: String, val nonce: String, val serverTime: Long)

/** A pairing request the hub took; [handle] polls for the grant that [grantKey] opens. */
class PairPending(
    val host: String, val port: Int, val handle: String, val grantKey: ByteArray,
    val hubId: String, val hubName: String,
)

enum class PairState { PENDING, APPROVED, REJECTED, EXPIRED }

/** The hub's decision on a pairing; id, key and role come only with [PairState.APPROVED]. */
class PairGrant(
    val state: PairState, val deviceId: String?, val deviceKey: ByteArray?,
    val hubId: String, val hubName: String, val role: HubRole?, val person: String,
)

/** What a paired phone keeps: its id and key on one hub, and what it may do there. */
class DeviceCred(
    val deviceId: String, val key: ByteArray, val hubId: String, val hubName: String,
    val role: HubRole, val person: String,
)

data class PingInfo(val hubId: String?, val hubName: String, val serverTime: Long?)

/**
 * One sync from a phone: its clock, where its last reply left off, the queued items in their wire
 * form ([wireItem]), and its app.
 */
class SyncAsk(val at: Long, val cursor: String, val items: List<Map<String, Any?>>, val appVersion: String, val platform: String) {
    fun toJson(): String = JSONObject().put("at", at).put("cursor", cursor)
        .put("items", JSONArray(items.map { JSONObject(it) })).put("appVersion", appVersion)
        .put("platform", platform).toString()

    companion object {
        fun parse(text: String): SyncAsk = JSONObject(text).let { o ->
            val arr = o.optJSONArray("items") ?: JSONArray()
            SyncAsk(
                o.optLong("at"), o.optString("cursor"), List(arr.length()) { arr.getJSONObject(it).toMap() },
                o.optString("appVersion"), o.optString("platform"),
            )
        }
    }
}

/** One queued action as it travels: its client key (the replay guard), type, payload and time. */
fun wireItem(key: String, type: String, payload: Map<String, Any?>, at: Long): Map<String, Any?> =
    mapOf("key" to key, "type" to type, "payload" to payload, "at" to at)

enum class AckStatus {
    /** Done on the hub. */
    APPLIED,
    /** Waiting there for the owner's approval. */
    QUEUED,
    /** Received before; nothing was done again. */
    DUPLICATE,
    /** Refused; [SyncAck.message] says why. */
    REJECTED,
}

data class SyncAck(val key: String, val status: AckStatus, val message: String = "", val requestId: Long = 0) {
    fun toJson(): JSONObject = JSONObject().put("key", key).put("status", status.name)
        .put("message", message).put("requestId", requestId)

    companion object {
        fun of(o: JSONObject) = SyncAck(
            o.optString("key"), AckStatus.valueOf(o.optString("status")), o.optString("message"), o.optLong("requestId"),
        )
    }
}

data class SyncReply(val serverTime: Long, val acks: List<SyncAck>) {
    fun toJson(): String =
        JSONObject().put("serverTime", serverTime).put("acks", JSONArray(acks.map { it.toJson() })).toString()

    companion object {
        fun parse(text: String): SyncReply = JSONObject(text).let { o ->
            val arr = o.getJSONArray("acks")
            SyncReply(o.optLong("serverTime"), List(arr.length()) { SyncAck.of(arr.getJSONObject(it)) })
        }
    }
}

sealed interface SyncResult {
    data class Ok(val reply: SyncReply) : SyncResult
    data class Unreachable(val message: String) : SyncResult
    /** The hub does not know this device, or no longer: pair again. */
    data class Unpaired(val message: String) : SyncResult
    /** Too many refused tries from here; wait and try later. */
    data class Blocked(val message: String) : SyncResult
    data class Failed(val status: Int, val message: String) : SyncResult
}

/** A sealed request as it goes out: its headers and body, and the key its answer opens with. */
class HubEnvelope(val headers: Map<String, String>, val body: String, val key: ByteArray) {
    companion object {
        const val DEVICE = "X-Hub-Device"
        const val TIME = "X-Hub-Time"

        /**
         * A pairing request for the window whose [secret] the phone was shown: a fresh X25519 key,
         * and an HMAC proof under the keys derived from the hello's key and that secret.
         */
        fun pairRequest(hello: PairHello, via: PairVia, secret: ByteArray, info: PhoneInfo): HubEnvelope {
            val mine = LanPrims.x25519()
            val pub = LanCrypto.b64(mine.public.encoded)
            val shared = LanPrims.agree(mine.private, LanCrypto.unb64(hello.pub) ?: ByteArray(0))
            val (mac, grantKey) = LanCrypto.pairKeys(shared, secret, hello.nonce)
            val infoText = info.toJson().toString()
            val body = JSONObject().put("via", via.name).put("nonce", hello.nonce).put("pub", pub)
                .put("info", infoText).put("proof", LanCrypto.b64(LanCrypto.proof(mac, via, pub, infoText)))
            return HubEnvelope(emptyMap(), body.toString(), grantKey)
        }

        /** A sync sealed with the device's key, dated by the hub's clock ([skew] from a ping). */
        fun sync(cred: DeviceCred, ask: SyncAsk, skew: Long): HubEnvelope {
            val ts = System.currentTimeMillis() + skew
            return HubEnvelope(
                mapOf(DEVICE to cred.deviceId, TIME to ts.toString()),
                LanCrypto.seal(cred.key, ask.toJson(), LanCrypto.syncAad(cred.deviceId, ts)),
                cred.key,
            )
        }

        /** Opens the hub's answer to [sent]; null when it was not sealed for that request. */
        fun openReply(sent: HubEnvelope, body: String): SyncReply? =
            LanCrypto.open(sent.key, body, LanCrypto.replyAad(sent.body))?.let { runCatching { SyncReply.parse(it) }.getOrNull() }
    }
}
