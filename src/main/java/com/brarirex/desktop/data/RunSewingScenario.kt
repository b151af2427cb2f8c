/*
 * Checks that a worker cannot close another tailor's sewing assignment, either through the LAN
 * client or by approving a forged sync row. It seeds one assignment labelled for a different
 * tailor, then expects the LAN send to fail with a refusal and to store nothing. Approval of a
 * hand-inserted row must also be refused, leaving the assignment in SEWING with no pending wage.
 */
package com.brarirex.desktop.data

import com.brarirex.data.entities.SewingAssignment
import com.brarirex.data.entities.SyncRequest
import com.brarirex.data.repo.Repo
import com.brarirex.lan.LanApi
import com.brarirex.lan.LanResult
import com.brarirex.util.randomUuid

internal suspend fun runSewingScenario(
    db: DesktopDatabase, client: LanApi, ahmad: String, repo: Repo,
) {
    val assignments = db.sewingAssignmentDao()
    // The returned id becomes refId, so both checks aim at this assignment.
    val theirs = assignments.insert(
        SewingAssignment(
            orderId = randomUuid().toString(), orderCode = "AJ-1", tailorLabel = "[T2] محمود",
            qty = 4, unitWage = 30,
        )
    )
    // The count is taken before sending, so the later check can show that the refused request
    // added no row.
    val before = db.requests().size
    val refused = client.sendRequest(
        clientName = "گوشیِ آزمون", worker = ahmad,
        type = "SEWING_DONE", summary = "AJ-1", refId = theirs, quantity = 4,
    )
    loopNeed(refused is LanResult.Err && refused.message.contains("به نامِ شما نیست"), "got $refused")
    loopNeed(db.requests().size == before, "a refused request was still saved")

    // and even a forged row is refused at approval
    val forged = db.syncRequestDao().insert(
        SyncRequest(
            deviceName = "x", worker = ahmad, type = "SEWING_DONE", summary = "AJ-1",
            refId = theirs, amount = 4,
        )
    )
    // A non-null result carries the refusal reason, which the next check expects to mention the
    // assignment's tailor label.
    val refusedAsWell = repo.approveRequest(forged)
    loopNeed(refusedAsWell != null && refusedAsWell.contains("محمود"), "approval did not refuse: $refusedAsWell")
    loopNeed(assignments.getById(theirs)?.status == "SEWING", "the other tailor's work was closed")
    loopNeed(db.tailorWageDao().pendingList().none { it.assignmentId == theirs }, "a wage was posted")
    // Rejects the forged row through the normal rejection path.
    repo.rejectRequest(forged)
}
