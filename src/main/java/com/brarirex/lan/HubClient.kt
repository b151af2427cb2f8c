/*
 * Speaks the phone's side of the hub protocol over raw HTTP/1.1 sockets and turns each answer into
 * a LanResult or SyncResult. HubClient sends every request through a HubTransport on the IO
 * dispatcher. Pairing is two calls in order: requestPair says hello, builds a pairing request from
 * that hello and returns a handle, then pollPair asks for the decision and opens the grant with
 * the key that request derived. sync seals an ask with the device key and opens the reply with
 * that same envelope.
 */
package com.brarirex.lan

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

/** One HTTP exchange with a hub: its status and body; an [IOException] when it cannot be reached. */
fun interface HubTransport {
    /**
     * The pair is the HTTP status and the body decoded as UTF-8.
     */
    fun call(host: String, port: Int, method: String, path: String, headers: Map<String, String>, body: String): Pair<Int, String>
}

/**
 * Plain HTTP/1.1 over a socket, one request per connection; a redirect is an answer like any other
 * and is never followed. A loopback host is refused unless [allowLoopback].
 */
fun hubTransport(allowLoopback: Boolean, connectMillis: Int = 3_000): HubTransport = HubTransport { host, port, method, path, headers, body ->
    val addr = InetAddress.getByName(host)
    // The check is on the resolved address, so a host name that resolves to loopback is refused
    // too.
    if (addr.isLoopbackAddress && !allowLoopback) throw IOException("loopback refused: $host")
    Socket().use { s ->
        s.connect(InetSocketAddress(addr, port), connectMillis)
        // Each read waits at most 60 s; a longer silence ends in a SocketTimeoutException, which
        // is an IOException.
        s.soTimeout = 60_000
        val bytes = body.toByteArray(Charsets.UTF_8)
        val head = StringBuilder("$method $path HTTP/1.1\r\nHost: $host:$port\r\nConnection: close\r\n")
            .append("Content-Type: application/json; charset=utf-8\r\nContent-Length: ${bytes.size}\r\n")
        headers.forEach { (k, v) -> head.append("$k: $v\r\n") }
        // The head goes as ISO-8859-1 and the body as UTF-8, and Content-Length counts body bytes,
        // so "سلام" counts as 8, not 4.
        s.getOutputStream().apply { write(head.append("\r\n").toString().toByteArray(Charsets.ISO_8859_1) + bytes); flush() }
        val input = s.getInputStream()
        val lines = ArrayList<String>()
        val line = StringBuilder()
        // Reads the status line and headers one byte at a time and stops at the first blank line,
        // so the body stays unread on the stream.
        while (true) {
            val c = input.read()
            if (c < 0) break
            if (c == '\n'.code) {
                val l = line.toString().trimEnd('\r')
                line.clear()
                if (l.isEmpty()) break
                lines += l
            } else line.append(c.toChar())
        }
        // "HTTP/1.1 200 OK" splits to "HTTP/1.1", "200", "OK" and gives 200; a missing or
        // non-numeric second word is reported like an unreachable hub.
        val status = lines.firstOrNull()?.split(' ')?.getOrNull(1)?.toIntOrNull() ?: throw IOException("no HTTP answer")
        val length = lines.drop(1).firstOrNull { it.startsWith("content-length:", true) }
            ?.substringAfter(':')?.trim()?.toIntOrNull()
        // Without a Content-Length the body is read to end of stream, which Connection: close
        // makes finite.
        val raw = if (length != null) input.readNBytes(length) else input.readBytes()
        status to raw.toString(Charsets.UTF_8)
    }
}

/** The phone's side of the v2 hub protocol. */
class HubClient(private val transport: HubTransport) {
    private suspend fun post(host: String, port: Int, path: String, body: String, headers: Map<String, String> = emptyMap()) =
        withContext(Dispatchers.IO) { transport.call(host, port, "POST", path, headers, body) }

    /**
     * Only a 200 is parsed; 401, 429 and every other status map to fixed messages, and IO or JSON
     * failures become Err instead of throwing.
     */
    private suspend fun <T> json(host: String, port: Int, path: String, body: String, read: (JSONObject) -> T): LanResult<T> =
        try {
            val (status, text) = post(host, port, path, body)
            when (status) {
                200 -> LanResult.Ok(read(JSONObject(text)))
                401 -> LanResult.Err("رمز یا QR درست نیست.")
                429 -> LanResult.Err("تلاشِ نادرستِ زیادی از این گوشی آمد؛ ۵ دقیقهٔ دیگر دوباره امتحان کنید.")
                else -> LanResult.Err("دستگاهِ اصلی نپذیرفت ($status).")
            }
        } catch (e: IOException) {
            LanResult.Err("دستگاهِ اصلی در دسترس نیست.")
        } catch (e: org.json.JSONException) {
            LanResult.Err("پاسخِ دستگاهِ اصلی خوانا نیست.")
        }

    suspend fun ping(host: String, port: Int): LanResult<PingInfo> = json(host, port, "/v2/ping", "{}") {
        PingInfo(it.optString("hubId").ifEmpty { null }, it.optString("hubName"), it.optLong("serverTime").takeIf { t -> t > 0 })
    }

    suspend fun hello(host: String, port: Int): LanResult<PairHello> = json(host, port, "/v2/pair/hello", "{}") {
        PairHello(it.getString("hubId"), it.optString("hubName"), it.getString("pub"), it.getString("nonce"), it.optLong("serverTime"))
    }

    /** Says hello, then asks to pair; [link] (from the QR) must name the hub that answered. */
    suspend fun requestPair(
        host: String, port: Int, via: PairVia, secret: ByteArray, info: PhoneInfo, link: PairingV2?,
    ): LanResult<PairPending> {
        val hello = when (val h = hello(host, port)) {
            is LanResult.Ok -> h.value
            is LanResult.Err -> return h
        }
        // A QR naming another hub is refused before the pairing request is built, so its secret is
        // never sent to the hub that answered.
        if (link != null && link.hubId != hello.hubId) return LanResult.Err("این QR مالِ این دستگاهِ اصلی نیست.")
        val env = HubEnvelope.pairRequest(hello, via, secret, info)
        return json(host, port, "/v2/pair", env.body) {
            // The envelope's key is kept as grantKey; pollPair needs it to open the grant.
            PairPending(host, port, it.getString("handle"), env.key, hello.hubId, hello.hubName)
        }
    }

    /** Asks once for the decision; the hub holds the question open a while before saying PENDING. */
    suspend fun pollPair(pending: PairPending): LanResult<PairGrant> {
        val body = JSONObject().put("handle", pending.handle).toString()
        // The JSON is passed through unread so the state can be checked before any grant is
        // opened.
        val r = json(pending.host, pending.port, "/v2/pair/status", body) { it }
        if (r !is LanResult.Ok) return r as LanResult.Err
        val state = PairState.valueOf(r.value.getString("state"))
        val sealed = r.value.optString("grant")
        // Any state but APPROVED yields a grant with no id, key or role.
        if (state != PairState.APPROVED) {
            return LanResult.Ok(PairGrant(state, null, null, pending.hubId, pending.hubName, null, ""))
        }
        // The handle is bound into the associated data, so a grant sealed for another handle does
        // not open.
        val g = LanCrypto.open(pending.grantKey, sealed, "grant|${pending.handle}".toByteArray())?.let(::JSONObject)
            ?: return LanResult.Err("پاسخِ دستگاهِ اصلی باز نشد.")
        return LanResult.Ok(
            PairGrant(
                state, g.getString("deviceId"), LanCrypto.unb64(g.getString("deviceKey")),
                g.getString("hubId"), g.optString("hubName"), HubRole.of(g.getString("role")), g.optString("person"),
            ),
        )
    }

    suspend fun sync(cred: DeviceCred, host: String, port: Int, ask: SyncAsk, skew: Long): SyncResult {
        val env = HubEnvelope.sync(cred, ask, skew)
        val (status, text) = try {
            post(host, port, "/v2/sync", env.body, env.headers)
        } catch (e: IOException) {
            return SyncResult.Unreachable("دستگاهِ اصلی در دسترس نیست.")
        }
        return when (status) {
            // A 200 whose body does not open under this request's key is reported as Failed with
            // status 200.
            200 -> HubEnvelope.openReply(env, text)?.let { SyncResult.Ok(it) }
                ?: SyncResult.Failed(status, "پاسخِ دستگاهِ اصلی باز نشد.")
            401 -> SyncResult.Unpaired("این گوشی دیگر با دستگاهِ اصلی جفت نیست.")
            429 -> SyncResult.Blocked("تلاشِ نادرستِ زیادی از این گوشی آمد؛ ۵ دقیقهٔ دیگر دوباره امتحان کنید.")
            else -> SyncResult.Failed(status, text)
        }
    }
}
