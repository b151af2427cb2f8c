/*
 * Builds the same NOTE request as sendNoteRequest, with the same client name, type and summary.
 */
package com.brarirex.desktop.data

import com.brarirex.lan.LanApi

internal suspend fun sendNoteRequestAgain(client: LanApi, ahmad: String, text: String) =
    client.sendRequest(
        clientName = "گوشیِ آزمون", worker = ahmad,
        type = "NOTE", summary = "پیام", note = text,
    )
