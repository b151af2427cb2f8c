package com.brarirex.desktop.data

import com.brarirex.lan.DeviceCred
import com.brarirex.lan.HubClient
import com.brarirex.lan.HubRole
import com.brarirex.lan.LanPrims
import com.brarirex.lan.SyncResult
import java.util.concurrent.atomic.AtomicLong

// Ten syncs with a forged key for the worker's device, then the real
// key: the block holds against the right key too, and lifts once five
// minutes have passed on the clock.
internal suspend fun forgedKeysBlock(
    worker: DeviceCred,
    ahmad: String,
    clock: AtomicLong,
    phone: HubClient,
    port: Int,
) {
    // Same device and hub as the worker, but with a random 32-byte key.
    val forged = DeviceCred(
        worker.deviceId, LanPrims.random(32), worker.hubId,
        "", HubRole.WORKER, ahmad,
    )

    repeat(10) { i ->
        val r = syncNow(phone, port, forged)
        // Either answer passes, since the block may start partway through the ten tries.
        hubNeed(r is SyncResult.Unpaired || r is SyncResult.Blocked, "forged ${i + 1}: $r")
    }

    hubNeed(syncNow(phone, port, worker) is SyncResult.Blocked,
        "the right key got through a block")

    // 300_001 is one past five minutes in milliseconds, so the block has strictly run out.
    clock.addAndGet(300_001)
    hubNeed(syncNow(phone, port, worker) is SyncResult.Ok,
        "still blocked after five minutes")
}
