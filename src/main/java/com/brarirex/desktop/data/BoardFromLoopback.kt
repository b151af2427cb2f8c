package com.brarirex.desktop.data

import com.brarirex.lan.LanClient
import com.brarirex.lan.LanResult
import com.brarirex.ui.vm.BoardRow

import java.net.ServerSocket

/** Fetches the board over loopback from the port that [trap] is bound to. */
internal suspend fun boardFromLoopback(code: String, trap: ServerSocket): LanResult<List<BoardRow>> =
    LanClient(host = "127.0.0.1", code = code, port = trap.localPort, allowLoopback = true).board()
