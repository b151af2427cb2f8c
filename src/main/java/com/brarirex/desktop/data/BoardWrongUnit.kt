/*
 * Suspends on the client's board request but discards its result, returning Unit.
 */
package com.brarirex.desktop.data

import com.brarirex.lan.LanClient

suspend fun boardWrongUnit(wrong: LanClient) {
    wrong.board()
}
