/*
 * Tests how the repository approves and rejects requests, using the `db` and `repo` inherited from
 * LedgerTest. Requests are inserted straight through the sync request DAO and then approved or
 * rejected through `repo`. The attendance, wage, audit and request tables are then read back.
 * `approveRequest` is treated as returning null when it books a request and a reason string when
 * it refuses. Refusals are checked by comparing a snapshot of every table an approval may write,
 * taken before and after the refused calls.
 */
package com.brarirex.data.repo

import com.brarirex.data.LedgerTest
import com.brarirex.data.entities.AttendanceRecord
import com.brarirex.data.entities.SewingAssignment
import com.brarirex.data.entities.SyncRequest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RepoCoreTest : LedgerTest() {
    /**
     * Taken once per test instance; every stamp below is an offset from it, so check-in and
     * check-out values can be compared exactly.
     */
    private val now = System.currentTimeMillis()
    /**
     * One hour in milliseconds, so `now - 3 * hour` is three hours before the test began.
     */
    private val hour = 3_600_000L

    /**
     * Inserts a pending request with a fixed device name and a summary equal to its type, and
     * returns the new id. The worker label carries a bracketed tag before the name, and the
     * attendance lookups below use the bare name.
     */
    private suspend fun ask(worker: String, type: String, at: Long, refId: Long = 0) =
        db.syncRequestDao().insert(SyncRequest(deviceName = "x", worker = worker, type = type, summary = type, refId = refId, createdAt = at))

    /**
     * Null when no request has that id.
     */
    private suspend fun status(id: Long) = db.syncRequestDao().getById(id)?.status

    /** Everything an approval may write, to show that a refusal wrote none of it. */
    private suspend fun ledger() = listOf(
        repo.observeAttendance().first(), db.syncRequestDao().all(), db.tailorWageDao().observeAll().first(),
        db.auditDao().observeRecent().first(),
    )

    @Test
    fun attendanceIsBookedAtThePressedTimeAndAnOutBringsItsPendingIn() = runBlocking {
        // Approving this IN books the check-in at the request's own stamp, three hours back, not
        // at approval time; one person is then counted inside.
        val inId = ask("[T1] احمد", "ATTENDANCE_IN", now - 3 * hour)
        assertNull(repo.approveRequest(inId))
        assertEquals(now - 3 * hour, db.attendanceDao().findOpen("احمد")?.checkIn)
        assertEquals(1, repo.insideCount())

        // Only the OUT is approved below; the still-pending IN before it is approved with it, so
        // the shift spans both stamps.
        val in2 = ask("[T3] بلال", "ATTENDANCE_IN", now - 2 * hour)
        val out2 = ask("[T3] بلال", "ATTENDANCE_OUT", now - hour)
        assertNull(repo.approveRequest(out2))
        val shift = db.attendanceDao().findLast("بلال")!!
        assertEquals(now - 2 * hour to now - hour, shift.checkIn to shift.checkOut)
        assertEquals("APPROVED", status(in2))
        assertEquals("APPROVED", status(out2))
        // Three requests were approved in this test and three audit entries exist.
        assertEquals(3, db.auditDao().observeRecent().first().size)
    }

    @Test
    fun refusedApprovalsSayWhyAndLeaveNothingBehind() = runBlocking {
        // An open shift written directly, so there is something for an OUT to close.
        db.attendanceDao().insert(AttendanceRecord(employee = "کریم", checkIn = now - 5 * hour))
        val out1 = ask("[T4] کریم", "ATTENDANCE_OUT", now - 2 * hour)
        val out2 = ask("[T4] کریم", "ATTENDANCE_OUT", now - hour)
        // A person with no open shift at all.
        val lonelyOut = ask("[T5] نادر", "ATTENDANCE_OUT", now - hour)
        // An IN while this person's shift is still open.
        val secondIn = ask("[T4] کریم", "ATTENDANCE_IN", now - hour)
        // Snapshot taken after every request is queued, so only writes made by the approvals below
        // could change it.
        val before = ledger()
        // Each is refused: a second pending OUT for the same shift, an OUT with nothing open, a
        // second IN over an open shift, and an id that does not exist.
        for (id in listOf(out2, lonelyOut, secondIn, -1L)) assertNotNull(repo.approveRequest(id), "request $id")
        // The lists hold every row, so any partial write by a refused approval would make them
        // differ.
        assertEquals(before, ledger())

        assertNull(repo.approveRequest(out1))
        // Approving the same id a second time is refused.
        assertNotNull(repo.approveRequest(out1), "an approved request is not applied twice")
        // The shift closes at out1's stamp, two hours back, not at approval time.
        assertEquals(now - 2 * hour, db.attendanceDao().findLast("کریم")?.checkOut)
    }

    @Test
    fun sewingDoneClosesTheTailorsOwnJobWithItsWageAndRefusesAnothers() = runBlocking {
        val jobs = db.sewingAssignmentDao()
        // 5 × 40 = 200, the wage expected once this job is closed.
        val mine = jobs.insert(SewingAssignment(orderId = "o1", orderCode = "AJ-2", tailorLabel = "[T1] احمد", qty = 5, unitWage = 40))
        val theirs = jobs.insert(SewingAssignment(orderId = "o2", orderCode = "AJ-1", tailorLabel = "[T2] محمود", qty = 4, unitWage = 30))
        // A request from one tailor that points at the other tailor's job.
        val forged = ask("[T1] احمد", "SEWING_DONE", now, refId = theirs)
        val before = ledger()
        // The refusal names the job's actual tailor; nothing is written and the job stays in
        // SEWING.
        assertTrue(repo.approveRequest(forged)!!.contains("محمود"))
        assertEquals(before, ledger())
        assertEquals("SEWING", jobs.getById(theirs)?.status)

        val own = ask("[T1] احمد", "SEWING_DONE", now, refId = mine)
        // A duplicate for the same job, queued before the first one is approved.
        val again = ask("[T1] احمد", "SEWING_DONE", now, refId = mine)
        assertNull(repo.approveRequest(own))
        assertEquals("DONE", jobs.getById(mine)?.status)
        // Exactly one pending wage, for this job, of qty × unitWage = 5 × 40 = 200.
        assertEquals(listOf(mine to 200L), db.tailorWageDao().pendingList().map { it.assignmentId to it.amount })
        assertNotNull(repo.approveRequest(again), "a closed job is not paid twice")

        // Called directly, not through a request; together the two calls add only one wage, taking
        // the count from one to two.
        repo.completeAssignment(theirs)
        repo.completeAssignment(theirs)
        assertEquals(2, db.tailorWageDao().pendingList().size)
    }

    @Test
    fun noteIsMarkedApprovedAndRejectionOnlyMarks() = runBlocking {
        val note = ask("[T1] احمد", "NOTE", now)
        val other = ask("[T1] احمد", "ATTENDANCE_IN", now)
        // Both requests count as pending before either is handled.
        assertEquals(2, repo.observePendingRequestCount().first())
        // A NOTE has nothing to book; approving it only changes its status.
        assertNull(repo.approveRequest(note))
        repo.rejectRequest(other)
        assertEquals("APPROVED" to "REJECTED", status(note) to status(other))
        // Rejecting the IN booked no attendance.
        assertTrue(repo.observeAttendance().first().isEmpty())
        // Neither APPROVED nor REJECTED counts as pending.
        assertEquals(0, repo.observePendingRequestCount().first())
    }
}
