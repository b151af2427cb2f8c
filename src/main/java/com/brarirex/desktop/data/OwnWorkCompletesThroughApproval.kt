/*
 * Checks that approving a sewing report both completes the assignment and books a wage. It inserts
 * an assignment, sends a SEWING_DONE request through the LAN client and finds the stored request.
 * It then approves that request through the repo and checks the assignment status and the pending
 * wages, with each result checked by loopNeed.
 */
package com.brarirex.desktop.data

import com.brarirex.data.entities.SewingAssignment
import com.brarirex.data.repo.Repo
import com.brarirex.lan.LanClient
import com.brarirex.lan.LanResult
import com.brarirex.util.randomUuid

/** Approving a sewing report closes the job AND books the worker's wage. */
internal suspend fun ownWorkCompletesThroughApproval(
    db: DesktopDatabase,
    ahmad: String,
    client: LanClient,
    repo: Repo,
) {
    val dao = db.sewingAssignmentDao()
    // 5 pieces at 40 each: the approval must book a wage of 200.
    val mine = dao.insert(
        SewingAssignment(
            orderId = randomUuid().toString(),
            orderCode = "AJ-2",
            tailorLabel = ahmad,
            qty = 5,
            unitWage = 40,
        ),
    )
    val r = client.sendRequest("\u06af\u0648\u0634\u06cc\u0650 \u0622\u0632\u0645\u0648\u0646", ahmad, "SEWING_DONE", "AJ-2", mine, quantity = 5)
    loopNeed(r is LanResult.Ok, "got $r")
    // Matching refId as well as type picks this job's request even if other SEWING_DONE rows
    // exist; first throws if none matches.
    val req = allRequests(db).first { it.type == "SEWING_DONE" && it.refId == mine }
    val why = repo.approveRequest(req.id)
    loopNeed(why == null, "approval failed: $why")
    // The safe call makes a missing row fail this check too.
    loopNeed(db.sewingAssignmentDao().getById(mine)?.status == "DONE", "assignment still open")
    val wages = db.tailorWageDao().pendingList()
    loopNeed(wages.any { it.assignmentId == mine && it.amount == 200L }, "no 5 x 40 wage")
}
