package com.brarirex.desktop.data

import com.brarirex.lan.DeviceCred
import com.brarirex.lan.HubClient
import com.brarirex.lan.SyncAsk
import com.brarirex.lan.SyncResult

internal suspend fun pushNotes(phone: HubClient, flooder: DeviceCred, port: Int, off: Long, n: Int): Result<SyncResult> =
    try {
        // Each note's text ends with n and its index 0 to 4, so texts differ within a batch and
        // across calls.
        Result.success(phone.sync(flooder, "127.0.0.1", port, SyncAsk(System.currentTimeMillis(), "", List(5) { newItem("NOTE", mapOf("text" to "هم\u200cزمان $n-$it")) }, "1.11.0", "android"), off))
    } catch (t: Throwable) { Result.failure(t) }
