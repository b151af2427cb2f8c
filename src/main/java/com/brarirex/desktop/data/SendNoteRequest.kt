/*
 * Sends a NOTE request carrying the given text for the worker through the LAN client.
 */
package com.brarirex.desktop.data

import com.brarirex.lan.LanApi

internal suspend fun sendNoteRequest(client: LanApi, ahmad: String, text: String) =
    client.sendRequest(
        clientName = "گوشیِ آزمون", worker = ahmad,
        type = "NOTE", summary = "پیام", note = text,
    )
