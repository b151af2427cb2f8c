package com.brarirex.desktop.data

import com.brarirex.lan.LanClient
import com.brarirex.lan.LanResult

/**
 * Each call builds its own loopback client from the given code and port.
 */
suspend fun pingWithCode(code: String, port: Int): LanResult<Unit> {
    // The fourth constructor argument keeps its default value.
    val client = LanClient("127.0.0.1", code, port)
    return client.ping()
}
