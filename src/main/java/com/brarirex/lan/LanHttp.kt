package com.brarirex.lan

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

/** One request as read off the socket; [headers] are keyed in lower case, [body] is whole. */
internal class LanCall(
    val method: String,
    val path: String,
    val headers: Map<String, String>,
    val peer: InetAddress,
    val body: ByteArray,
) {
    val peerIp: String get() = peer.hostAddress
}

/** One answer: an HTTP status and a JSON body, sent as UTF-8. */
internal class LanReply(val status: Int, val json: String)

/**
 * A plain HTTP/1.1 listener for the workshop network, one request per connection. IPv6 peers get
 * nothing (each can take a fresh address for every ten guesses); a body over 64 KiB is refused
 * with 413 before it is read; a body cut short is 400. Everything else goes to [handle], which
 * [LanServer] and the hub share.
 */
internal class LanHttpServer(
    private val address: InetAddress,
    private val port: Int,
    private val handle: (LanCall) -> LanReply,
) {
    @Volatile private var socket: ServerSocket? = null
    private var acceptor: Thread? = null

    /** The port bound, or 0 while stopped. */
    val boundPort: Int get() = socket?.localPort ?: 0

    /** Binds and starts accepting; false when the port cannot be had. */
    @Synchronized
    fun start(): Boolean {
        if (socket != null) return true
        val s = runCatching {
            ServerSocket().apply {
                reuseAddress = true
                bind(InetSocketAddress(address, port), BACKLOG)
            }
        }.getOrElse { return false }
        socket = s
        acceptor = thread(isDaemon = true, name = "lan-accept") {
            while (!s.isClosed) {
                val peer = runCatching { s.accept() }.getOrNull() ?: continue
                thread(isDaemon = true, name = "lan-peer") { serve(peer) }
            }
        }
        return true
    }

    /** Closes the port; it is free again on return (the blocked accept holds it until it ends). */
    @Synchronized
    fun stop() {
        socket?.close()
        socket = null
        acceptor?.join(1_000)
        acceptor = null
    }

    private fun serve(s: Socket) = s.use {
        if (s.inetAddress is Inet6Address) return@use
        runCatching {
            s.soTimeout = READ_MS
            val input = BufferedInputStream(s.getInputStream())
            val reply = read(input, s.inetAddress)
            val body = reply.json.toByteArray(Charsets.UTF_8)
            val head = "HTTP/1.1 ${reply.status} ${reason(reply.status)}\r\n" +
                "Content-Type: application/json; charset=utf-8\r\n" +
                "Content-Length: ${body.size}\r\nConnection: close\r\n\r\n"
            s.getOutputStream().apply {
                write(head.toByteArray(Charsets.ISO_8859_1) + body)
                flush()
            }
            s.shutdownOutput()
        }
    }

    private fun read(input: InputStream, peer: InetAddress): LanReply {
        val head = readHead(input) ?: return error(400, BAD_REQUEST)
        val lines = head.split("\r\n", "\n")
        val first = lines.first().split(' ')
        if (first.size < 2) return error(400, BAD_REQUEST)
        val headers = lines.drop(1).filter { ':' in it }.associate {
            it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim()
        }
        val length = headers["content-length"]?.let { it.toLongOrNull() ?: return error(400, BAD_REQUEST) } ?: 0L
        if (length > MAX_BODY) return error(413, TOO_LARGE)
        if (length < 0) return error(400, BAD_REQUEST)
        val body = input.readNBytes(length.toInt())
        if (body.size < length) return error(400, BAD_REQUEST)
        return runCatching { handle(LanCall(first[0], first[1].substringBefore('?'), headers, peer, body)) }
            .getOrElse { error(500, FAILED) }
    }

    /** The bytes up to the blank line, or null when the stream ends first or the head is too long. */
    private fun readHead(input: InputStream): String? {
        val out = ByteArrayOutputStream()
        var last = 0 // the last four bytes
        while (out.size() < MAX_HEAD) {
            val b = input.read()
            if (b < 0) return null
            out.write(b)
            last = (last shl 8) or b
            if (last == 0x0D0A0D0A || (last and 0xFFFF) == 0x0A0A) return out.toString(Charsets.ISO_8859_1).trimEnd()
        }
        return null
    }

    private fun reason(status: Int) = when (status) {
        200 -> "OK"
        400 -> "Bad Request"
        401 -> "Unauthorized"
        403 -> "Forbidden"
        404 -> "Not Found"
        413 -> "Payload Too Large"
        429 -> "Too Many Requests"
        else -> "Error"
    }

    companion object {
        private const val BACKLOG = 64
        private const val READ_MS = 10_000
        private const val MAX_HEAD = 16 * 1024
        const val MAX_BODY = 64 * 1024L
        const val BAD_REQUEST = "درخواستِ ناقص یا نامعتبر."
        const val TOO_LARGE = "درخواست بیش از اندازه بزرگ است."
        const val FAILED = "دستگاهِ اصلی نتوانست درخواست را انجام دهد."

        /** An error answer whose message the phone shows as it is. */
        fun error(status: Int, message: String) =
            LanReply(status, org.json.JSONObject().put("error", message).toString())
    }
}
