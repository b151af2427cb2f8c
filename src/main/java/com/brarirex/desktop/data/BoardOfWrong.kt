/*
 * Calls board on the client passed as wrong and returns that result.
 */
package com.brarirex.desktop.data

import com.brarirex.lan.LanClient
import com.brarirex.lan.LanResult
import com.brarirex.ui.vm.BoardRow

suspend fun boardOfWrong(wrong: LanClient): LanResult<List<BoardRow>> = wrong.board()
