/*
 * Returns the board result from an already built client, adding no wrapping or retry.
 */
package com.brarirex.desktop.data

import com.brarirex.lan.LanClient
import com.brarirex.lan.LanResult
import com.brarirex.ui.vm.BoardRow

suspend fun fetchBoardOld(hubClient: LanClient): LanResult<List<BoardRow>> = hubClient.board()
