/*
 * Builds one open shift and two pending OUT requests for the same worker, approves the later OUT,
 * then checks that the approval returned an error, the shift is still open and both requests are
 * still PENDING.
 */
package com.brarirex.desktop.data

import com.brarirex.data.entities.AttendanceRecord
import com.brarirex.data.entities.SyncRequest
import com.brarirex.data.repo.Repo

/**
 * Two OUT requests waiting for one open shift: approving the second must be
 * refused, the shift must stay open, and both requests must stay pending.
 */
internal suspend fun secondOutRefused(db: DesktopDatabase, repo: Repo) {
    // All times are offsets from this one reading: check-in five hours back, out1 two hours back,
    // out2 one hour back.
    val now = System.currentTimeMillis()
    db.attendanceDao().insert(
        AttendanceRecord(
            employee = "کریم",
            checkIn = now - 5 * 3_600_000
        )
    )
    val out1 = db.syncRequestDao().insert(
        SyncRequest(
            deviceName = "x", worker = "[T4] کریم", type = "ATTENDANCE_OUT",
            summary = "خروج", createdAt = now - 2 * 3_600_000
        )
    )
    val out2 = db.syncRequestDao().insert(
        SyncRequest(
            deviceName = "x", worker = "[T4] کریم", type = "ATTENDANCE_OUT",
            summary = "خروج", createdAt = now - 3_600_000
        )
    )

    // A non-null result is treated as the refusal.
    val err = repo.approveRequest(out2)
    loopNeed(err != null, "the second OUT should be refused")

    val stillOpen = db.attendanceDao().findOpen("کریم")
    loopNeed(stillOpen != null, "the first OUT's write survived the refusal")

    loopNeed(
        db.syncRequestDao().getById(out1)?.status == "PENDING",
        "out1 was marked approved anyway"
    )
    loopNeed(
        db.syncRequestDao().getById(out2)?.status == "PENDING",
        "out2 left pending"
    )
}
