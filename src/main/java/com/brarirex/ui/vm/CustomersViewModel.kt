package com.brarirex.ui.vm

import com.brarirex.data.repo.Repo
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

/** The customers list, the measurements of one picked customer, and the debts to follow up. */
@OptIn(ExperimentalCoroutinesApi::class)
class CustomersViewModel(repo: Repo) : RepoViewModel(repo) {
    val customers = repo.observeCustomers().state(emptyList())
    val debts = repo.db.dashboardDao().observeDebts().state(emptyList())

    private val measured = MutableStateFlow<Long?>(null)
    val measuredId: StateFlow<Long?> = measured
    val measurements = measured.flatMapLatest { it?.let(repo.book::observeMeasurements) ?: flowOf(emptyList()) }.state(emptyList())

    /** Picks whose measurements show (null for none). */
    fun measure(customerId: Long?) {
        measured.value = customerId
        message.value = null
    }

    fun add(name: String, phone: String, address: String, onDone: () -> Unit) =
        act(onDone) { repo.addCustomer(name, phone, address) }

    fun saveMeasurement(label: String, value: String, onDone: () -> Unit) =
        act(onDone) { measured.value.let { if (it == null) "مشتری را برگزینید." else repo.saveMeasurement(it, label, value) } }

    /** Records what was agreed with a debtor and in how many days, by [by] as [role]. */
    fun followUp(customer: String, outcome: String, days: String, by: String, role: UserRole, onDone: () -> Unit) = act(onDone) {
        if (outcome.isBlank()) {
            "نتیجهٔ گفت‌وگو را بنویسید."
        } else {
            repo.recordDebtFollowUp(customer, outcome.trim(), days.typedInt(), by, role.name)
            null
        }
    }
}
