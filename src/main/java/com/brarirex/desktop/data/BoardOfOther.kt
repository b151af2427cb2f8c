/*
 * Delegates to the supplied client's board call and returns its result unchanged.
 */
package com.brarirex.desktop.data

import com.brarirex.lan.LanClient
import com.brarirex.lan.LanResult
import com.brarirex.ui.vm.BoardRow

suspend fun boardOfOther(client: LanClient): LanResult<List<BoardRow>> = client.board()
