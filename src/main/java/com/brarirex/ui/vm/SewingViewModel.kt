package com.brarirex.ui.vm

import com.brarirex.data.entities.SewingAssignment
import com.brarirex.data.entities.SyncRequest
import com.brarirex.data.repo.Repo

/** Sewing assignments by tailor, and a tailor's own jobs with their reports and wages. */
class SewingViewModel(repo: Repo) : RepoViewModel(repo) {
    val jobs = repo.book.observeAssignments().state(emptyList())
    val sewing = repo.db.orderDao().observeByStatus("SEWING").state(emptyList())
    val wages = repo.db.tailorWageDao().observeAll().state(emptyList())
    val requests = repo.db.syncRequestDao().observeAll().state(emptyList())

    /** The job is done: its wage is booked, and the order goes to review when nothing is left to sew. */
    fun done(assignmentId: Long) = act { repo.finishSewing(assignmentId) }

    fun toReview(orderId: String) = act { repo.toReview(orderId) }

    /** A tailor reports [job] done, as from the phone: the wage is booked when the report is approved. */
    fun report(job: SewingAssignment) = act {
        repo.db.syncRequestDao().insert(
            SyncRequest(
                deviceName = "دسکتاپ", worker = job.tailorLabel, type = "SEWING_DONE",
                summary = "دوخت تمام شد: ${job.orderCode}", refId = job.id, amount = job.qty,
            ),
        )
        null
    }
}
