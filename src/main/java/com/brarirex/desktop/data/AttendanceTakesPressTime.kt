package com.brarirex.desktop.data

import com.brarirex.data.repo.Repo
import com.brarirex.lan.LanClient
import com.brarirex.lan.LanResult

/** Approving a forgotten check-in books the time the request was made,
 *    not the time of the approval. */
internal suspend fun attendanceTakesPressTime(
    client: LanClient,
    ahmad: String,
    db: DesktopDatabase,
    repo: Repo,
) {
    val r = client.sendRequest(
        "\u06af\u0648\u0634\u06cc\u0650 \u0622\u0632\u0645\u0648\u0646",
        ahmad,
        "ATTENDANCE_IN",
        "\u062f\u0631\u062e\u0648\u0627\u0633\u062a\u0650 \u062b\u0628\u062a\u0650 \u0648\u0631\u0648\u062f",
    )
    loopNeed(r is LanResult.Ok, "got $r")
    // first throws if no ATTENDANCE_IN request was stored.
    val req = allRequests(db).first { it.type == "ATTENDANCE_IN" }
    // Move the request three hours back so it differs clearly from the approval time.
    val pressed = req.createdAt - 3 * 60 * 60 * 1000L
    // The stored row must hold the moved time before approval reads the request by id.
    db.syncRequestDao().update(req.copy(createdAt = pressed))
    val why = repo.approveRequest(req.id)
    loopNeed(why == null, "approval failed: $why")
    val open = db.attendanceDao().findOpen("\u0627\u062d\u0645\u062f")
    loopNeed(open != null, "no open shift for \u00ab\u0627\u062d\u0645\u062f\u00bb")
    // An exact match is required; approval time would be about 10,800,000 ms later.
    loopNeed(
        open!!.checkIn == pressed,
        "checkIn ${open.checkIn}, pressed $pressed - the approval time leaked in",
    )
}
