/*
 * Answers the hub's v2 HTTP calls: a ping, a three-step pairing and the sealed sync. Pairing runs
 * hello (a fresh X25519 key under a nonce), then pair (the phone proves it knows the QR secret or
 * the six-digit code, and the hub records an Ask), then status, which waits until approve
 * completes that Ask with a sealed grant or openPairing expires it. Sync opens a body sealed with
 * the device key, turns away stale or repeated messages, applies each item under the shared
 * applying mutex, and seals the acks back. The window and the hello, ask and replay maps are
 * guarded by the instance lock, and each change to the window is pushed through publish into the
 * shared pairing flow.
 */
package com.brarirex.lan

import com.brarirex.data.Db
import com.brarirex.data.entities.LanCommand
import com.brarirex.data.entities.LanDevice
import com.brarirex.data.entities.SyncRequest
import com.brarirex.data.repo.Repo
import com.brarirex.util.randomUuid
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import java.security.KeyPair
import kotlin.math.abs

/**
 * The v2 endpoints of one serving hub: `/v2/ping`, the pairing (`/v2/pair/hello`, `/v2/pair`,
 * `/v2/pair/status`) and the sealed `/v2/sync`. Refused guesses count in [guard]; [applying] is
 * held while a sync lands and while a device is revoked, so nothing lands after a revoke returns.
 */
class HubService internal constructor(
    private val db: Db,
    val hubId: String,
    private val hubName: String,
    private val clock: () -> Long,
    private val guard: LanGuard,
    private val applying: Mutex,
    private val pairing: MutableStateFlow<HubPairing>,
    private val onSeen: (String) -> Unit,
    private val onPersisted: () -> Unit,
) {
    /** True once the listener is bound and answering. */
    @Volatile var ready = false
        internal set

    private val repo = Repo(db)
    /**
     * Hub key pairs from hello, keyed by their Base64 nonce. Insertion order lets hello drop the
     * oldest. Only a proven pair removes its entry, so a hello can be retried after a wrong guess.
     */
    private val hellos = LinkedHashMap<String, KeyPair>()
    /**
     * Phones waiting for the owner, keyed by the handle that pair returned; status removes an
     * entry only once it has an answer.
     */
    private val asks = HashMap<String, Ask>()
    /**
     * Each sync taken, tagged by device id and the body's first 16 letters, mapped to its sealing
     * time.
     */
    private val replays = HashMap<String, Long>()
    /**
     * The single pairing window, or null; openPairing replaces it and approve clears it.
     */
    private var window: Window? = null

    /**
     * The secret is 32 random bytes carried in the QR text, and code is six digits. Once wrong
     * reaches WRONG_LIMIT the code route shuts for this window, but the QR route still works.
     */
    private class Window(val code: String, val secret: ByteArray, val until: Long, val qrText: String) {
        var wrong = 0
        var ask: Ask? = null
    }

    /**
     * The handle is 18 random bytes in Base64. grantKey is the second half of pairKeys. result is
     * completed with APPROVED plus the grant, or with EXPIRED.
     */
    private class Ask(val handle: String, val info: PhoneInfo, val grantKey: ByteArray, val peer: String) {
        val result = CompletableDeferred<JSONObject>()
    }

    /** The answer to a `/v2/` call, or null for any other path. */
    internal fun handle(call: LanCall): LanReply? {
        // Ping is answered before the guard, so even a blocked address can reach it and read the
        // hub's clock.
        if (call.path == "/v2/ping") {
            return LanReply(200, JSONObject().put("hubId", hubId).put("hubName", hubName).put("serverTime", clock()).toString())
        }
        // Null lets the caller pass the call on to other handlers.
        if (call.path !in PATHS) return null
        // With right = true the guard only reports an active block and counts nothing; pair and
        // sync count wrong guesses themselves.
        if (guard.attempt(call.peerIp, true) > 0) return LanHttpServer.error(429, BLOCKED)
        // A body that is not JSON becomes null, which pair and status turn into 400 through the
        // elvis below; sync reads the raw bytes instead.
        val body = runCatching { JSONObject(String(call.body, Charsets.UTF_8)) }.getOrNull()
        return when (call.path) {
            "/v2/pair/hello" -> hello()
            "/v2/pair" -> body?.let { pair(it, call.peerIp) }
            "/v2/pair/status" -> body?.let { status(it) }
            else -> sync(call)
        } ?: LanHttpServer.error(400, LanHttpServer.BAD_REQUEST)
    }

    /** Opens a new pairing window (the old one, and its code, are gone). */
    @Synchronized
    fun openPairing(host: String, port: Int): HubPairing.View {
        val secret = LanPrims.random(32)
        // Each digit is one random byte mod 10, for example 0xF3 = 243 gives 3.
        val code = (0 until 6).joinToString("") { (LanPrims.random(1)[0].toInt() and 0xFF).rem(10).toString() }
        // The window ends WINDOW_MS (ten minutes) from now.
        val w = Window(code, secret, clock() + WINDOW_MS, PairingV2(hubId, host, port, secret).text())
        // A phone still waiting in the old window hears that it ran out.
        window?.ask?.result?.complete(JSONObject().put("state", PairState.EXPIRED.name))
        window = w
        publish()
        return view(w)
    }

    /**
     * open is judged when the view is built, so a published view keeps saying open after the
     * deadline until something publishes again; pair checks the clock itself.
     */
    private fun view(w: Window) = HubPairing.View(
        open = clock() < w.until, code = w.code, allowCode = w.wrong < WRONG_LIMIT,
        codeNote = if (w.wrong < WRONG_LIMIT) "" else HubPairing.CODE_SHUT, qrText = w.qrText, asking = w.ask?.info,
    )

    @Synchronized
    private fun publish() {
        pairing.value = window?.let(::view) ?: HubPairing.Closed
    }

    /** Grants the phone waiting in the window; null when done, else why not. */
    suspend fun approve(role: HubRole, person: String): String? {
        // Window and ask are read under the lock. The database insert and the suspend calls then
        // run outside it.
        val (w, ask) = synchronized(this) {
            val w = window ?: return "پنجرهٔ جفت‌کردن باز نیست."
            w to (w.ask ?: return "هنوز گوشی‌ای درخواست نداده است.")
        }
        if (role == HubRole.WORKER && person.isBlank()) return "برای گوشیِ کارگر، نامِ کارگر را انتخاب کنید."
        val id = randomUuid().toString()
        val key = LanPrims.random(32)
        // The device row is stored before the phone hears of it, so the phone's first sync finds
        // its key.
        db.lanDao().insertDevice(
            LanDevice(
                deviceId = id, name = ask.info.name, platform = ask.info.platform, role = role.wire,
                personLabel = person, keyB64 = LanCrypto.b64(key), createdAt = clock(), lastIp = ask.peer,
                appVersion = ask.info.appVersion,
            ),
        )
        // The grant carries the device key. It is sealed with grantKey and bound to this handle,
        // so only the phone that ran this pairing can open it.
        val grant = JSONObject().put("deviceId", id).put("deviceKey", LanCrypto.b64(key)).put("hubId", hubId)
            .put("hubName", hubName).put("role", role.wire).put("person", person).toString()
        ask.result.complete(
            JSONObject().put("state", PairState.APPROVED.name)
                .put("grant", LanCrypto.seal(ask.grantKey, grant, "grant|${ask.handle}".toByteArray())),
        )
        synchronized(this) {
            // The identity check leaves alone a window that openPairing opened in the meantime.
            if (window === w) window = null
            publish()
        }
        onPersisted()
        return null
    }

    @Synchronized
    private fun hello(): LanReply {
        val keys = LanPrims.x25519()
        val nonce = LanCrypto.b64(LanPrims.random(16))
        hellos[nonce] = keys
        // LinkedHashMap keeps insertion order, so the first key is the oldest hello; at most
        // MAX_HELLOS (64) stay.
        if (hellos.size > MAX_HELLOS) hellos.remove(hellos.keys.first())
        return LanReply(
            200,
            JSONObject().put("hubId", hubId).put("hubName", hubName).put("pub", LanCrypto.b64(keys.public.encoded))
                .put("nonce", nonce).put("serverTime", clock()).toString(),
        )
    }

    @Synchronized
    private fun pair(j: JSONObject, peer: String): LanReply {
        // An expired window is treated like a closed one and answers 410.
        val w = window?.takeIf { clock() < it.until } ?: return LanHttpServer.error(410, "پنجرهٔ جفت‌کردن باز نیست.")
        val via = runCatching { PairVia.valueOf(j.getString("via")) }.getOrNull() ?: return LanHttpServer.error(400, LanHttpServer.BAD_REQUEST)
        val nonce = j.optString("nonce")
        val pub = j.optString("pub")
        val infoText = j.optString("info")
        // After WRONG_LIMIT wrong codes the secret is null, so every code attempt fails proof and
        // counts as wrong.
        val secret = if (via == PairVia.QR) w.secret else w.code.takeIf { w.wrong < WRONG_LIMIT }?.toByteArray()
        val keys = hellos[nonce]
        // The hub's hello key and the phone's public key agree on a secret, and pairKeys salts it
        // with the shown secret to give the MAC and grant keys. An unknown nonce, bad Base64 or
        // null secret throws here, so runCatching treats it like a false proof.
        val proven = runCatching {
            val (mac, grantKey) = LanCrypto.pairKeys(LanPrims.agree(keys!!.private, LanCrypto.unb64(pub)!!), secret!!, nonce)
            grantKey.takeIf { LanPrims.same(LanCrypto.proof(mac, via, pub, infoText), LanCrypto.unb64(j.getString("proof"))!!) }
        }.getOrNull()
        // A failure feeds the per-address guard and, for the code route, the window's own count,
        // which survives until openPairing makes a new window.
        if (proven == null) {
            guard.attempt(peer, false)
            if (via == PairVia.CODE) w.wrong++
            publish()
            return LanHttpServer.error(401, "رمز یا QR درست نیست.")
        }
        hellos.remove(nonce)
        val ask = Ask(LanCrypto.b64(LanPrims.random(18)), PhoneInfo.of(JSONObject(infoText)), proven, peer)
        // A later proven phone takes the window's place. The earlier Ask stays in asks, but
        // approve answers only the one in the window.
        w.ask = ask
        asks[ask.handle] = ask
        publish()
        return LanReply(200, JSONObject().put("handle", ask.handle).toString())
    }

    /** Holds the question open until the owner decides, or for [HOLD_MS]. */
    private fun status(j: JSONObject): LanReply {
        // An unknown handle answers EXPIRED with status 200, so the phone stops asking.
        val ask = synchronized(this) { asks[j.optString("handle")] }
            ?: return LanReply(200, JSONObject().put("state", PairState.EXPIRED.name).toString())
        // This blocks the connection's thread for up to HOLD_MS (20 s) while approve or
        // openPairing completes the deferred.
        val answer = runBlocking { withTimeoutOrNull(HOLD_MS) { ask.result.await() } }
        // Once answered, the handle is forgotten, so a repeated status call gets EXPIRED.
        if (answer != null) synchronized(this) { asks.remove(ask.handle) }
        // On timeout the phone is told PENDING and is expected to ask again.
        return LanReply(200, (answer ?: JSONObject().put("state", PairState.PENDING.name)).toString())
    }

    private fun sync(call: LanCall): LanReply = runBlocking {
        val now = clock()
        // LanCall keys its headers in lower case, so the envelope names are lowered to match.
        val id = call.headers[HubEnvelope.DEVICE.lowercase()].orEmpty()
        // A missing or non-numeric time becomes 0, which cannot match the sealed AAD or pass the
        // skew check.
        val ts = call.headers[HubEnvelope.TIME.lowercase()]?.toLongOrNull() ?: 0L
        val body = String(call.body, Charsets.UTF_8)
        val device = db.lanDao().device(id)
        val key = device?.let { LanCrypto.unb64(it.keyB64) }
        // The AAD binds device id and time, so a wrong key, device or time all fail to open.
        val text = key?.let { LanCrypto.open(it, body, LanCrypto.syncAad(id, ts)) }
        // All three failures count as one wrong guess and get the same 401, giving no hint about
        // which part was wrong.
        if (device == null || key == null || text == null) {
            guard.attempt(call.peerIp, false)
            return@runBlocking LanHttpServer.error(401, UNPAIRED)
        }
        // The time must lie within SKEW_MS (two minutes) of the hub's clock. The replay tag uses
        // the body's first 16 letters, the same part replyAad treats as the request's nonce.
        if (abs(ts - now) > SKEW_MS || !firstTime("$id|${body.take(16)}", ts, now)) {
            return@runBlocking LanHttpServer.error(401, "این پیام کهنه است یا پیش‌تر رسیده بود.")
        }
        val ask = runCatching { SyncAsk.parse(text) }.getOrNull() ?: return@runBlocking LanHttpServer.error(400, LanHttpServer.BAD_REQUEST)
        // The device is read again under the mutex that revokeDevice holds. A revoke that took the
        // lock first stops this batch, and one that comes later waits until the batch has landed.
        val acks = applying.withLock {
            val current = db.lanDao().device(id)
            if (current == null || current.revokedAt != null) return@runBlocking LanHttpServer.error(401, UNPAIRED)
            ask.items.map { apply(current, it, now) }
        }
        // Touch and onSeen run only for an accepted, opened message.
        db.lanDao().touch(id, now, call.peerIp, ask.appVersion)
        onSeen(call.peerIp)
        if (acks.any { it.status == AckStatus.APPLIED || it.status == AckStatus.QUEUED }) onPersisted()
        // The reply is sealed with the same device key and bound to this request's body.
        LanReply(200, LanCrypto.seal(key, SyncReply(now, acks).toJson(), LanCrypto.replyAad(body)))
    }

    /** False for a message this hub has taken before (since it started). */
    @Synchronized
    private fun firstTime(tag: String, ts: Long, now: Long): Boolean {
        // Entries drop once their time is more than 4 minutes from now. Because accepted messages
        // lie within 2 minutes, a dropped tag's message would fail the skew check anyway.
        replays.values.removeIf { abs(it - now) > 2 * SKEW_MS }
        // put returns the earlier value, so null means this tag is new.
        return replays.put(tag, ts) == null
    }

    private suspend fun apply(device: LanDevice, item: Map<String, Any?>, now: Long): SyncAck {
        // Without a key the ack cannot name its item and carries an empty key.
        val key = item["key"] as? String ?: return SyncAck("", AckStatus.REJECTED, "کلیدِ پیام نیست.")
        val type = item["type"] as? String
        val p = item["payload"] as? Map<*, *> ?: emptyMap<String, Any?>()
        val role = HubRole.of(device.role)
        // A missing or non-numeric payload field reads as 0.
        fun long(name: String) = (p[name] as? Number)?.toLong() ?: 0L
        if (type in COMMANDS) {
            if (role != HubRole.OWNER) return SyncAck(key, AckStatus.REJECTED, "این کار فقط از گوشیِ صاحبِ کارگاه برمی‌آید.")
            // A command already stored returns its stored ack, so a resent command is not applied
            // twice.
            db.lanDao().command(key)?.let { return SyncAck.of(JSONObject(it.result)) }
            val ack = when (type) {
                "APPROVE_REQUEST" -> repo.approveRequest(long("requestId")).let {
                    if (it == null) SyncAck(key, AckStatus.APPLIED) else SyncAck(key, AckStatus.REJECTED, it)
                }
                "REJECT_REQUEST" -> {
                    repo.rejectRequest(long("requestId"))
                    SyncAck(key, AckStatus.APPLIED)
                }
                else -> {
                    // Here the type is DEBT_FOLLOW_UP; missing text fields become empty strings
                    // and missing days become 0.
                    repo.recordDebtFollowUp(p["customer"] as? String ?: "", p["outcome"] as? String ?: "", long("untilDays").toInt(), device.name, device.role)
                    SyncAck(key, AckStatus.APPLIED)
                }
            }
            // The type is in COMMANDS here, so it is not null.
            db.lanDao().insertCommand(LanCommand(key, device.deviceId, type!!, ack.status.name, ack.toJson().toString(), now))
            return ack
        }
        // A null type also lands here.
        if (type !in REQUESTS) return SyncAck(key, AckStatus.REJECTED, "این کار را دستگاهِ اصلی نمی‌شناسد.")
        if (role == HubRole.WALL) return SyncAck(key, AckStatus.REJECTED, "این دستگاه فقط نمایش می‌دهد.")
        // A client key that is already stored answers DUPLICATE with the existing request's id.
        db.syncRequestDao().getByClientKey(key)?.let { return SyncAck(key, AckStatus.DUPLICATE, requestId = it.id) }
        var refId = 0L
        var amount = 0
        var summary = REQUESTS.getValue(type!!)
        // A sewing report must name an unfinished job of this device's own person. It carries the
        // job id, the quantity and the job's order code in its summary.
        if (type == "SEWING_DONE") {
            val job = db.sewingAssignmentDao().getById(long("assignmentId"))
                ?: return SyncAck(key, AckStatus.REJECTED, "این کار پیدا نشد.")
            if (job.tailorLabel != device.personLabel) return SyncAck(key, AckStatus.REJECTED, LanV1.NOT_YOURS)
            if (job.doneAt != null) return SyncAck(key, AckStatus.REJECTED, "این کار قبلاً تحویل شده.")
            refId = job.id
            amount = long("qty").toInt()
            summary = "$summary ${job.orderCode}"
        }
        // The phone's own time, when given, becomes createdAt; otherwise receipt time is used.
        val at = (item["at"] as? Number)?.toLong()
        val requestId = db.syncRequestDao().insert(
            SyncRequest(
                deviceName = device.name, worker = device.personLabel, type = type, summary = summary,
                refId = refId, amount = amount, note = p["text"] as? String ?: "",
                createdAt = at ?: now, clientKey = key, clientAt = at, receivedAt = now,
                deviceId = device.deviceId, protocol = 2,
            ),
        )
        // Requests are only queued here, for the owner to decide on later.
        return SyncAck(key, AckStatus.QUEUED, requestId = requestId)
    }

    companion object {
        /**
         * Ping is left out because handle answers it before checking this set.
         */
        private val PATHS = setOf("/v2/pair/hello", "/v2/pair", "/v2/pair/status", "/v2/sync")
        private val COMMANDS = setOf("APPROVE_REQUEST", "REJECT_REQUEST", "DEBT_FOLLOW_UP")

        /** What a worker's phone may ask for, with the summary its request gets. */
        private val REQUESTS = mapOf(
            "NOTE" to "پیام", "SEWING_DONE" to "دوخت تمام شد:", "ATTENDANCE_IN" to "ورود", "ATTENDANCE_OUT" to "خروج",
        )
        /**
         * Wrong codes allowed per pairing window.
         */
        private const val WRONG_LIMIT = 10
        private const val WINDOW_MS = 10 * 60_000L
        /**
         * Longest a status call waits for the owner.
         */
        private const val HOLD_MS = 20_000L
        /**
         * Allowed clock difference for a sync; replay tags are kept for twice this.
         */
        private const val SKEW_MS = 2 * 60_000L
        private const val MAX_HELLOS = 64
        const val UNPAIRED = "این گوشی با این دستگاهِ اصلی جفت نیست."
        const val BLOCKED = "تلاش‌های نادرستِ پیاپی؛ این نشانی تا ۵ دقیقه راه ندارد."
    }
}
