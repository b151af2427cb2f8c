/*
 * Seeds a sample workshop inside one immediate write transaction on the database's writer
 * connection. create runs masterData, then orders, then stockAndMoney; each inserts through row,
 * which builds a parameterised INSERT OR IGNORE and returns the new rowid or 0. orders and
 * stockAndMoney also book cash through repo.bookMoney. Every time is an offset from the single now
 * taken in create, mostly in whole DAY steps, so stage logs, stock use, sales and money rows span
 * past days.
 */
package com.brarirex.data

import androidx.room.TransactionScope
import androidx.room.immediateTransaction
import androidx.room.useWriterConnection
import com.brarirex.data.HubDigest.DAY
import com.brarirex.data.repo.Repo
import com.brarirex.util.nowMillis
import com.brarirex.util.randomUuid
import kotlin.math.roundToLong

/**
 * A sample workshop to look around in: master data, orders at every stage with their history,
 * customers who owe, materials and products that run low, money, staff and a shift in progress.
 * Rows whose unique name is already in the ledger are skipped.
 */
object SampleWorkshop {
    /**
     * now is read once, so all seeded times share one reference instant; an exception in any of
     * the three steps propagates out of the transaction block, which rolls back the whole
     * transaction.
     */
    suspend fun create(repo: Repo) {
        val now = nowMillis()
        repo.db.useWriterConnection { connection ->
            connection.immediateTransaction<Unit> {
                masterData(now)
                orders(repo, now)
                stockAndMoney(repo, now)
            }
        }
    }

    /** Inserts one row of [table] unless a unique column clashes; returns its rowid, or 0 when skipped. */
    private suspend fun TransactionScope<Unit>.row(table: String, vararg cols: Pair<String, Any?>): Long {
        // One backtick-quoted column and one placeholder per pair, e.g. row("sizes", "title" to
        // "S") gives INSERT OR IGNORE INTO `sizes` (`title`) VALUES (?); table and column names
        // come only from literals in this object.
        val sql = "INSERT OR IGNORE INTO `$table` (${cols.joinToString { "`${it.first}`" }}) VALUES (${cols.joinToString { "?" }})"
        usePrepared(sql) { st ->
            cols.forEachIndexed { i, (_, v) ->
                when (v) {
                    // Placeholders are 1-based, hence i + 1. Booleans are stored as 1 or 0, and
                    // Double is matched before the Number fallback so fractions stay real. Any
                    // other value must be a Number, or the cast fails.
                    null -> st.bindNull(i + 1)
                    is String -> st.bindText(i + 1, v)
                    is Double -> st.bindDouble(i + 1, v)
                    is Boolean -> st.bindLong(i + 1, if (v) 1 else 0)
                    else -> st.bindLong(i + 1, (v as Number).toLong())
                }
            }
            // A single step runs the insert; INSERT returns no rows.
            st.step()
        }
        // changes() counts the rows changed by the last statement on this connection. When IGNORE
        // skipped the row it is 0, so 0 is returned rather than a last_insert_rowid left over from
        // an earlier insert.
        return usePrepared("SELECT CASE WHEN changes() > 0 THEN last_insert_rowid() ELSE 0 END") { it.step(); it.getLong(0) }
    }

    private suspend fun TransactionScope<Unit>.masterData(now: Long) {
        listOf("کتان", "پشمی", "ابریشم").forEach { row("fabric_types", "title" to it) }
        listOf("سفید" to "#FFFFFF", "مشکی" to "#000000", "سرمه‌ای" to "#1F2A44")
            .forEach { (t, hex) -> row("fabric_colors", "title" to t, "hex" to hex) }
        listOf("S", "M", "L", "XL").forEach { row("sizes", "title" to it) }
        listOf("T1" to "احمد", "T2" to "محمود", "T3" to "بلال")
            .forEach { (code, name) -> row("tailors", "code" to code, "name" to name, "phone" to null) }
        row("inspectors", "code" to "I1", "name" to "نسرین", "phone" to null)
        listOf("پیراهنِ مردانه", "کت‌وشلوار", "مانتو").forEachIndexed { i, t ->
            row("design_items", "title" to t, "code" to "D${i + 1}", "category" to "لباس")
        }
        row("WorkCost", "title" to "دکمه", "price" to 50)
        row("WorkCost", "title" to "زیپ", "price" to 80)
        row("staff", "name" to "کریم", "role" to "برش‌کار", "monthlySalary" to 12_000, "createdAt" to now - 60 * DAY)
        row("staff", "name" to "نسرین", "role" to "ناظر", "monthlySalary" to 10_000, "createdAt" to now - 60 * DAY)
        for ((name, phone) in CUSTOMERS) row("customers", "name" to name, "phone" to phone, "address" to "کابل")
        // The measurements are added only when this run inserted the customer. On a rerun row
        // returns 0 and none are repeated.
        val naser = row("customers", "name" to "ناصر رحیمی", "phone" to "0799123456")
        if (naser > 0) {
            row("customer_measurements", "customerId" to naser, "label" to "قد", "value" to "۱۸۰", "updatedAt" to now)
            row("customer_measurements", "customerId" to naser, "label" to "سرشانه", "value" to "۴۶", "updatedAt" to now)
        }
        row("break_times", "title" to "چای", "hour" to 10, "minute" to 0, "enabled" to true, "createdAt" to now)
        row("break_times", "title" to "نان", "hour" to 12, "minute" to 30, "enabled" to true, "createdAt" to now)
        row("recurring_expenses", "title" to "کرایهٔ دکان", "amount" to 15_000, "dayOfMonth" to 1, "source" to "BANK", "createdAt" to now)
        row("parties", "name" to "پارچه‌فروشیِ امید", "type" to "SUPPLIER", "phone" to "0700111222", "note" to "", "createdAt" to now - 40 * DAY)
        // The first shift ran nine hours and closed a day ago. The second began three hours ago
        // and has no check-out, so it is still open.
        row("attendance", "employee" to "محمود", "checkIn" to now - DAY - 9 * 3_600_000L, "checkOut" to now - DAY, "createdAt" to now - DAY)
        row("attendance", "employee" to "کریم", "checkIn" to now - 3 * 3_600_000L, "checkOut" to null, "createdAt" to now)
        row("audit_log", "user" to "", "role" to "", "action" to "کارگاهِ نمونه", "detail" to "کارگاهِ نمونه ساخته شد.", "at" to now)
    }

    /** Orders: two delivered (one still owed), four open at different stages, with their history. */
    private suspend fun TransactionScope<Unit>.orders(repo: Repo, now: Long) {
        // code, customer, design, qty, price, paid, stages (status to days ago), due in days, tailor
        val plans = listOf(
            Plan("A-1", "ناصر رحیمی", "کت‌وشلوار", 2, 6_000, 2_000, listOf("CUTTING" to 20, "SEWING" to 17, "REVIEW" to 13, "DELIVERED" to 12), -10, "[T2] محمود"),
            Plan("A-2", "فریبا احمدی", "مانتو", 1, 3_500, 3_500, listOf("CUTTING" to 15, "SEWING" to 13, "REVIEW" to 10, "DELIVERED" to 9), -8, "[T1] احمد"),
            Plan("A-3", "جمیله کریمی", "پیراهنِ مردانه", 3, 4_500, 1_000, listOf("CUTTING" to 4, "SEWING" to 2), 3, "[T1] احمد"),
            Plan("A-4", "سلیم نوری", "پیراهنِ مردانه", 2, 3_000, 0, listOf("CUTTING" to 1), 10, null),
            Plan("A-5", "ناصر رحیمی", "مانتو", 1, 2_800, 500, listOf("CUTTING" to 6, "SEWING" to 4, "REVIEW" to 1), 1, "[T3] بلال"),
            Plan("A-6", "فریبا احمدی", "کت‌وشلوار", 1, 5_000, 0, listOf("CUTTING" to 3, "SEWING" to 3), 2, "[T3] بلال"),
        )
        for (p in plans) {
            val id = randomUuid().toString()
            // The order is created one hour before its first stage, e.g. A-1 twenty days and an
            // hour ago, so every stage log falls after createdAt.
            val created = now - p.stages.first().second * DAY - 3_600_000L
            val status = p.stages.last().first
            // stageAt is the time of the last listed stage, e.g. 12 days ago for A-1's delivery. A
            // negative dueDays puts the delivered orders' due dates in the past.
            val stageAt = now - p.stages.last().second * DAY
            val delivered = status == "DELIVERED"
            // The counters follow the status: SEWING puts qty in underSewCount, REVIEW puts it in
            // reviewQty, and DELIVERED in doneSewCount and deliveredQty. The inspector and
            // reviewed flag are set only on delivery.
            row(
                "orders",
                "id" to id, "orderCode" to p.code, "shortCode" to p.code, "designTitle" to p.design, "qty" to p.qty,
                "fabricType" to "کتان", "fabricColor" to "سرمه‌ای", "size" to "L", "fabricUnit" to "متر",
                "fabricAmount" to 2.5 * p.qty, "fabricPrice" to 300 * p.qty, "workCost" to 100 * p.qty,
                "sewingCost" to 150 * p.qty, "agreedPrice" to p.price, "customerName" to p.customer,
                "customerPhone" to (CUSTOMERS.toMap()[p.customer] ?: "0799123456"), "status" to status,
                "assignedTailor" to p.tailor, "assignedInspector" to (if (delivered) "نسرین" else null),
                "underSewCount" to (if (status == "SEWING") p.qty else 0), "doneSewCount" to (if (delivered) p.qty else 0),
                "deliveredQty" to (if (delivered) p.qty else 0), "reviewQty" to (if (status == "REVIEW") p.qty else 0),
                "reviewed" to delivered, "materialsConsumed" to true, "stageChangedAt" to stageAt,
                "dueDate" to now + p.dueDays * DAY, "createdAt" to created,
            )
            // from starts empty, so the first log has fromStatus "" and each later log runs from
            // the previous stage. For A-3 that is "" to CUTTING four days ago, then CUTTING to
            // SEWING two days ago.
            var from = ""
            for ((to, daysAgo) in p.stages) {
                row("order_stage_logs", "orderId" to id, "orderCode" to p.code, "fromStatus" to from, "toStatus" to to, "at" to now - daysAgo * DAY)
                from = to
            }
            row("order_fabrics", "orderId" to id, "fabricType" to "کتان", "fabricColor" to "سرمه‌ای", "fabricUnit" to "متر", "amount" to 2.5 * p.qty, "price" to 300 * p.qty, "source" to "NEW")
            row("order_work_items", "orderId" to id, "title" to "دکمه", "price" to 50 * p.qty)
            row("cutting_records", "id" to randomUuid().toString(), "orderId" to id, "orderCode" to p.code, "cutter" to "کریم", "pieces" to p.qty, "waste" to "کم", "note" to "", "createdAt" to now - p.stages.first().second * DAY)
            // Past CUTTING, each plan with a tailor has at least two stages, so stages[1] is the
            // sewing time. stages[2], the review time, is read only when delivered, where all four
            // stages exist.
            if (p.tailor != null && status != "CUTTING") {
                val doneAt = if (delivered) now - p.stages[2].second * DAY else null
                // job is the assignment's rowid, which the wage row stores as assignmentId.
                val job = row("sewing_assignments", "orderId" to id, "orderCode" to p.code, "tailorLabel" to p.tailor, "qty" to p.qty, "unitWage" to 150, "status" to (if (doneAt != null) "DONE" else "SEWING"), "createdAt" to now - p.stages[1].second * DAY, "doneAt" to doneAt)
                if (doneAt != null) {
                    // Only A-1's wage is settled, five days ago; A-2's wage stays unsettled.
                    row("tailor_wages", "orderId" to id, "orderCode" to p.code, "tailorLabel" to p.tailor, "amount" to 150 * p.qty, "assignmentId" to job, "settled" to (p.code == "A-1"), "settledAt" to (if (p.code == "A-1") now - 5 * DAY else null), "createdAt" to doneAt)
                }
            }
            if (delivered || status == "REVIEW") {
                // Delivered orders get a passing check; the order in REVIEW (A-5) gets a failing
                // one with a problem noted. Each check is dated at the order's last stage.
                row("qc_records", "id" to randomUuid().toString(), "orderId" to id, "orderCode" to p.code, "inspector" to "نسرین", "result" to (if (delivered) "PASS" else "FAIL"), "problem" to (if (delivered) "" else "دوختِ آستین"), "note" to "", "tailor" to p.tailor, "createdAt" to stageAt)
            }
            // A-4 and A-6 pay nothing. Each advance is both a payment row and a wallet income
            // booked at the order's creation time.
            if (p.paid > 0) {
                row("customer_payments", "orderId" to id, "customerName" to p.customer, "amount" to p.paid, "source" to "WALLET", "note" to "پیش‌پرداخت", "createdAt" to created)
                repo.bookMoney("INCOME", "WALLET", p.paid, "دریافت از ${p.customer}", "فروش", "", created, orderId = id)
            }
        }
        // 4,000 is A-1's price of 6,000 less its 2,000 advance, due in a week.
        row("customer_installments", "customerName" to "ناصر رحیمی", "amount" to 4_000, "dueDate" to now + 7 * DAY, "note" to "قسطِ A-1", "createdAt" to now - 12 * DAY)
        // Six sample codes are used, so the next number is 7. An existing counter row with id 1 is
        // left as it is.
        row("OrderCounter", "id" to 1, "nextNumber" to 7)
    }

    /** Materials with their use, a purchase, finished products with their sales, and money with its journal. */
    private suspend fun TransactionScope<Unit>.stockAndMoney(repo: Repo, now: Long) {
        // name, unit, now in stock, minimum, used per day over the last 20 days, unit price of P-1 (21 days ago, 9,000 in all)
        val materials = listOf(
            Material("نخ", "قرقره", 12.0, 5.0, 0.9, 8),
            Material("دکمه", "عدد", 400.0, 100.0, 6.0, 3),
            Material("کتان", "متر", 60.0, 10.0, 1.5, 80),
        )
        // Each material is bought once 21 days ago (left plus 20 days' use), then used five days'
        // worth at 5, 10, 15 and 20 days ago, netting to left. For thread, 30 are bought and 4 ×
        // 4.5 used, leaving 12, which lasts about 13 days at 0.9 a day.
        for ((name, unit, left, min, perDay, price) in materials) {
            row("material_stock", "name" to name, "unit" to unit, "amount" to left, "avgPrice" to price.toDouble(), "minLevel" to min, "updatedAt" to now)
            row("stock_movements", "name" to name, "unit" to unit, "delta" to left + perDay * 20, "reason" to "PURCHASE", "note" to "فاکتورِ P-1", "createdAt" to now - 21 * DAY)
            for (d in 1..4) {
                row("stock_movements", "name" to name, "unit" to unit, "delta" to -perDay * 5, "reason" to "USE", "note" to "", "createdAt" to now - (d * 5) * DAY)
            }
        }
        // The item totals add up to the invoice's 9,000. Thread is 30 × 8 = 240, buttons 520 × 3 =
        // 1,560 and cotton 90 × 80 = 7,200.
        val invoice = randomUuid().toString()
        row("purchase_invoices", "id" to invoice, "code" to "P-1", "supplier" to "پارچه‌فروشیِ امید", "note" to "", "total" to 9_000, "paySource" to "BANK", "createdAt" to now - 21 * DAY)
        for (m in materials) {
            row("purchase_items", "invoiceId" to invoice, "name" to m.name, "unit" to m.unit, "qty" to m.left + m.perDay * 20, "unitPrice" to m.price, "total" to ((m.left + m.perDay * 20) * m.price).roundToLong())
        }
        // Of the 9,000 purchase, 6,000 is paid a day later, and the remaining 3,000 is the credit
        // in the ledger entry below.
        row("supplier_ledger", "id" to randomUuid().toString(), "supplier" to "پارچه‌فروشیِ امید", "amount" to 9_000, "type" to "PURCHASE", "note" to "P-1", "createdAt" to now - 21 * DAY)
        row("supplier_ledger", "id" to randomUuid().toString(), "supplier" to "پارچه‌فروشیِ امید", "amount" to 6_000, "type" to "PAYMENT", "note" to "", "createdAt" to now - 20 * DAY)
        row("ledger_entries", "partyType" to "SUPPLIER", "partyName" to "پارچه‌فروشیِ امید", "debit" to 0, "credit" to 3_000, "refType" to "PURCHASE", "refId" to invoice, "note" to "ماندهٔ P-1", "at" to now - 20 * DAY)
        repo.bookMoney("EXPENSE", "BANK", 6_000, "پرداخت به پارچه‌فروشیِ امید", "خرید", "PURCHASE", now - 20 * DAY)
        repo.bookMoney("EXPENSE", "BANK", 15_000, "کرایهٔ دکان", "مصارف", "", now - 10 * DAY)
        // The bank's booked rows net to 50,000 − 6,000 − 15,000 − 12,000 = 17,000, all within the
        // last 25 days.
        repo.bookMoney("INCOME", "BANK", 50_000, "سرمایهٔ آغاز", "درآمد", "", now - 25 * DAY)
        row("salary_payments", "employee" to "کریم", "amount" to 12_000, "periodKey" to "last", "periodLabel" to "ماهِ گذشته", "source" to "BANK", "note" to "", "at" to now - 6 * DAY)
        repo.bookMoney("EXPENSE", "BANK", 12_000, "معاشِ کریم", "معاش", "SALARY", now - 6 * DAY)

        // name, size, in stock, unit cost; then sales (qty, unit price, days ago)
        row("finished_stock", "name" to "پیراهنِ مردانه", "size" to "M", "qty" to 3, "avgCost" to 700, "totalValue" to 2_100, "updatedAt" to now)
        row("finished_stock", "name" to "پیراهنِ مردانه", "size" to "L", "qty" to 12, "avgCost" to 700, "totalValue" to 8_400, "updatedAt" to now)
        row("finished_stock", "name" to "مانتو", "size" to "S", "qty" to 5, "avgCost" to 900, "totalValue" to 4_500, "updatedAt" to now)
        listOf(
            Sale("S-1", "پیراهنِ مردانه", "M", 3, 1_000, 10), Sale("S-2", "پیراهنِ مردانه", "M", 5, 1_000, 4),
            Sale("S-3", "پیراهنِ مردانه", "L", 2, 1_000, 6), Sale("S-4", "مانتو", "S", 1, 800, 2),
        ).forEach { s ->
            val at = now - s.daysAgo * DAY
            // The unit costs match the finished_stock avgCost. S-4 sells one for 800 against a
            // cost of 900, a sale below cost two days ago. Size M shirts sell 8 over the last 10
            // days, with 3 left in stock.
            val cost = if (s.name == "مانتو") 900L else 700L
            row("finished_sales", "id" to randomUuid().toString(), "code" to s.code, "productName" to s.name, "size" to s.size, "qty" to s.qty, "unitPrice" to s.unitPrice, "total" to s.qty * s.unitPrice, "cost" to s.qty * cost, "customerName" to "فروشِ نقد", "createdAt" to at)
            repo.bookMoney("INCOME", "WALLET", s.qty * s.unitPrice, "فروشِ ${s.code}", "فروش", "SALE", at)
        }
        // The receipt matches A-2's full 3,500, paid at its creation 15 days ago.
        row("documents", "number" to "R-1", "type" to "RECEIPT", "partyName" to "فریبا احمدی", "amount" to 3_500, "refId" to "A-2", "note" to "", "at" to now - 15 * DAY)
    }

    /**
     * The customer not in this list is inserted separately, so orders for that customer fall back
     * to the phone given there.
     */
    private val CUSTOMERS = listOf("فریبا احمدی" to "0788123456", "جمیله کریمی" to "0777123456", "سلیم نوری" to "0766123456")

    /**
     * stages lists status-to-days-ago pairs in the order they happen. The first pair sets the
     * creation and cutting time, and the last pair sets the current status.
     */
    private class Plan(
        val code: String, val customer: String, val design: String, val qty: Int, val price: Long, val paid: Long,
        val stages: List<Pair<String, Int>>, val dueDays: Int, val tailor: String?,
    )

    /**
     * A data class so the loop over materials can destructure its six fields in order.
     */
    private data class Material(val name: String, val unit: String, val left: Double, val min: Double, val perDay: Double, val price: Long)

    private class Sale(val code: String, val name: String, val size: String, val qty: Int, val unitPrice: Long, val daysAgo: Int)
}
