package com.brarirex.desktop.data

import com.brarirex.data.repo.Repo
import com.brarirex.lan.DeviceCred
import com.brarirex.lan.HubClient
import com.brarirex.lan.LanHub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

// Twenty pushes from the flooding device race a revoke of that device:
// nothing may land after the revoke returns. Its leftover pending
// requests are rejected afterwards.
internal suspend fun CoroutineScope.revokeRacesPushes(
    hub: LanHub,
    flooder: DeviceCred,
    db: DesktopDatabase,
    repo: Repo,
    phone: HubClient,
    port: Int,
) {
    // The offset is taken once and shared by all twenty calls.
    val off = hubOffset(phone, port)
    val calls = List(20) { n ->
        async { pushNotes(phone, flooder, port, off, n) }
    }

    // A short pause lets some pushes get under way before the revoke, so the two actually overlap.
    delay(20)
    hubNeed(
        hub.revokeDevice(flooder.deviceId),
        "revoke refused",
    )
    // Counted before waiting on the calls, so any push landing after this point shows up as a
    // difference.
    val atRevoke = landed(db, flooder)
    calls.awaitAll()
    hubNeed(
        landed(db, flooder) == atRevoke,
        "work landed after the revoke returned: $atRevoke -> ${landed(db, flooder)}",
    )

    for (r in db.syncRequestDao().observePending().first()
        .filter { it.deviceId == flooder.deviceId }
    ) {
        repo.rejectRequest(r.id)
    }
}

// Number of pending requests that came from the flooding device.
private suspend fun landed(db: DesktopDatabase, flooder: DeviceCred): Int =
    db.syncRequestDao().observePending().first()
        .count { it.deviceId == flooder.deviceId }
