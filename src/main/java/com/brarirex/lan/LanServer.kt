package com.brarirex.lan

import com.brarirex.data.Db
import java.net.InetAddress

/**
 * The v1 workshop server on the main device: [LanV1]'s endpoints on [address]:[port], behind
 * [guard].
 */
class LanServer(
    db: Db,
    address: InetAddress,
    port: Int,
    private val guard: LanGuard = LanGuard(),
) {
    private val v1 = LanV1(db, guard, "")
    private val http = LanHttpServer(address, port) { v1.handle(it) ?: LanHttpServer.error(404, LanHttpServer.BAD_REQUEST) }

    /** The port bound, or 0 while stopped. */
    val boundPort: Int get() = http.boundPort

    /** Serves with [code]; false for a blank code (it would let anyone in) or a port that cannot be had. */
    fun start(code: String): Boolean {
        if (code.isBlank()) return false
        v1.code = code
        return http.start()
    }

    fun stop() = http.stop()

    /** Takes [code] at once and lifts every block; false for a blank code. */
    fun changeCode(code: String): Boolean {
        if (code.isBlank()) return false
        v1.code = code
        guard.clear()
        return true
    }
}
