/*
 * Delegates to the caller's client and returns its board result unchanged.
 */
package com.brarirex.desktop.data

import com.brarirex.lan.LanClient
import com.brarirex.lan.LanResult
import com.brarirex.ui.vm.BoardRow

suspend fun fetchBoard(hubClient: LanClient): LanResult<List<BoardRow>> = hubClient.board()
