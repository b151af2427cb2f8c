package com.brarirex.ui.vm

import androidx.lifecycle.viewModelScope
import com.brarirex.data.entities.RecurringExpense
import com.brarirex.data.repo.Repo
import com.brarirex.ui.format.PersianDate
import com.brarirex.ui.format.fa
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Expenses paid every month on their day, posted once a month. */
class RecurringExpenseViewModel(repo: Repo) : RepoViewModel(repo) {
    val expenses: StateFlow<List<RecurringExpense>> = repo.money.observeRecurring().state(emptyList())

    fun add(title: String, amount: String, day: String, source: String, by: String, role: UserRole) =
        act(onDone = { message.value = "ثبت شد." }) { repo.addRecurring(title, amount.typedLong(), day.typedInt(), source, by, role.name) }

    /** Posts the expenses whose day of this month has come and that are not yet posted this month. */
    fun postDue(by: String, role: UserRole, today: PersianDate = PersianDate.today()) {
        viewModelScope.launch {
            val n = repo.postRecurring(today.year * 100 + today.month, today.day, by, role.name)
            message.value = if (n == 0) "مصرفی برای ثبت در این ماه نمانده است." else "${fa(n)} مصرف ثبت شد."
        }
    }
}
