/*
 * Exposes the attendance records as a StateFlow and records check-ins and check-outs through the
 * repo. Each call passes the person's name, the acting user and the role's name, and sets a
 * confirmation message once it completes.
 */
package com.brarirex.ui.vm

import com.brarirex.data.entities.AttendanceRecord
import com.brarirex.data.repo.Repo
import kotlinx.coroutines.flow.StateFlow

/** Shifts: check in and check out, one row per shift. */
class AttendanceViewModel(repo: Repo) : RepoViewModel(repo) {
    /**
     * Starts as an empty list until the repo's flow delivers its first rows.
     */
    val shifts: StateFlow<List<AttendanceRecord>> = repo.observeAttendance().state(emptyList())

    /**
     * The role is passed to the repo as its enum name.
     */
    fun checkIn(name: String, by: String, role: UserRole) =
        act(onDone = { message.value = "ورودِ $name ثبت شد." }) { repo.recordCheckIn(name, by, role.name) }

    fun checkOut(name: String, by: String, role: UserRole) =
        act(onDone = { message.value = "خروجِ $name ثبت شد." }) { repo.recordCheckOut(name, by, role.name) }
}
