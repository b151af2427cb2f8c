/*
 * Creates a new loopback client on the given port and returns its board result.
 */
package com.brarirex.desktop.data

import com.brarirex.lan.LanClient
import com.brarirex.lan.LanResult
import com.brarirex.ui.vm.BoardRow

suspend fun boardOnPort(port: Int): LanResult<List<BoardRow>> {
    val client = LanClient("127.0.0.1", "000000", port, true)
    return client.board()
}
