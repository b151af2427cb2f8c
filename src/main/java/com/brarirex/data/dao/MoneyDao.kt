package com.brarirex.data.dao

import com.brarirex.data.entities.LedgerEntry
import com.brarirex.data.entities.Party
import com.brarirex.data.entities.RecurringExpense
import com.brarirex.data.entities.SalaryPayment
import com.brarirex.data.entities.Staff
import kotlinx.coroutines.flow.Flow

/** The staff, salary, party-ledger and recurring-expense tables of the money screens. */
interface MoneyDao {
    fun observeStaff(): Flow<List<Staff>>

    /** Returns the new row id, or -1 when the name is already taken. */
    suspend fun insertStaff(staff: Staff): Long

    fun observeSalaryPayments(): Flow<List<SalaryPayment>>

    suspend fun insertSalaryPayment(payment: SalaryPayment)

    suspend fun countSalaryPayments(employee: String, periodKey: String): Int

    fun observeParties(): Flow<List<Party>>

    fun observeLedgerEntries(): Flow<List<LedgerEntry>>

    fun observeRecurring(): Flow<List<RecurringExpense>>

    suspend fun recurringList(): List<RecurringExpense>

    /** Adds an expense (id 0) or replaces the stored one with its id. */
    suspend fun upsertRecurring(expense: RecurringExpense)
}
