/*
 * Tests HubDigest over hand-built inputs at a fixed noon. Inputs still being read keep every
 * figure at the reading marker. Inputs that are read but empty give an Unknown with a different
 * reason. The alert set is checked against what the cards hold, and today() is checked to split
 * orders into late, due today and created today. The order and inputs helpers keep each case down
 * to the fields it tests.
 */
package com.brarirex.data

import com.brarirex.data.HubDigest.DAY
import com.brarirex.data.entities.SyncRequest
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class HubDigestTest {
    /**
     * Noon, so offsets of under twelve hours from now stay inside the same day as dayStart(now).
     */
    private val now = HubDigest.dayStart(1_750_000_000_000L) + 12 * 3_600_000L
    private val reading = Figure.Unknown(Figure.READING)

    /**
     * Every row has the same names and status SEWING; due and stageAt default to 0.
     */
    private fun order(id: String, open: Boolean, created: Long, due: Long = 0, stageAt: Long = 0) =
        HubDigest.OrderRow(id, id, "پیراهن", "کریم", due, "SEWING", open, stageAt, created)

    /**
     * Each list is wrapped as Known. The two slots without a parameter are always Known and empty.
     */
    private fun inputs(
        orders: List<HubDigest.OrderRow> = emptyList(),
        requests: List<SyncRequest> = emptyList(),
        debts: List<HubDigest.DebtRow> = emptyList(),
        materials: List<HubDigest.MaterialUse> = emptyList(),
        products: List<HubDigest.ProductSale> = emptyList(),
        money: List<HubDigest.MoneyRow> = emptyList(),
    ) = HubDigest.Inputs(
        Figure.Known(orders), Figure.Known(emptyList()), Figure.Known(requests), Figure.Known(debts),
        Figure.Known(materials), Figure.Known(products), Figure.Known(emptyList()), Figure.Known(money),
    )

    /**
     * The cast throws when alerts are not Known, so callers only use it where alerts must be
     * known.
     */
    private fun ids(d: HubDigest.Digest) = (d.alerts as Figure.Known).value.items.map { it.id }.toSet()

    @Test
    fun figuresStayUnknownUntilTheLedgerCanTell() {
        // All eight inputs are still being read, so every figure must equal that same reading
        // marker.
        val first = HubDigest.digest(HubDigest.Inputs(reading, reading, reading, reading, reading, reading, reading, reading), now, now)
        listOf(first.alerts, first.today, first.pipeline, first.atRisk, first.money, first.health, first.debts,
            first.materials, first.products, first.belowCost).forEach { assertEquals(reading, it) }

        // Read but empty: no history gives a reason, never an invented zero.
        val empty = HubDigest.digest(inputs(), now, now)
        // Unknown, yet not the reading marker: the reason differs once the ledger has been read.
        assertTrue(empty.atRisk is Figure.Unknown && empty.atRisk != reading)
        assertTrue(empty.health is Figure.Unknown && empty.health != reading)
        assertTrue(empty.products is Figure.Unknown)
        assertEquals(emptySet<String>(), ids(empty))

        // One finished order gives the usual making time; then at-risk is known.
        val finished = order("a", open = false, created = now - 10 * DAY, stageAt = now - 5 * DAY)
        assertTrue(HubDigest.digest(inputs(listOf(finished)), now, now).atRisk is Figure.Known)
        // A material with no use has no days, but is listed when under its minimum.
        val unused = HubDigest.MaterialUse("نخ", "حلقه", 1.0, 5.0, 0.0, null)
        val row = (HubDigest.digest(inputs(materials = listOf(unused)), now, now).materials as Figure.Known).value.single()
        assertTrue(row.days is Figure.Unknown)
    }

    @Test
    fun eachAlertIsRaisedExactlyWhenItsCardShowsSomething() {
        val finished = order("a", open = false, created = now - 10 * DAY, stageAt = now - 5 * DAY)
        // Due one day after now. The atRisk check expects b alone, while c is due thirty days out.
        val risky = order("b", open = true, created = now - DAY, due = now + DAY, stageAt = now - DAY)
        // Entered its stage eight days ago; the pipeline check below expects exactly this one
        // order stuck.
        val stuck = order("c", open = true, created = now - 9 * DAY, due = now + 30 * DAY, stageAt = now - 8 * DAY)
        val request = SyncRequest(deviceName = "گوشی", worker = "احمد", type = "NOTE", summary = "پیام")
        val d = HubDigest.digest(
            inputs(
                orders = listOf(finished, risky, stuck),
                requests = listOf(request),
                debts = listOf(
                    HubDigest.DebtRow(1, "ناصر", "", 500, lastContact = now - 2 * DAY),
                    HubDigest.DebtRow(2, "کریم", "", 300, lastContact = now - 60_000),
                ),
                materials = listOf(
                    HubDigest.MaterialUse("پارچه", "متر", 4.0, 0.0, 30.0, now - 10 * DAY),
                    HubDigest.MaterialUse("دکمه", "عدد", 900.0, 0.0, 10.0, now - 10 * DAY),
                ),
                products = listOf(
                    HubDigest.ProductSale("پیراهن", "M", 30, now - 30 * DAY, 2),
                    HubDigest.ProductSale("شلوار", "L", 3, now - 30 * DAY, 50),
                ),
            ),
            lastBackup = now - 4 * DAY, now = now,
        )
        val alerts = (d.alerts as Figure.Known).value
        assertEquals(
            setOf("late_forecast", "debt_follow_up", "restock_bestsellers", "runout_soon", "pending_requests", "stuck_orders", "backup_overdue"),
            ids(d),
        )
        val count = alerts.items.associate { it.id to it.count }
        assertEquals(listOf("b"), (d.atRisk as Figure.Known).value.map { it.id })
        // Nasser was last contacted two days ago and Karim sixty seconds ago, so only Nasser
        // counts.
        assertEquals(1, count["debt_follow_up"]) // Karim was followed up today
        assertEquals(listOf("پیراهن"), (d.products as Figure.Known).value.restock.map { it.name })
        assertEquals(listOf("پارچه"), (d.materials as Figure.Known).value.map { it.name }) // buttons last 900 days
        assertEquals(1, (d.pipeline as Figure.Known).value.stuck)
        // Fabric lasts one day: urgent, as is the overdue backup and the late forecast.
        assertEquals(setOf("late_forecast", "runout_soon", "backup_overdue"), alerts.items.filter { it.urgent }.map { it.id }.toSet())

        // A day later with a fresh backup and nothing waiting, only time-based alerts remain.
        val calm = HubDigest.digest(inputs(orders = listOf(finished, stuck)), lastBackup = now, now = now)
        // With lastBackup equal to now and nothing else supplied, stuck_orders is the only alert
        // left, since c is still in the list.
        assertEquals(setOf("stuck_orders"), ids(calm))
        // One millisecond before stageAt plus STUCK_DAYS days is not yet stuck, so the limit is
        // reached only at that instant or later.
        assertFalse(HubDigest.stuck(stuck, stuck.stageAt + HubDigest.STUCK_DAYS * DAY - 1))
    }

    @Test
    fun todaySplitsDueAndLateOrders() {
        val start = HubDigest.dayStart(now)
        val t = HubDigest.today(
            listOf(
                order("late", true, now - 5 * DAY, due = start - 1),
                order("due", true, now - DAY, due = start + 1),
                order("done", false, now, due = start - 1),
                order("new", true, start + 5),
            ),
            now,
        )
        // due = start − 1 is before today begins, so it is late. The closed order "done" has the
        // same due time but is not listed.
        assertEquals(listOf("late"), t.late.map { it.id })
        assertEquals(listOf("due"), t.dueToday.map { it.id })
        // Two, because "done" (created at now) and "new" (created at start + 5) both fall today; a
        // closed order still counts here.
        assertEquals(2, t.createdToday)
    }
}
