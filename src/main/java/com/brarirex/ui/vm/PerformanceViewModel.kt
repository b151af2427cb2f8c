package com.brarirex.ui.vm

import com.brarirex.data.HubDigest
import com.brarirex.data.entities.AttendanceRecord
import com.brarirex.data.entities.SewingAssignment
import com.brarirex.data.repo.Repo
import com.brarirex.util.nowMillis
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

/** A tailor's sewing: jobs and pieces done with their wage, and pieces still in hand. */
data class TailorWork(val tailor: String, val jobs: Int, val pieces: Int, val wages: Long, val inHand: Int)

/** A person's closed shifts of the last 30 days and their hours. */
data class StaffHours(val name: String, val shifts: Int, val hours: Double)

/** What each tailor has sewn, and how long each person worked. */
class PerformanceViewModel(repo: Repo) : RepoViewModel(repo) {
    val tailors: StateFlow<List<TailorWork>> = repo.book.observeAssignments().map(::tailorWork).state(emptyList())
    val hours: StateFlow<List<StaffHours>> =
        repo.observeAttendanceSince(nowMillis() - 30 * HubDigest.DAY).map(::staffHours).state(emptyList())
}

fun tailorWork(jobs: List<SewingAssignment>): List<TailorWork> =
    jobs.groupBy { it.tailorLabel }.map { (tailor, list) ->
        val (done, open) = list.partition { it.doneAt != null }
        TailorWork(tailor, done.size, done.sumOf { it.qty }, done.sumOf { it.qty * it.unitWage }, open.sumOf { it.qty })
    }.sortedByDescending { it.pieces }

fun staffHours(shifts: List<AttendanceRecord>): List<StaffHours> =
    shifts.filter { it.checkOut != null }.groupBy { it.employee }.map { (name, list) ->
        StaffHours(name, list.size, list.sumOf { it.checkOut!! - it.checkIn } / 3_600_000.0)
    }.sortedByDescending { it.hours }
