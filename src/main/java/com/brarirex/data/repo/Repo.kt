package com.brarirex.data.repo

import androidx.room.execSQL
import androidx.room.immediateTransaction
import androidx.room.useReaderConnection
import androidx.room.useWriterConnection
import com.brarirex.data.Db
import com.brarirex.data.entities.AttendanceRecord
import com.brarirex.data.entities.AuditLog
import com.brarirex.data.entities.BreakTime
import com.brarirex.data.entities.Customer
import com.brarirex.data.entities.FinanceTransaction
import com.brarirex.data.entities.LanDevice
import com.brarirex.data.entities.LanHubRow
import com.brarirex.data.entities.Order
import com.brarirex.data.entities.SewingAssignment
import com.brarirex.data.entities.SyncRequest
import com.brarirex.data.entities.TailorWage
import com.brarirex.util.nowMillis
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The ledger's one entry point for screens, smokes and the LAN hub. Each region belongs to one
 * area of the program.
 */
class Repo(val db: Db) {
    // region core
    /** Every shift, newest first. */
    fun observeAttendance(): Flow<List<AttendanceRecord>> = db.coreDao().observeAttendanceSince(Long.MIN_VALUE)

    /** The shifts that began at or after [since], newest first. */
    fun observeAttendanceSince(since: Long): Flow<List<AttendanceRecord>> = db.coreDao().observeAttendanceSince(since)

    /** Opens a shift for [employee] at [at]; returns its id. */
    suspend fun checkIn(employee: String, at: Long = nowMillis()): Long =
        db.attendanceDao().insert(AttendanceRecord(employee = employee, checkIn = at))

    /** How many people are checked in and not yet out. */
    suspend fun insideCount(): Int = db.coreDao().countInside()

    fun observeBreakTimes(): Flow<List<BreakTime>> = db.coreDao().observeBreakTimes()

    /** Adds a break time (id 0) or replaces the stored one with its id. */
    suspend fun upsertBreakTime(breakTime: BreakTime) = db.coreDao().upsertBreakTime(breakTime)

    fun observeAllOrders(): Flow<List<Order>> = db.orderDao().observeAll()

    fun observeCustomers(): Flow<List<Customer>> = db.coreDao().observeCustomers()

    fun observeTx(): Flow<List<FinanceTransaction>> = db.coreDao().observeTx()

    /** The phone requests waiting for a decision, oldest first. */
    fun observePendingRequests(): Flow<List<SyncRequest>> = db.syncRequestDao().observePending()

    fun observePendingRequestCount(): Flow<Int> = observePendingRequests().map { it.size }

    /**
     * Applies the pending request [id] in one transaction and marks it approved: an attendance IN
     * or OUT at the time the phone pressed it (an OUT with no open shift brings its pending IN with
     * it), a SEWING_DONE closes the tailor's own assignment and books its wage, a NOTE is only
     * marked. Returns null, or why it was refused; a refusal leaves nothing behind.
     */
    suspend fun approveRequest(id: Long): String? = db.useWriterConnection { connection ->
        connection.immediateTransaction<String?> {
            val now = nowMillis()
            val req = db.syncRequestDao().getById(id) ?: rollback("این درخواست پیدا نشد.")
            if (req.status != "PENDING") rollback("این درخواست پیش\u200cتر بررسی شده است.")
            when (req.type) {
                "ATTENDANCE_IN" -> {
                    val name = personName(req.worker)
                    if (db.attendanceDao().findOpen(name) != null) rollback("«$name» هنوز خروج نزده است.")
                    checkIn(name, req.createdAt)
                }
                "ATTENDANCE_OUT" -> {
                    val name = personName(req.worker)
                    val others = db.syncRequestDao().observePending().first()
                        .filter { it.worker == req.worker && it.id != req.id && it.createdAt <= req.createdAt }
                    val open = db.attendanceDao().findOpen(name)
                    val pendingIn = others.lastOrNull { it.type == "ATTENDANCE_IN" }
                    val start = open?.checkIn ?: pendingIn?.createdAt ?: rollback("برای این خروج ورودی ثبت نشده است.")
                    if (others.any { it.type == "ATTENDANCE_OUT" && it.createdAt in start until req.createdAt }) {
                        rollback("خروجِ دیگری برای همین نوبت منتظرِ تأیید است؛ نخست آن را بررسی کنید.")
                    }
                    if (open != null) {
                        db.attendanceDao().update(open.copy(checkOut = req.createdAt))
                    } else {
                        db.attendanceDao().insert(AttendanceRecord(employee = name, checkIn = start, checkOut = req.createdAt))
                        decide(pendingIn!!, "APPROVED", now)
                    }
                }
                "SEWING_DONE" -> {
                    val job = db.sewingAssignmentDao().getById(req.refId) ?: rollback("این کار پیدا نشد.")
                    if (job.tailorLabel != req.worker) rollback("این کار به نامِ ${job.tailorLabel} است، نه ${req.worker}.")
                    if (job.doneAt != null) rollback("این کار قبلاً تحویل شده.")
                    complete(job, req.createdAt)
                }
                "NOTE" -> Unit
                else -> rollback("این نوع درخواست شناخته نیست.")
            }
            decide(req, "APPROVED", now)
            null
        }
    }

    /** Marks the pending request [id] rejected; anything else is left as it is. */
    suspend fun rejectRequest(id: Long) {
        val req = db.syncRequestDao().getById(id) ?: return
        if (req.status == "PENDING") decide(req, "REJECTED", nowMillis())
    }

    /** Closes the sewing assignment [id] now and books its wage, unless it is already done. */
    suspend fun completeAssignment(id: Long) = db.useWriterConnection { connection ->
        connection.immediateTransaction {
            db.sewingAssignmentDao().getById(id)?.takeIf { it.doneAt == null }?.let { complete(it, nowMillis()) }
        }
    }

    suspend fun hubRow(): LanHubRow? = db.lanDao().hub()

    suspend fun lanDevice(id: String): LanDevice? = db.lanDao().device(id)

    suspend fun addLanDevice(device: LanDevice) = db.lanDao().insertDevice(device)

    /** Records that device [id] was seen at [at] from [ip] running [version]. */
    suspend fun touchLanDevice(id: String, at: Long, ip: String, version: String) = db.lanDao().touch(id, at, ip, version)

    /**
     * Deletes the operating data in one transaction: orders, sales, purchases, ledgers, documents,
     * stock, attendance, wages, requests and the photo rows. Tailors, inspectors, staff, fabrics,
     * colours, sizes, designs, work costs, customers with their measurements, parties, recurring
     * expenses, break times, the audit log and the paired phones stay. Returns the tables cleared.
     */
    suspend fun resetOperationalData(): Int = db.useWriterConnection { connection ->
        connection.immediateTransaction {
            operationalTables.forEach { execSQL("DELETE FROM `$it`") }
            operationalTables.size
        }
    }

    /** The tables [resetOperationalData] empties. */
    private val operationalTables = listOf(
        "orders", "OrderCounter", "finance_transactions", "customer_installments", "customer_payments",
        "tailor_wages", "order_stage_logs", "order_fabrics", "sewing_assignments", "order_work_items",
        "material_stock", "purchase_invoices", "purchase_items", "finished_stock", "finished_sales",
        "supplier_ledger", "stock_movements", "cutting_records", "qc_records", "attendance", "ledger_entries",
        "documents", "journal_entries", "journal_lines", "domain_events", "salary_payments", "sync_requests",
        "order_photos",
    )

    private suspend fun decide(req: SyncRequest, status: String, at: Long) {
        db.syncRequestDao().update(req.copy(status = status, decidedAt = at))
        val action = if (status == "APPROVED") "تأییدِ درخواست" else "ردِ درخواست"
        db.auditDao().insert(AuditLog(user = "", role = "", action = action, detail = "${req.worker}: ${req.summary}", at = at))
    }

    private suspend fun complete(job: SewingAssignment, at: Long) {
        db.sewingAssignmentDao().update(job.copy(status = "DONE", doneAt = at))
        db.tailorWageDao().insert(
            TailorWage(
                orderId = job.orderId, orderCode = job.orderCode, tailorLabel = job.tailorLabel,
                amount = job.qty * job.unitWage, assignmentId = job.id, settled = false, createdAt = at,
            ),
        )
    }

    /** "[T1] احمد" → "احمد": the attendance rows carry the person's name without the code. */
    private fun personName(worker: String): String = worker.substringAfter("]").trim()
    // endregion core

    // region dashboard
    // endregion dashboard

    // region orders
    // endregion orders

    // region stock
    // endregion stock

    // region money
    // endregion money

    // region backup
    /** The ledger card's figures: tables, schema version, customers, wallet and bank balances. */
    suspend fun ledgerFigures(): List<Long> = db.useReaderConnection { c ->
        val balance = "SELECT COALESCE(SUM(CASE WHEN type = 'INCOME' THEN amount ELSE -amount END), 0) " +
            "FROM finance_transactions WHERE source = ?"
        listOf(
            "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite%' " +
                "AND name NOT IN ('room_master_table', 'android_metadata')" to null,
            "PRAGMA user_version" to null,
            "SELECT count(*) FROM customers" to null,
            balance to "WALLET",
            balance to "BANK",
        ).map { (sql, arg) ->
            c.usePrepared(sql) { st ->
                arg?.let { st.bindText(1, it) }
                st.step()
                st.getLong(0)
            }
        }
    }
    // endregion backup

    // region lan
    /** Records a debt follow-up of [customer] (what was agreed, in how many days) as an event of that customer. */
    suspend fun recordDebtFollowUp(customer: String, outcome: String, untilDays: Int, by: String): Unit =
        db.useWriterConnection { c ->
            c.usePrepared(
                "INSERT INTO domain_events (type, aggregate, aggregateId, payload, user, role, at) " +
                    "VALUES ('DEBT_FOLLOW_UP', 'customer', ?, ?, ?, 'owner', ?)",
            ) { st ->
                st.bindText(1, customer)
                st.bindText(2, org.json.JSONObject().put("outcome", outcome).put("untilDays", untilDays).toString())
                st.bindText(3, by)
                st.bindLong(4, nowMillis())
                st.step()
            }
        }
    // endregion lan

    // region auth
    // endregion auth
}

