package com.brarirex.data.repo

import androidx.room.execSQL
import androidx.room.immediateTransaction
import androidx.room.TransactionScope
import androidx.room.useReaderConnection
import androidx.room.useWriterConnection
import com.brarirex.data.Db
import com.brarirex.data.entities.AttendanceRecord
import com.brarirex.data.entities.AuditLog
import com.brarirex.data.entities.BreakTime
import com.brarirex.data.entities.Customer
import com.brarirex.data.entities.FinanceTransaction
import com.brarirex.data.entities.FinishedSale
import com.brarirex.data.entities.FinishedStock
import com.brarirex.data.entities.LanDevice
import com.brarirex.data.entities.LanHubRow
import com.brarirex.data.entities.MaterialStock
import com.brarirex.data.OrderStages
import com.brarirex.data.entities.CustomerMeasurement
import com.brarirex.data.entities.CustomerPayment
import com.brarirex.data.entities.CuttingRecord
import com.brarirex.data.entities.Order
import com.brarirex.data.entities.OrderFabric
import com.brarirex.data.entities.OrderStageLog
import com.brarirex.data.entities.OrderWorkItem
import com.brarirex.data.entities.QcRecord
import com.brarirex.data.entities.WorkCost
import com.brarirex.data.entities.PurchaseInvoice
import com.brarirex.data.entities.PurchaseItem
import com.brarirex.data.entities.SewingAssignment
import com.brarirex.data.entities.StockMovement
import com.brarirex.data.entities.SupplierLedger
import com.brarirex.data.entities.SyncRequest
import com.brarirex.data.entities.TailorWage
import com.brarirex.data.HubDigest
import com.brarirex.data.entities.JournalEntry
import com.brarirex.data.entities.JournalLine
import com.brarirex.data.entities.RecurringExpense
import com.brarirex.data.entities.SalaryPayment
import com.brarirex.data.entities.Staff
import com.brarirex.util.nowMillis
import kotlin.math.roundToLong
import kotlin.uuid.Uuid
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
            if (req.status != "PENDING") rollback("این درخواست پیش‌تر بررسی شده است.")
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
    suspend fun completeAssignment(id: Long) {
        db.useWriterConnection { connection ->
            connection.immediateTransaction {
                db.sewingAssignmentDao().getById(id)?.takeIf { it.doneAt == null }?.let { complete(it, nowMillis()) }
            }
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
        audit("", "", action, "${req.worker}: ${req.summary}", at)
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

    /** "[T1] احمد" → "احمد": the person a worker's label names, as the attendance rows and the tailor's own page carry it. */
    fun personName(worker: String): String = worker.substringAfter("]").trim()
    // endregion core

    // region orders
    /** The DAO of the orders, customers and production screens. */
    val book get() = db.orderBookDao()

    /** The order with [id] (its text form); null once it is gone. */
    fun observeOrder(id: String): Flow<Order?> = db.orderDao().observeById(Uuid.parse(id))

    /**
     * Opens a new order in the cutting stage with the next code of `OrderCounter`, its fabric and
     * the chosen [workCosts] as work items; a customer not yet known is added. Returns why it was
     * refused, or null.
     */
    suspend fun createOrder(
        customer: String, phone: String, design: String, fabricType: String, color: String, size: String,
        qty: Int, fabricAmount: Double, price: Long, dueDays: Int, workCosts: List<WorkCost> = emptyList(),
    ): String? {
        val name = customer.trim()
        when {
            name.isEmpty() -> return "نامِ مشتری را بنویسید."
            design.isBlank() -> return "طرح را برگزینید."
            fabricType.isBlank() -> return "نوعِ پارچه را برگزینید."
            qty <= 0 -> return "تعداد باید بیشتر از صفر باشد."
            price <= 0 -> return "قیمت باید بیشتر از صفر باشد."
        }
        return writeTx { now ->
            val n = book.nextOrderNumber() ?: 1
            book.setNextOrderNumber(n + 1)
            val known = book.customerByName(name)
            if (known == null) book.insertCustomer(Customer(name = name, phone = phone.trim().ifEmpty { null }))
            val order = Order(
                orderCode = "A-$n", shortCode = "A-$n", designTitle = design, qty = qty, fabricType = fabricType,
                fabricColor = color, size = size, fabricUnit = "متر", fabricAmount = fabricAmount, fabricPrice = 0,
                workCost = workCosts.sumOf { it.price } * qty, agreedPrice = price, customerName = name,
                customerPhone = phone.trim().ifEmpty { known?.phone ?: "" }, status = OrderStages.ORDER.first(),
                underSewCount = 0, doneSewCount = 0, reviewed = false, stageChangedAt = now,
                dueDate = if (dueDays > 0) now + dueDays * HubDigest.DAY else 0, createdAt = now,
            )
            val id = order.id.toString()
            db.orderDao().insert(order)
            book.insertStageLog(OrderStageLog(orderId = id, orderCode = order.orderCode, fromStatus = "", toStatus = order.status, at = now))
            book.insertFabric(OrderFabric(orderId = id, fabricType = fabricType, fabricColor = color, fabricUnit = "متر", amount = fabricAmount, price = 0, source = "NEW"))
            workCosts.forEach { book.insertWorkItem(OrderWorkItem(orderId = id, title = it.title, price = it.price * qty)) }
            null
        }
    }

    /** Changes the quantity, price and due date of order [id]; refuses empty amounts. */
    suspend fun editOrder(id: String, qty: Int, price: Long, dueDays: Int): String? {
        if (qty <= 0) return "تعداد باید بیشتر از صفر باشد."
        if (price <= 0) return "قیمت باید بیشتر از صفر باشد."
        return writeTx { now ->
            val order = findOrder(id)
            db.orderDao().update(order.copy(qty = qty, agreedPrice = price, dueDate = if (dueDays > 0) now + dueDays * HubDigest.DAY else order.dueDate))
            null
        }
    }

    /** Records a cut of order [id] by [cutter]. */
    suspend fun recordCut(id: String, cutter: String, pieces: Int, waste: String, note: String): String? {
        if (cutter.isBlank()) return "نامِ برش‌کار را بنویسید."
        if (pieces <= 0) return "تعدادِ تکه‌ها باید بیشتر از صفر باشد."
        return writeTx { now ->
            val order = findOrder(id)
            db.cuttingRecordDao().insert(CuttingRecord(orderId = id, orderCode = order.orderCode, cutter = cutter.trim(), pieces = pieces, waste = waste, note = note, createdAt = now))
            null
        }
    }

    /** Gives the whole of cut order [id] to [tailorLabel] at [unitWage] a piece; the order moves to sewing. */
    suspend fun sendToSewing(id: String, tailorLabel: String, unitWage: Long): String? {
        if (tailorLabel.isBlank()) return "خیاط را برگزینید."
        if (unitWage <= 0) return "مزدِ هر دانه باید بیشتر از صفر باشد."
        return writeTx { now ->
            val order = findOrder(id)
            moveStage(order, "SEWING", now) { copy(assignedTailor = tailorLabel, underSewCount = qty) }
            db.sewingAssignmentDao().insert(
                SewingAssignment(orderId = id, orderCode = order.orderCode, tailorLabel = tailorLabel, qty = order.qty, unitWage = unitWage, createdAt = now),
            )
            null
        }
    }

    /**
     * Closes sewing assignment [id] and books its wage ([completeAssignment]); when none of its
     * order's pieces is left with a tailor, the order moves to review.
     */
    suspend fun finishSewing(id: Long): String? {
        completeAssignment(id)
        val job = db.sewingAssignmentDao().getById(id) ?: return "این کار پیدا نشد."
        val open = db.sewingAssignmentDao().openList().any { it.orderId == job.orderId }
        val order = db.orderDao().getById(Uuid.parse(job.orderId))
        return if (open || order?.status != "SEWING") null else toReview(job.orderId)
    }

    /** Moves sewing order [id] to review once all its assignments are done (also those approved from a phone). */
    suspend fun toReview(id: String): String? = writeTx { now ->
        val order = findOrder(id)
        val jobs = book.observeAssignments().first().filter { it.orderId == id }
        if (jobs.isEmpty() || jobs.any { it.doneAt == null }) rollback("دوختِ سفارشِ ${order.orderCode} هنوز تمام نشده است.")
        val done = jobs.sumOf { it.qty }
        moveStage(order, "REVIEW", now) { copy(underSewCount = 0, doneSewCount = done, reviewQty = done) }
        null
    }

    /** Records [inspector]'s check of order [id]: a pass delivers it, a failure (with its problem) keeps it in review. */
    suspend fun recordQc(id: String, inspector: String, tailor: String, pass: Boolean, problem: String, note: String): String? {
        if (inspector.isBlank()) return "بازبین را برگزینید."
        if (!pass && problem.isBlank()) return "مشکل را بنویسید."
        return writeTx { now ->
            val order = findOrder(id)
            if (order.status != "REVIEW") rollback("سفارشِ ${order.orderCode} در مرحلهٔ بازبینی نیست.")
            db.qcRecordDao().insert(
                QcRecord(orderId = id, orderCode = order.orderCode, inspector = inspector, result = if (pass) "PASS" else "FAIL", problem = problem, note = note, tailor = tailor, createdAt = now),
            )
            if (pass) {
                moveStage(order, "DELIVERED", now) { copy(assignedInspector = inspector, reviewed = true, reviewQty = 0, deliveredQty = qty) }
            } else {
                db.orderDao().update(order.copy(assignedInspector = inspector))
            }
            null
        }
    }

    /** Records [amount] paid on order [id] into [source] (WALLET or BANK), with its money row. */
    suspend fun recordPayment(id: String, amount: Long, source: String, note: String): String? {
        if (amount <= 0) return "مبلغ باید بیشتر از صفر باشد."
        return writeTx { now ->
            val order = findOrder(id)
            book.insertPayment(CustomerPayment(orderId = id, customerName = order.customerName, amount = amount, source = source, note = note, createdAt = now))
            bookMoney("INCOME", source, amount, "دریافت از ${order.customerName}", "فروش", "", now, orderId = id)
            null
        }
    }

    /**
     * Takes delivered order [id] back and pays [refund] of what was paid back from [source]. The
     * order's price becomes what the shop keeps, so nothing is owed on it any more.
     */
    suspend fun returnSale(id: String, refund: Long, source: String): String? {
        if (refund <= 0) return "مبلغِ برگشت باید بیشتر از صفر باشد."
        return writeTx { now ->
            val order = findOrder(id)
            if (order.status != "DELIVERED") rollback("فقط سفارشِ تحویل‌شده برگشت می‌خورد.")
            val paid = book.observePayments(id).first().sumOf { it.amount }
            if (refund > paid) rollback("برگشت از پرداختِ مشتری بیشتر است.")
            book.insertPayment(CustomerPayment(orderId = id, customerName = order.customerName, amount = -refund, source = source, note = "برگشتِ فروش", createdAt = now))
            bookMoney("EXPENSE", source, refund, "برگشتِ فروشِ ${order.orderCode}", "فروش", "", now, orderId = id)
            db.orderDao().update(order.copy(status = "RETURNED", agreedPrice = paid - refund, stageChangedAt = now))
            book.insertStageLog(OrderStageLog(orderId = id, orderCode = order.orderCode, fromStatus = order.status, toStatus = "RETURNED", at = now))
            null
        }
    }

    /** Adds a customer; the name is required and unique. */
    suspend fun addCustomer(name: String, phone: String, address: String): String? {
        if (name.isBlank()) return "نامِ مشتری را بنویسید."
        val id = book.insertCustomer(Customer(name = name.trim(), phone = phone.trim().ifEmpty { null }, address = address.trim()))
        return if (id < 0) "«${name.trim()}» پیش‌تر ثبت شده است." else null
    }

    /** Saves [label] = [value] for customer [customerId], replacing the value of the same label. */
    suspend fun saveMeasurement(customerId: Long, label: String, value: String): String? {
        if (label.isBlank() || value.isBlank()) return "نام و اندازه را بنویسید."
        val old = book.observeMeasurements(customerId).first().firstOrNull { it.label == label.trim() }
        book.upsertMeasurement(CustomerMeasurement(id = old?.id ?: 0, customerId = customerId, label = label.trim(), value = value.trim(), updatedAt = nowMillis()))
        return null
    }

    /** Records a debt follow-up of [customer] (what was agreed, in how many days) by [by] as [role], as an event of that customer. */
    suspend fun recordDebtFollowUp(customer: String, outcome: String, untilDays: Int, by: String, role: String): Unit =
        db.useWriterConnection { c ->
            c.usePrepared(
                "INSERT INTO domain_events (type, aggregate, aggregateId, payload, user, role, at) " +
                    "VALUES ('DEBT_FOLLOW_UP', 'customer', ?, ?, ?, ?, ?)",
            ) { st ->
                st.bindText(1, customer)
                st.bindText(2, org.json.JSONObject().put("outcome", outcome).put("untilDays", untilDays).toString())
                st.bindText(3, by)
                st.bindText(4, role)
                st.bindLong(5, nowMillis())
                st.step()
            }
        }

    /** Adds master data through [insert]; refuses a blank [title] and one already taken. */
    suspend fun addMaster(title: String, insert: suspend (String) -> Long): String? {
        if (title.isBlank()) return "نام را بنویسید."
        return if (insert(title.trim()) < 0) "«${title.trim()}» پیش‌تر ثبت شده است." else null
    }

    /** Adds a tailor or inspector through [insert]; refuses a blank code or name and a code already taken. */
    suspend fun addPerson(code: String, name: String, insert: suspend (String, String) -> Long): String? {
        if (code.isBlank() || name.isBlank()) return "کد و نام را بنویسید."
        return if (insert(code.trim(), name.trim()) < 0) "کدِ «${code.trim()}» پیش‌تر ثبت شده است." else null
    }

    /** Runs [block] in one write transaction with the time it starts; a non-null result is a refusal. */
    private suspend fun writeTx(block: suspend TransactionScope<String?>.(Long) -> String?): String? =
        db.useWriterConnection { it.immediateTransaction { block(nowMillis()) } }

    private suspend fun TransactionScope<String?>.findOrder(id: String): Order =
        db.orderDao().getById(Uuid.parse(id)) ?: rollback("این سفارش پیدا نشد.")

    /** Moves [order] to [to] with [change], logged in `order_stage_logs`; only the next stage may follow. */
    private suspend fun TransactionScope<String?>.moveStage(order: Order, to: String, at: Long, change: Order.() -> Order) {
        if (OrderStages.next(order.status) != to) {
            rollback("سفارشِ ${order.orderCode} در مرحلهٔ «${OrderStages.title(order.status)}» است و به «${OrderStages.title(to)}» نمی‌رود.")
        }
        db.orderDao().update(order.change().copy(status = to, stageChangedAt = at))
        book.insertStageLog(OrderStageLog(orderId = order.id.toString(), orderCode = order.orderCode, fromStatus = order.status, toStatus = to, at = at))
    }
    // endregion orders

    // region stock
    fun observeMaterials(): Flow<List<MaterialStock>> = db.stockDao().observeMaterials()

    /** Every stock movement, newest first. */
    fun observeMovements(): Flow<List<StockMovement>> = db.stockDao().observeMovements()

    fun observePurchases(): Flow<List<PurchaseInvoice>> = db.stockDao().observeInvoices()

    fun observePurchaseItems(): Flow<List<PurchaseItem>> = db.stockDao().observeItems()

    fun observeFinishedStock(): Flow<List<FinishedStock>> = db.finishedStockDao().observeAll()

    fun observeFinishedSales(): Flow<List<FinishedSale>> = db.finishedStockDao().observeSales()

    /**
     * The average unit price after [delta] at [price] joins [amount] at [avg]. An entry into a stock at
     * or below zero (a shortfall) takes the entry's price; a withdrawal that empties the stock keeps
     * the average.
     */
    fun averageAfter(amount: Double, avg: Double, delta: Double, price: Double): Double = when {
        delta > 0 && amount <= 0 -> price
        amount + delta <= 0 -> avg
        else -> (amount * avg + delta * price) / (amount + delta)
    }

    /** Why taking [qty] of [name] out of [stock] is refused, or null; beyond stock only with [allowNegative] (a shortfall). */
    fun shortfall(name: String, stock: Double, qty: Double, allowNegative: Boolean): String? =
        if (qty > stock && !allowNegative) "موجودیِ «$name» کافی نیست؛ فروشِ بیشتر از موجودی در تنظیمات بسته است." else null

    /**
     * Books a purchase invoice from [supplier], paid in full from [paySource] (WALLET or BANK): each
     * item raises its material's stock and average price. Returns null, or why it was refused.
     */
    suspend fun buy(supplier: String, paySource: String, items: List<PurchaseItem>): String? = stockTx {
        if (supplier.isBlank()) rollback("نامِ فروشنده را بنویسید.")
        if (items.isEmpty()) rollback("دستِ کم یک قلم بیفزایید.")
        if (items.any { it.name.isBlank() || it.qty <= 0 || it.unitPrice <= 0 }) rollback(stockEmpty)
        val now = nowMillis()
        val code = "P-${stockCount("SELECT COUNT(*) FROM purchase_invoices") + 1}"
        val invoice = PurchaseInvoice(code = code, supplier = supplier.trim(), note = "", total = items.sumOf { it.total }, paySource = paySource, createdAt = now)
        db.stockDao().insertInvoice(invoice)
        for (item in items) {
            db.stockDao().insertItem(item.copy(invoiceId = invoice.id.toString()))
            moveMaterial(item.name, item.unit, item.qty, item.unitPrice.toDouble(), "PURCHASE", "فاکتورِ $code", now)
        }
        for (type in listOf("PURCHASE", "PAYMENT")) {
            db.supplierDao().insert(SupplierLedger(supplier = invoice.supplier, amount = invoice.total, type = type, note = code, createdAt = now))
        }
        bookMoney("EXPENSE", paySource, invoice.total, "خریدِ $code از ${invoice.supplier}", "خرید", "PURCHASE", now)
        null
    }

    /** Sells [qty] of [material] at [unitPrice] into the wallet; beyond stock as [shortfall] allows. */
    suspend fun sellMaterial(material: MaterialStock, qty: Double, unitPrice: Long, allowNegative: Boolean): String? = stockTx {
        if (qty <= 0 || unitPrice <= 0) rollback(stockEmpty)
        val m = db.stockDao().findMaterial(material.name, material.unit) ?: rollback("این کالا در انبار نیست.")
        shortfall(m.name, m.amount, qty, allowNegative)?.let { rollback(it) }
        val now = nowMillis()
        moveMaterial(m.name, m.unit, -qty, null, "SALE", "", now)
        bookMoney("INCOME", "WALLET", (qty * unitPrice).roundToLong(), "فروشِ ${m.name}", "فروش", "SALE", now)
        null
    }

    /**
     * Returns [qty] of [item] of [invoice] to its supplier: the stock and its average lose that part,
     * the supplier refunds it into the invoice's pay source. No more than was bought, nor than is left.
     */
    suspend fun returnPurchase(invoice: PurchaseInvoice, item: PurchaseItem, qty: Double, by: String, role: String): String? = stockTx {
        if (qty <= 0) rollback(stockEmpty)
        val note = "برگشتِ ${invoice.code}"
        val returned = usePrepared("SELECT COALESCE(-SUM(delta), 0) FROM stock_movements WHERE reason = ? AND note = ? AND name = ? AND unit = ?") { st ->
            listOf("RETURN", note, item.name, item.unit).forEachIndexed { i, v -> st.bindText(i + 1, v) }
            st.step()
            st.getDouble(0)
        }
        if (returned + qty > item.qty + 1e-9) rollback("از این قلم بیش از آنچه خریده شده برنمی‌گردد.")
        val m = db.stockDao().findMaterial(item.name, item.unit)
        if (m == null || m.amount < qty) rollback("موجودیِ «${item.name}» برای این برگشت کافی نیست.")
        val now = nowMillis()
        val amount = (qty * item.unitPrice).roundToLong()
        moveMaterial(item.name, item.unit, -qty, item.unitPrice.toDouble(), "RETURN", note, now)
        db.supplierDao().insert(SupplierLedger(supplier = invoice.supplier, amount = amount, type = "RETURN", note = invoice.code, createdAt = now))
        bookMoney("INCOME", invoice.paySource, amount, "برگشتِ خریدِ ${invoice.code}", "خرید", "PURCHASE", now)
        audit(by, role, "برگشتِ خرید", "${invoice.code}: ${item.name}", now)
        null
    }

    /** Sets the level below which [material] shows in the purchase plan. */
    suspend fun setMinLevel(material: MaterialStock, min: Double, by: String, role: String) {
        val now = nowMillis()
        db.stockDao().upsertMaterial(material.copy(minLevel = min, updatedAt = now))
        audit(by, role, "حداقلِ موجودی", material.name, now)
    }

    /** Brings [qty] of a finished product into stock at [unitCost]; its average cost follows [averageAfter]. */
    suspend fun addFinished(name: String, size: String, qty: Int, unitCost: Long): String? = stockTx {
        if (name.isBlank() || qty <= 0 || unitCost <= 0) rollback(stockEmpty)
        val now = nowMillis()
        val s = db.finishedStockDao().find(name.trim(), size.trim()) ?: FinishedStock(name = name.trim(), size = size.trim(), qty = 0, updatedAt = now)
        val avg = averageAfter(s.qty.toDouble(), s.avgCost.toDouble(), qty.toDouble(), unitCost.toDouble()).roundToLong()
        db.finishedStockDao().upsert(s.copy(qty = s.qty + qty, avgCost = avg, totalValue = (s.qty + qty) * avg, updatedAt = now))
        null
    }

    /**
     * Books a sale invoice of finished products: each line (product, size, qty, unit price) leaves
     * the stock at its average cost, beyond stock as [shortfall] allows; [received] goes to the
     * wallet, and the rest of the total is a discount that the lines carry in proportion to their totals.
     */
    suspend fun sellFinished(lines: List<FinishedSale>, received: Long, allowNegative: Boolean): String? = stockTx {
        if (lines.isEmpty()) rollback("دستِ کم یک کالا بیفزایید.")
        if (lines.any { it.qty <= 0 || it.unitPrice <= 0 }) rollback(stockEmpty)
        val total = lines.sumOf { it.qty * it.unitPrice }
        if (received !in 0..total) rollback("دریافتی باید میانِ صفر و جمعِ فاکتور باشد.")
        val discount = total - received
        val now = nowMillis()
        val code = "S-${stockCount("SELECT COUNT(DISTINCT code) FROM finished_sales") + 1}"
        var left = discount
        for ((i, line) in lines.withIndex()) {
            val s = db.finishedStockDao().find(line.productName, line.size) ?: rollback("«${line.productName}» در انبارِ آماده نیست.")
            shortfall(s.name, s.qty.toDouble(), line.qty.toDouble(), allowNegative)?.let { rollback(it) }
            val off = if (i == lines.lastIndex) left else discount * (line.qty * line.unitPrice) / total
            left -= off
            db.finishedStockDao().upsert(s.copy(qty = s.qty - line.qty, totalValue = (s.qty - line.qty) * s.avgCost, updatedAt = now))
            db.finishedStockDao().insertSale(line.copy(code = code, total = line.qty * line.unitPrice, cost = line.qty * s.avgCost, discount = off, createdAt = now))
        }
        if (received > 0) bookMoney("INCOME", "WALLET", received, "فروشِ $code", "فروش", "SALE", now)
        null
    }

    /**
     * Takes [qty] of sale line [sale] back: no more than is left of it, the goods return to the
     * finished stock at the line's cost, and the line's price less its discount for them leaves the wallet.
     */
    suspend fun returnFinished(sale: FinishedSale, qty: Int): String? = stockTx {
        if (qty <= 0) rollback("تعدادِ برگشتی را بنویسید.")
        val line = db.finishedStockDao().salesByCode(sale.code).firstOrNull { it.id == sale.id } ?: rollback("این فروش پیدا نشد.")
        if (db.finishedStockDao().addReturnedQty(line.id, qty) == 0) rollback("از این فروش بیش از آنچه مانده برنمی‌گردد.")
        val now = nowMillis()
        val s = db.finishedStockDao().find(line.productName, line.size) ?: FinishedStock(name = line.productName, size = line.size, qty = 0, updatedAt = now)
        val avg = averageAfter(s.qty.toDouble(), s.avgCost.toDouble(), qty.toDouble(), line.cost.toDouble() / line.qty).roundToLong()
        db.finishedStockDao().upsert(s.copy(qty = s.qty + qty, avgCost = avg, totalValue = (s.qty + qty) * avg, updatedAt = now))
        val refund = (line.total - line.discount) * qty / line.qty
        if (refund > 0) bookMoney("EXPENSE", "WALLET", refund, "برگشتِ فروشِ ${line.code}", "فروش", "SALE", now)
        null
    }

    private suspend fun stockTx(block: suspend TransactionScope<String?>.() -> String?): String? =
        db.useWriterConnection { it.immediateTransaction(block) }

    private suspend fun TransactionScope<String?>.stockCount(sql: String): Long = usePrepared(sql) { it.step(); it.getLong(0) }

    /** Adds [delta] of a material (negative takes it out) with its movement; a [price] moves the average. */
    private suspend fun moveMaterial(name: String, unit: String, delta: Double, price: Double?, reason: String, note: String, at: Long) {
        val m = db.stockDao().findMaterial(name.trim(), unit.trim()) ?: MaterialStock(name = name.trim(), unit = unit.trim(), amount = 0.0, updatedAt = at)
        val avg = price?.let { averageAfter(m.amount, m.avgPrice, delta, it) } ?: m.avgPrice
        db.stockDao().upsertMaterial(m.copy(amount = m.amount + delta, avgPrice = avg, updatedAt = at))
        db.stockDao().insertMovement(StockMovement(name = m.name, unit = m.unit, delta = delta, reason = reason, note = note, createdAt = at))
    }

    private val stockEmpty = "مقدار و بها را بنویسید؛ خالی یا صفر پذیرفته نیست."
    // endregion stock

    // region money
    /** The DAO of the payroll, party-ledger and recurring-expense screens. */
    val money get() = db.moneyDao()

    /** What [source] (WALLET or BANK) holds: its income less its expense, as the dashboard counts it. */
    fun balanceOf(txs: List<FinanceTransaction>, source: String): Long =
        HubDigest.money(txs.map { HubDigest.MoneyRow(it.type, it.source, 0, it.amount) }).balances[source] ?: 0

    companion object {
        /** The journal account of a money source, and its name on the screens. */
        fun accountOf(source: String): String = if (source == "BANK") "بانک" else "صندوق"
    }

    /** Books [amount] of [type] (INCOME or EXPENSE) in [source] with its journal entry and audit line. */
    suspend fun addTransaction(type: String, source: String, amount: Long, note: String, by: String, role: String): String? {
        if (amount <= 0) return moneyEmpty
        val title = if (type == "INCOME") "دریافت" else "پرداخت"
        return writeTx { now ->
            bookMoney(type, source, amount, note.trim().ifEmpty { title }, if (type == "INCOME") "درآمد" else "مصارف", "", now)
            audit(by, role, title, "${accountOf(source)}: $amount افغانی", now)
            null
        }
    }

    /** Moves [amount] from [from] to the other source: an expense there, an income here (both MOVE), one journal entry. */
    suspend fun moveMoney(from: String, amount: Long, note: String, by: String = "", role: String = ""): String? {
        if (amount <= 0) return moneyEmpty
        val to = if (from == "WALLET") "BANK" else "WALLET"
        val memo = note.trim().ifEmpty { "از ${accountOf(from)} به ${accountOf(to)}" }
        return writeTx { now ->
            for ((type, source) in listOf("EXPENSE" to from, "INCOME" to to)) {
                book.insertTx(FinanceTransaction(orderId = null, type = type, source = source, amount = amount, note = memo, category = "MOVE", createdAt = now))
            }
            post(memo, "MOVE", "", now, accountOf(to), accountOf(from), amount)
            audit(by, role, "جابه‌جاییِ پول", "$memo: $amount افغانی", now)
            null
        }
    }

    /** Pays [tailorLabel]'s pending wages from [source] as one expense; they leave the pending list. */
    suspend fun settleWages(tailorLabel: String, source: String, by: String, role: String): String? = writeTx { now ->
        val total = db.tailorWageDao().pendingList().filter { it.tailorLabel == tailorLabel }.sumOf { it.amount }
        if (total <= 0) rollback("مزدِ پرداخت‌نشده‌ای برای «$tailorLabel» نیست.")
        db.tailorWageDao().settleForTailor(tailorLabel, now)
        bookMoney("EXPENSE", source, total, "مزدِ $tailorLabel", "مزدِ خیاط", "WAGE", now)
        audit(by, role, "پرداختِ مزد", "$tailorLabel: $total افغانی", now)
        null
    }

    /** Adds a staff member with a monthly salary; the name is unique. */
    suspend fun addStaff(name: String, job: String, salary: Long, by: String, role: String): String? {
        if (name.isBlank()) return "نام را بنویسید."
        if (salary <= 0) return moneyEmpty
        val now = nowMillis()
        if (money.insertStaff(Staff(name = name.trim(), role = job.trim(), monthlySalary = salary, createdAt = now)) < 0) {
            return "«${name.trim()}» پیش‌تر ثبت شده است."
        }
        audit(by, role, "کارمندِ تازه", name.trim(), now)
        return null
    }

    /** Pays [staff]'s monthly salary for [periodKey] from [source]; each period is paid once. */
    suspend fun paySalary(staff: Staff, periodKey: String, periodLabel: String, source: String, by: String, role: String): String? {
        if (staff.monthlySalary <= 0) return moneyEmpty
        return writeTx { now ->
            if (money.countSalaryPayments(staff.name, periodKey) > 0) rollback("معاشِ «${staff.name}» برای $periodLabel پیش‌تر پرداخت شده است.")
            money.insertSalaryPayment(
                SalaryPayment(employee = staff.name, amount = staff.monthlySalary, periodKey = periodKey, periodLabel = periodLabel, source = source, note = "", at = now),
            )
            bookMoney("EXPENSE", source, staff.monthlySalary, "معاشِ ${staff.name} ($periodLabel)", "معاش", "SALARY", now)
            audit(by, role, "پرداختِ معاش", "${staff.name}: $periodLabel", now)
            null
        }
    }

    /** Adds an expense paid from [source] on [dayOfMonth] (1 to 29, so every month has it) of each month. */
    suspend fun addRecurring(title: String, amount: Long, dayOfMonth: Int, source: String, by: String, role: String): String? {
        if (title.isBlank()) return "عنوان را بنویسید."
        if (amount <= 0) return moneyEmpty
        if (dayOfMonth !in 1..29) return "روزِ ماه باید میانِ ۱ و ۲۹ باشد."
        val now = nowMillis()
        money.upsertRecurring(RecurringExpense(title = title.trim(), amount = amount, dayOfMonth = dayOfMonth, source = source, createdAt = now))
        audit(by, role, "مصرفِ ماهانهٔ تازه", title.trim(), now)
        return null
    }

    /**
     * Posts each enabled recurring expense whose day has come by [day] of month [ym] (year × 100 +
     * month) and that is not yet posted for [ym]; returns how many were posted.
     */
    suspend fun postRecurring(ym: Int, day: Int, by: String, role: String): Int = db.useWriterConnection { c ->
        c.immediateTransaction {
            val now = nowMillis()
            val due = money.recurringList().filter { it.enabled && it.lastPostedYm < ym && it.dayOfMonth <= day }
            for (e in due) {
                bookMoney("EXPENSE", e.source, e.amount, e.title, "مصارف", e.category, now)
                money.upsertRecurring(e.copy(lastPostedYm = ym))
                audit(by, role, "ثبتِ مصرفِ ماهانه", "${e.title}: ${e.amount} افغانی", now)
            }
            due.size
        }
    }

    /** Opens a shift for [employee] now; refused while their last one is still open. */
    suspend fun recordCheckIn(employee: String, by: String, role: String): String? {
        val name = employee.trim()
        if (name.isEmpty()) return "نام را بنویسید."
        return writeTx { now ->
            if (db.attendanceDao().findOpen(name) != null) rollback("«$name» هنوز خروج نزده است.")
            checkIn(name, now)
            audit(by, role, "ورود", name, now)
            null
        }
    }

    /** Closes [employee]'s open shift now; refused when none is open. */
    suspend fun recordCheckOut(employee: String, by: String, role: String): String? {
        val name = employee.trim()
        if (name.isEmpty()) return "نام را بنویسید."
        return writeTx { now ->
            val open = db.attendanceDao().findOpen(name) ?: rollback("«$name» ورود نزده است.")
            db.attendanceDao().update(open.copy(checkOut = now))
            audit(by, role, "خروج", name, now)
            null
        }
    }

    /** Saves a break time (a new one with id 0); a blank title or a time outside the day is refused. */
    suspend fun saveBreakTime(breakTime: BreakTime, by: String, role: String): String? {
        if (breakTime.title.isBlank()) return "عنوان را بنویسید."
        if (breakTime.hour !in 0..23 || breakTime.minute !in 0..59) return "ساعت یا دقیقه درست نیست."
        upsertBreakTime(breakTime.copy(title = breakTime.title.trim()))
        audit(by, role, "وقتِ استراحت", breakTime.title.trim(), nowMillis())
        return null
    }

    /** Books one money row and its journal entry: an income debits [source] against [account], an expense the other way. */
    suspend fun bookMoney(type: String, source: String, amount: Long, note: String, account: String, category: String, at: Long, orderId: String? = null) {
        val tx = FinanceTransaction(orderId = orderId, type = type, source = source, amount = amount, note = note, category = category, createdAt = at)
        book.insertTx(tx)
        val (debit, credit) = if (type == "INCOME") accountOf(source) to account else account to accountOf(source)
        post(note, "TX", tx.id.toString(), at, debit, credit, amount)
    }

    /** Writes a journal entry of [amount] from [credit] to [debit]. */
    private suspend fun post(memo: String, refType: String, refId: String, at: Long, debit: String, credit: String, amount: Long) {
        val entry = db.journalDao().insertEntry(JournalEntry(memo = memo, refType = refType, refId = refId, at = at))
        db.journalDao().insertLines(
            listOf(JournalLine(entryId = entry, account = debit, debit = amount, credit = 0), JournalLine(entryId = entry, account = credit, debit = 0, credit = amount)),
        )
    }

    private suspend fun audit(by: String, role: String, action: String, detail: String, at: Long) =
        db.auditDao().insert(AuditLog(user = by, role = role, action = action, detail = detail, at = at))

    private val moneyEmpty = "مبلغ را بنویسید؛ خالی یا صفر پذیرفته نیست."
    // endregion money

    // region backup
    /** The ledger card's schema figures: the program's tables in the file, and its version. */
    suspend fun ledgerFigures(): List<Int> = db.useReaderConnection { c ->
        listOf(
            "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite%' " +
                "AND name NOT IN ('room_master_table', 'android_metadata')",
            "PRAGMA user_version",
        ).map { sql -> c.usePrepared(sql) { st -> st.step(); st.getLong(0).toInt() } }
    }
    // endregion backup
}

