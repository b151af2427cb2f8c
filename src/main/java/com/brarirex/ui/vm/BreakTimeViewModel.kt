package com.brarirex.ui.vm

import com.brarirex.data.entities.BreakTime
import com.brarirex.data.repo.Repo
import kotlinx.coroutines.flow.StateFlow

/** The break times of the day, which the reminders announce. */
class BreakTimeViewModel(repo: Repo) : RepoViewModel(repo) {
    val breaks: StateFlow<List<BreakTime>> = repo.observeBreakTimes().state(emptyList())

    fun add(title: String, hour: String, minute: String, by: String, role: UserRole) = act {
        if (hour.isBlank() || minute.isBlank()) "ساعت و دقیقه را بنویسید."
        else repo.saveBreakTime(BreakTime(title = title, hour = hour.typedInt(), minute = minute.typedInt()), by, role.name)
    }

    /** Turns [breakTime]'s reminder on or off. */
    fun toggle(breakTime: BreakTime, by: String, role: UserRole) =
        act { repo.saveBreakTime(breakTime.copy(enabled = !breakTime.enabled), by, role.name) }
}
