package com.brarirex.data

import com.brarirex.data.entities.SyncRequest
import java.time.Instant
import java.time.ZoneId

/**
 * The dashboard's digest: what the ledger says at one instant. Every figure is computed from the
 * rows alone; where the rows cannot tell (no history yet), the figure is [Figure.Unknown].
 */
object HubDigest {
    const val DAY = 86_400_000L

    /** An open order whose stage has not moved for this many days is stuck. */
    const val STUCK_DAYS = 7

    /** A material or best seller lasting fewer days than this needs buying. */
    const val RUNOUT_DAYS = 14

    /** A material lasting this many days or fewer makes its alert urgent. */
    const val URGENT_DAYS = 3

    /** The automatic backup is overdue when older than this many days. */
    const val BACKUP_DAYS = 3

    /** Below-cost sales are looked for in this many last days. */
    const val RECENT_DAYS = 30

    data class Digest(
        val at: Long,
        val alerts: Figure<Alerts>,
        val requests: Figure<List<SyncRequest>>,
        val today: Figure<Today>,
        val inside: Figure<List<Inside>>,
        val pipeline: Figure<Pipeline>,
        val atRisk: Figure<List<OrderRow>>,
        val money: Figure<Money>,
        val health: Figure<Health>,
        val debts: Figure<List<Debt>>,
        val materials: Figure<List<MaterialRow>>,
        val products: Figure<Products>,
        val belowCost: Figure<List<BelowCost>>,
    )

    /** An order as the digest reads it; [open] while not all of it is delivered or stored. */
    data class OrderRow(
        val id: String, val code: String, val title: String, val customer: String, val due: Long,
        val status: String, val open: Boolean, val stageAt: Long, val createdAt: Long,
    )

    data class Today(val dueToday: List<OrderRow>, val late: List<OrderRow>, val createdToday: Int)

    /** Someone checked in and not yet out. */
    data class Inside(val name: String, val since: Long)

    /** Open orders per status, and how many of them are stuck. */
    data class Pipeline(val counts: Map<String, Int>, val stuck: Int)

    /** A customer who owes on delivered orders; [lastContact] is the last follow-up recorded. */
    data class DebtRow(val customerId: Long?, val name: String, val phone: String, val owed: Long, val lastContact: Long?)

    data class Debt(val customerId: Long?, val name: String, val phone: String, val owed: Long, val contactedToday: Boolean)

    /** A material's stock and what was taken from it since [since], its first use. */
    data class MaterialUse(val name: String, val unit: String, val amount: Double, val minLevel: Double, val used: Double, val since: Long?)

    /** A material running low; [days] is how long it lasts at its usual use. */
    data class MaterialRow(val name: String, val unit: String, val amount: Double, val days: Figure<Int>)

    /** A finished product's sales (net of returns) since its first sale, and its stock now. */
    data class ProductSale(val name: String, val size: String, val sold: Int, val since: Long, val stock: Int)

    data class Products(val bestSellers: List<ProductSale>, val restock: List<ProductSale>)

    data class BelowCost(val code: String, val name: String, val total: Long, val cost: Long, val at: Long)

    /** The sum of one kind of money row from one source on one day (days since the epoch); [move] for wallet↔bank moves. */
    data class MoneyRow(val type: String, val source: String, val day: Long, val amount: Long, val move: Boolean = false)

    /** The balance of each money source (cash box, bank). */
    data class Money(val balances: Map<String, Long>)

    /** Money in and out over the last [RECENT_DAYS] days, moves between sources left out. */
    data class Health(val income: Long, val expense: Long)

    data class Alert(val id: String, val count: Int, val urgent: Boolean)

    data class Alerts(val items: List<Alert>) {
        val total: Int get() = items.size
        val urgent: Int get() = items.count { it.urgent }
    }

    /** The ledger's rows the digest is computed from, each Unknown until its first read. */
    data class Inputs(
        val orders: Figure<List<OrderRow>>,
        val inside: Figure<List<Inside>>,
        val requests: Figure<List<SyncRequest>>,
        val debts: Figure<List<DebtRow>>,
        val materials: Figure<List<MaterialUse>>,
        val products: Figure<List<ProductSale>>,
        val belowCost: Figure<List<BelowCost>>,
        val money: Figure<List<MoneyRow>>,
    )

    /** The start of the local day holding [now]. */
    fun dayStart(now: Long): Long {
        val zone = ZoneId.systemDefault()
        return Instant.ofEpochMilli(now).atZone(zone).toLocalDate().atStartOfDay(zone).toInstant().toEpochMilli()
    }

    fun digest(i: Inputs, lastBackup: Long, now: Long): Digest {
        val pipeline = i.orders.map { pipeline(it, now) }
        val atRisk = i.orders.then { atRisk(it, now) }
        val debts = i.debts.map { rows -> rows.map { debt(it, now) } }
        val materials = i.materials.map { rows -> rows.mapNotNull { material(it, now) } }
        val products = i.products.then { products(it, now) }
        val d = Digest(
            at = now,
            alerts = Figure.Unknown(Figure.READING),
            requests = i.requests,
            today = i.orders.map { today(it, now) },
            inside = i.inside,
            pipeline = pipeline,
            atRisk = atRisk,
            money = i.money.map { money(it) },
            health = i.money.then { health(it, now) },
            debts = debts,
            materials = materials,
            products = products,
            belowCost = i.belowCost.map { rows -> rows.filter { it.at >= now - RECENT_DAYS * DAY } },
        )
        return d.copy(alerts = alerts(d, lastBackup, now))
    }

    fun today(orders: List<OrderRow>, now: Long): Today {
        val start = dayStart(now)
        val open = orders.filter { it.open && it.due > 0 }.sortedBy { it.due }
        return Today(
            dueToday = open.filter { it.due >= start && it.due < start + DAY },
            late = open.filter { it.due < start },
            createdToday = orders.count { it.createdAt >= start },
        )
    }

    fun stuck(o: OrderRow, now: Long): Boolean = o.open && maxOf(o.stageAt, o.createdAt) <= now - STUCK_DAYS * DAY

    fun pipeline(orders: List<OrderRow>, now: Long): Pipeline {
        val open = orders.filter { it.open }
        return Pipeline(open.groupingBy { it.status }.eachCount(), open.count { stuck(it, now) })
    }

    /**
     * Open orders not yet late that the usual making time (the median from order to its last stage
     * over finished orders) would carry past their due date. Unknown with no finished order.
     */
    fun atRisk(orders: List<OrderRow>, now: Long): Figure<List<OrderRow>> {
        val leads = orders.filter { !it.open && it.stageAt > it.createdAt }.map { it.stageAt - it.createdAt }.sorted()
        if (leads.isEmpty()) return Figure.Unknown("هنوز سفارشی تمام نشده؛ زمانِ معمولِ ساخت معلوم نیست.")
        val usual = leads[leads.size / 2]
        val start = dayStart(now)
        return Figure.Known(orders.filter { it.open && it.due >= start && it.createdAt + usual > it.due }.sortedBy { it.due })
    }

    fun debt(r: DebtRow, now: Long): Debt =
        Debt(r.customerId, r.name, r.phone, r.owed, r.lastContact != null && r.lastContact >= dayStart(now))

    /** Days a stock of [amount] lasts at the average daily use since its first use; Unknown with no use. */
    fun daysLeft(amount: Double, used: Double, since: Long?, now: Long): Figure<Int> {
        if (since == null || used <= 0) return Figure.Unknown("مصرفی ثبت نشده.")
        val perDay = used / maxOf(1.0, (now - since).toDouble() / DAY)
        return Figure.Known(maxOf(0.0, amount / perDay).toInt())
    }

    /** Whether [amount] is at or under a set minimum: the low-stock rule of the card and the purchase plan. */
    fun isLow(amount: Double, minLevel: Double): Boolean = minLevel > 0 && amount <= minLevel

    /** The row of a material at or under its minimum, or lasting fewer than [RUNOUT_DAYS]; else null. */
    fun material(m: MaterialUse, now: Long): MaterialRow? {
        val days = daysLeft(m.amount, m.used, m.since, now)
        val low = isLow(m.amount, m.minLevel)
        val soon = days is Figure.Known && days.value < RUNOUT_DAYS
        return if (low || soon) MaterialRow(m.name, m.unit, m.amount, days) else null
    }

    /** The five best sellers, and those of them whose stock lasts fewer than [RUNOUT_DAYS]. */
    fun products(sales: List<ProductSale>, now: Long): Figure<Products> {
        if (sales.isEmpty()) return Figure.Unknown("هنوز فروشی ثبت نشده.")
        val best = sales.filter { it.sold > 0 }.sortedByDescending { it.sold }.take(5)
        val restock = best.filter { p ->
            val days = daysLeft(p.stock.toDouble(), p.sold.toDouble(), p.since, now)
            days is Figure.Known && days.value < RUNOUT_DAYS
        }
        return Figure.Known(Products(best, restock))
    }

    fun money(rows: List<MoneyRow>): Money =
        Money(rows.groupBy { it.source }.mapValues { (_, r) -> r.sumOf { if (isIncome(it.type)) it.amount else -it.amount } })

    /** Unknown until money has moved at all. */
    fun health(rows: List<MoneyRow>, now: Long): Figure<Health> {
        if (rows.isEmpty()) return Figure.Unknown("هنوز پولی ثبت نشده.")
        val (income, expense) = rows.filter { !it.move && it.day * DAY >= now - RECENT_DAYS * DAY }.partition { isIncome(it.type) }
        return Figure.Known(Health(income.sumOf { it.amount }, expense.sumOf { it.amount }))
    }

    fun isIncome(type: String): Boolean = type == "INCOME"

    /**
     * The alerts, each raised exactly when its card shows something. Unknown while a figure it
     * rests on is still being read.
     */
    fun alerts(d: Digest, lastBackup: Long, now: Long): Figure<Alerts> {
        val rests = listOf(d.requests, d.pipeline, d.atRisk, d.debts, d.materials, d.products)
        if (rests.any { it is Figure.Unknown && it.reason == Figure.READING }) return Figure.Unknown(Figure.READING)
        val items = mutableListOf<Alert>()
        fun raise(id: String, count: Int, urgent: Boolean = false) {
            if (count > 0) items += Alert(id, count, urgent)
        }
        (d.atRisk as? Figure.Known)?.let { raise("late_forecast", it.value.size, urgent = true) }
        (d.debts as? Figure.Known)?.let { k -> raise("debt_follow_up", k.value.count { !it.contactedToday }) }
        (d.products as? Figure.Known)?.let { raise("restock_bestsellers", it.value.restock.size) }
        (d.materials as? Figure.Known)?.let { k ->
            val known = k.value.mapNotNull { (it.days as? Figure.Known)?.value }
            raise("runout_soon", known.size, urgent = known.any { it <= URGENT_DAYS })
        }
        (d.requests as? Figure.Known)?.let { raise("pending_requests", it.value.size) }
        (d.pipeline as? Figure.Known)?.let { raise("stuck_orders", it.value.stuck) }
        if (lastBackup <= now - BACKUP_DAYS * DAY) raise("backup_overdue", 1, urgent = true)
        return Figure.Known(Alerts(items))
    }
}
