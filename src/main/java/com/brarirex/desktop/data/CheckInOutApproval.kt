package com.brarirex.desktop.data

import com.brarirex.data.entities.SyncRequest
import com.brarirex.data.repo.Repo

/**
 * Approving an OUT whose IN is still pending: the shift must run from that
 * IN to the OUT, and the IN must end up approved as well.
 */
internal suspend fun checkInOutApproval(db: DesktopDatabase, repo: Repo) {
    val now = System.currentTimeMillis()
    // Only the OUT is approved; the still-pending IN, two hours earlier, must be pulled in through
    // it.
    val inId = db.syncRequestDao().insert(
        SyncRequest(
            deviceName = "x", worker = "[T3] بلال", type = "ATTENDANCE_IN",
            summary = "ورود", createdAt = now - 2 * 3_600_000
        )
    )
    val outOfIn = db.syncRequestDao().insert(
        SyncRequest(
            deviceName = "x", worker = "[T3] بلال", type = "ATTENDANCE_OUT",
            summary = "خروج", createdAt = now - 3_600_000
        )
    )

    val err = repo.approveRequest(outOfIn)
    loopNeed(err == null, "approval failed: $err")
    val shift = db.attendanceDao().findLast("بلال")
    // Expected bounds repeat the request times: now minus 7,200,000 ms and now minus 3,600,000 ms,
    // a one-hour shift.
    val expectedIn = now - 2 * 3_600_000
    val expectedOut = now - 3_600_000
    loopNeed(
        shift != null && shift.checkIn == expectedIn && shift.checkOut == expectedOut,
        "shift is $shift"
    )
    loopNeed(
        db.syncRequestDao().getById(inId)?.status == "APPROVED",
        "the IN was left pending"
    )
}
