/*
 * Builds a new loopback client for the given port on each call and returns its board fetch result.
 */
package com.brarirex.desktop.data

import com.brarirex.lan.LanClient
import com.brarirex.lan.LanResult
import com.brarirex.ui.vm.BoardRow

suspend fun fetchBoardFresh(hubPort: Int): LanResult<List<BoardRow>> {
    val client = LanClient("127.0.0.1", "662288", hubPort, true)
    return client.board()
}
