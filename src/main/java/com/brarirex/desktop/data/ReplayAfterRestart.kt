package com.brarirex.desktop.data

import com.brarirex.lan.AckStatus
import com.brarirex.lan.DeviceCred
import com.brarirex.lan.HubClient
import com.brarirex.lan.LanHub
import com.brarirex.prefs.Settings
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicLong

/**
 * The hub has to still remember what it has applied after it restarts: the
 * restarted hub must come up serving, and a phone that re-sends messages that
 * were already applied must not get the same action a second time.
 */
internal suspend fun replayAfterRestart(
    worker: DeviceCred,
    port: Int,
    db: DesktopDatabase,
    owner: DeviceCred,
    extra: MutableList<LanHub>,
    settings: FileSettings,
    host: HubHost,
    phone: HubClient,
    ahmad: String,
    clock: AtomicLong,
) {
    // Every message below is sealed once with this offset, and the replays after restart resend
    // the very same headers and body.
    val off = hubOffset(phone, port)

    val text = "پیش از خاموش شدنِ کامپیوتر"

    // The worker sends a note, which becomes a pending request on the hub.
    val first = sealAsk(worker, listOf(newItem("NOTE", mapOf("text" to text))), off)
    hubNeed(
        raw(port, "POST", "/v2/sync", first.headers, first.body).first == 200,
        "note refused",
    )

    // The pending request is found by device and note text, taking the last match if several
    // exist.
    val reqId = db.syncRequestDao().observePending().first()
        .last { it.deviceId == worker.deviceId && it.note == text }.id

    val approve = sealAsk(owner, listOf(newItem("APPROVE_REQUEST", mapOf("requestId" to reqId))), off)
    val approved = raw(port, "POST", "/v2/sync", approve.headers, approve.body)
    hubNeed(approved.first == 200, "approve refused")

    // The owner's approval is applied.
    val approveAck = openedReply(
        owner,
        approve,
        approved.second,
    ).acks.single()
    hubNeed(
        approveAck.status == AckStatus.APPLIED,
        "approve ${approveAck}",
    )

    // The owner records a debt follow-up.
    val ask = sealAsk(
        owner,
        listOf(newItem("DEBT_FOLLOW_UP", mapOf("customer" to "ناصر", "outcome" to "PROMISED", "untilDays" to 2L))),
        off,
    )
    hubNeed(
        raw(port, "POST", "/v2/sync", ask.headers, ask.body).first == 200,
        "follow-up refused",
    )

    // The indexes are fixed by hubLoopCounts: 0 is recent requests, 1 is audit entries, 2 is
    // follow-up events for the customer.
    val before = hubLoopCounts(db, ahmad)
    hubNeed(before[2] == 1, "follow-ups ${before[2]}")
    hubNeed(db.syncRequestDao().getById(reqId)!!.status == "APPROVED", "not approved")

    // The hub restarts on a new port over the same database.
    val port2 = freePort()
    // Only the port changes; the database is the same, so anything the hub remembers comes from
    // what it stored.
    val reborn = LanHub(
        InetAddress.getLoopbackAddress(),
        port2,
        { clock.get() },
        { true },
        100L,
        100L,
        { hubLoopLabel(it) },
        1500L,
        { _, _, _ -> null },
    )
    // It is added to extra before start, so it is tracked even if start throws.
    extra.add(reborn)
    try {
        reborn.start(settings, host)
        var served = false
        // This polls up to 100 times, 30 ms apart, which is about 3 seconds.
        repeat(100) {
            if (!served) {
                served = reborn.state.value.serving && reborn.hubService()?.ready == true
                if (!served) delay(30)
            }
        }
        hubNeed(served, "the restarted hub is not serving: ${reborn.state.value}")

        val r1 = raw(port2, "POST", "/v2/sync", first.headers, first.body)
        val r2 = raw(port2, "POST", "/v2/sync", approve.headers, approve.body)
        val r3 = raw(port2, "POST", "/v2/sync", ask.headers, ask.body)
        hubNeed(
            listOf(r1.first, r2.first, r3.first) == listOf(200, 200, 200),
            "replays after restart: ${r1.first} ${r2.first} ${r3.first}",
        )

        // The replays are answered as before, not applied a second time.
        hubNeed(openedReply(worker, first, r1.second).acks.single().status == AckStatus.DUPLICATE, "the note was queued again")
        // The replayed approval must get back an ack equal to the first one, not merely one with
        // the same status.
        hubNeed(openedReply(owner, approve, r2.second).acks.single() == approveAck, "the approval answered differently")

        hubNeed(hubLoopCounts(db, ahmad) == before, "a replay after restart changed the ledger: $before -> ${hubLoopCounts(db, ahmad)}")

        // Replaying the note once more is refused.
        hubNeed(
            raw(port2, "POST", "/v2/sync", first.headers, first.body).first == 401,
            "a second replay passed",
        )
    } finally {
        // Stopping in finally means a failed check does not leave the restarted hub running.
        reborn.stop()
    }
}

private suspend fun hubLoopCounts(db: DesktopDatabase, ahmad: String) = listOf(
    db.syncRequestDao().recentFor(ahmad, 200).size,
    db.auditDao().observeRecent().first().size,
    db.domainEventDao().observeFor("customer", "ناصر").first().size,
)

private fun hubLoopLabel(settings: Settings) = "machine-A"
