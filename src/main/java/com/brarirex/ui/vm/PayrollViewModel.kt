package com.brarirex.ui.vm

import com.brarirex.data.entities.SalaryPayment
import com.brarirex.data.entities.Staff
import com.brarirex.data.entities.TailorWage
import com.brarirex.data.repo.Repo
import com.brarirex.ui.format.PersianDate
import com.brarirex.ui.format.fa
import kotlinx.coroutines.flow.StateFlow

/** This month of the Persian calendar: the salary period key (`1403-05`) and its label. */
fun salaryPeriod(d: PersianDate = PersianDate.today()): Pair<String, String> =
    "${d.year}-${d.month.toString().padStart(2, '0')}" to "${fa(d.year)}/${fa(d.month)}"

/** Tailors' wages waiting to be paid, and the staff's monthly salaries. */
class PayrollViewModel(repo: Repo) : RepoViewModel(repo) {
    val pending: StateFlow<List<TailorWage>> = repo.db.tailorWageDao().observePending().state(emptyList())
    val staff: StateFlow<List<Staff>> = repo.money.observeStaff().state(emptyList())
    val salaries: StateFlow<List<SalaryPayment>> = repo.money.observeSalaryPayments().state(emptyList())

    /** The period that [paySalary] pays. */
    val period: Pair<String, String> = salaryPeriod()

    /** Pays all of [tailorLabel]'s pending wages from [source]. */
    fun settle(tailorLabel: String, source: String, by: String, role: UserRole) =
        act(onDone = { message.value = "مزدِ $tailorLabel پرداخت شد." }) { repo.settleWages(tailorLabel, source, by, role.name) }

    /** Pays [staff]'s salary for this month from [source]; a month already paid is refused. */
    fun paySalary(staff: Staff, source: String, by: String, role: UserRole) =
        act(onDone = { message.value = "معاشِ ${staff.name} پرداخت شد." }) {
            repo.paySalary(staff, period.first, period.second, source, by, role.name)
        }

    fun addStaff(name: String, job: String, salary: String, by: String, role: UserRole) =
        act { repo.addStaff(name, job, salary.typedLong(), by, role.name) }
}
