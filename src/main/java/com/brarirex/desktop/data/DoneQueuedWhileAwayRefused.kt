package com.brarirex.desktop.data

import com.brarirex.data.entities.SewingAssignment
import com.brarirex.data.repo.Repo
import com.brarirex.lan.DeviceCred
import com.brarirex.lan.HubClient
import com.brarirex.lan.Outbox
import com.brarirex.lan.OutboxItem
import com.brarirex.lan.OutboxState
import com.brarirex.lan.SyncAsk
import com.brarirex.lan.SyncResult
import com.brarirex.util.randomUuid

/**
 * A done queued while the hub is unreachable is refused once the job has been completed on the hub,
 * and the outbox labels it as rejected.
 */
internal suspend fun doneQueuedWhileAwayRefused(db: DesktopDatabase, ahmad: String, worker: DeviceCred, phone: HubClient, repo: Repo, port: Int) {
    // The value insert returns serves as the done's assignmentId and as the key for
    // completeAssignment, tying both to one row.
    val assignment = db.sewingAssignmentDao().insert(
        SewingAssignment(orderId = randomUuid().toString(), orderCode = "AJ-3", tailorLabel = ahmad, qty = 2, unitWage = 30)
    )
    // Each Outbox call returns a list that replaces this value, so later steps see current states.
    var outbox: List<OutboxItem> = emptyList()

    // The worker reports 2 shirts done while the hub is unreachable; the done is not lost, it stays queued.
    outbox = Outbox.add(outbox, OutboxItem(randomUuid().toString(), "SEWING_DONE", mapOf("assignmentId" to assignment, "qty" to 2L), "AJ-3", System.currentTimeMillis(), worker.deviceId, ahmad)).first
    // The port from freePort() is expected to have no listener, so this sync must come back
    // Unreachable.
    val unreachable = phone.sync(worker, "127.0.0.1", freePort(), SyncAsk(System.currentTimeMillis(), "", outbox.map { it.toWire() }, "1.11.0", "android"), 0)
    hubNeed(unreachable is SyncResult.Unreachable, "an unreachable hub answered: $unreachable")
    // Marking every key failed after the unreachable sync keeps the single done pending.
    outbox = Outbox.failed(outbox, outbox.map { it.key }, System.currentTimeMillis())
    hubNeed(Outbox.pendingCount(outbox) == 1 && Outbox.label(outbox.single()) == "در صفِ ارسال", "queue $outbox")

    // Meanwhile the job is completed on the hub.
    repo.completeAssignment(assignment)

    // The phone reaches the hub and retries the done; the hub refuses it and says why.
    val delivered = syncNow(phone, port, worker, Outbox.retryNow(outbox, System.currentTimeMillis()).map { it.toWire() })
    // The job was completed before this sync, so applying the hub's acks must leave the done
    // REJECTED.
    outbox = Outbox.acked(outbox, syncOk(delivered).reply.acks, System.currentTimeMillis())
    hubNeed(outbox.single().state == OutboxState.REJECTED, "state ${outbox.single().state}")
    hubNeed(Outbox.label(outbox.single()) == "رد شد: این کار قبلاً تحویل شده.", "label ${Outbox.label(outbox.single())}")
}
