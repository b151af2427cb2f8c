package com.brarirex.desktop.data

import com.brarirex.data.entities.SewingAssignment
import com.brarirex.data.repo.Repo
import com.brarirex.lan.LanClient
import com.brarirex.lan.LanResult
import com.brarirex.util.randomUuid

/** Two partial sewing reports for the same job while it is still OPEN must both
 *    be stored as separate requests. */
internal suspend fun partialReportsKeptApart(
    db: DesktopDatabase,
    ahmad: String,
    client: LanClient,
    repo: Repo,
) {
    val dao = db.sewingAssignmentDao()
    // 10 pieces, reported as two halves of 5: the job must STAY open between the two reports.
    val job = dao.insert(
        SewingAssignment(
            orderId = randomUuid().toString(),
            orderCode = "AJ-3",
            tailorLabel = ahmad,
            qty = 10,
            unitWage = 10,
        ),
    )
    repeat(2) { i ->
        val r = client.sendRequest("\u06af\u0648\u0634\u06cc\u0650 \u0622\u0632\u0645\u0648\u0646", ahmad, "SEWING_DONE", "AJ-3", job, quantity = 5)
        // Each half must be accepted and must not carry the marker text, since 5 + 5 still fits
        // within 10 pieces.
        loopNeed(
            r is LanResult.Ok && !(r as LanResult.Ok).value.contains("\u067e\u06cc\u0634\u200c\u062a\u0631"),
            "report ${i + 1}: $r",
        )
    }
    val rows = allRequests(db).filter { it.type == "SEWING_DONE" && it.refId == job }
    // Two rows show the second report was neither merged into the first nor dropped.
    loopNeed(rows.size == 2, "expected two rows for two partial reports, got ${rows.size}")
    // Both are rejected, not approved, so neither is left pending.
    rows.forEach { repo.rejectRequest(it.id) }
}
