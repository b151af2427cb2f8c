/*
 * Builds a small ledger scene and checks that hubDigestFlow and ActionAlerts derive the same
 * alerts from it. The scene holds a delivered order agreed at 6 000 with 2 000 paid, a debt
 * follow-up recorded today, thread stock of 2 with 10 used ten days ago, and a sale below cost.
 * Some rows are written as raw SQL through the writer connection, with times bound relative to now
 * so they fall inside the windows the digest looks at.
 */
package com.brarirex.ui.vm

import com.brarirex.data.Figure
import com.brarirex.data.HubDigest
import com.brarirex.data.LedgerTest
import com.brarirex.data.entities.CustomerPayment
import com.brarirex.data.entities.Order
import com.brarirex.desktop.data.FileSettings
import com.brarirex.util.nowMillis
import androidx.room.useWriterConnection
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class DashboardFlowTest : LedgerTest() {
    @Test
    fun theLedgerFeedsTheCardsAndTheAlertsAlike() = runBlocking {
        val now = nowMillis()
        // The order was created 20 days ago and is fully delivered, so what is left is the unpaid
        // part of its agreed price.
        val order = Order(
            orderCode = "A-1", shortCode = "A-1", designTitle = "کت", qty = 1, fabricType = "", fabricColor = "",
            size = "", fabricUnit = "", fabricAmount = 0.0, fabricPrice = 0, workCost = 0, agreedPrice = 6_000,
            customerName = "ناصر", customerPhone = "", status = "DELIVERED", underSewCount = 0, doneSewCount = 1,
            deliveredQty = 1, reviewed = true, createdAt = now - 20 * HubDigest.DAY,
        )
        db.orderDao().insert(order)
        repo.recordDebtFollowUp("ناصر", "PROMISED", 2, "", "")
        // Rows written directly: a 2 000 wallet payment on the order, a stock of 2, a use of 10
        // ten days back, and a sale one day back.
        db.useWriterConnection { c ->
            c.usePrepared("INSERT INTO customer_payments (orderId, customerName, amount, source, note, createdAt) VALUES (?, 'ناصر', 2000, 'WALLET', '', ?)") {
                it.bindText(1, order.id.toString()); it.bindLong(2, now); it.step()
            }
            c.usePrepared("INSERT INTO material_stock (name, unit, amount, minLevel, updatedAt) VALUES ('نخ', 'قرقره', 2, 0, ?)") { it.bindLong(1, now); it.step() }
            c.usePrepared("INSERT INTO stock_movements (name, unit, delta, reason, note, createdAt) VALUES ('نخ', 'قرقره', -10, 'USE', '', ?)") {
                it.bindLong(1, now - 10 * HubDigest.DAY); it.step()
            }
            c.usePrepared("INSERT INTO finished_sales (id, code, productName, size, qty, unitPrice, total, cost, customerName, createdAt) VALUES ('s', 'S-1', 'مانتو', 'S', 1, 800, 800, 900, '', ?)") {
                it.bindLong(1, now - HubDigest.DAY); it.step()
            }
        }

        // Figures start out unknown and fill in as queries finish, so first waits until alerts and
        // belowCost are both Known.
        val d = hubDigestFlow(repo, FileSettings(dir), { Access.MANAGER }, flowOf(now))
            .first { it.alerts is Figure.Known && it.belowCost is Figure.Known }
        // 6 000 agreed minus 2 000 paid leaves 4 000, and today's follow-up sets contactedToday.
        assertEquals(listOf(HubDigest.Debt(null, "ناصر", "", 4_000, contactedToday = true)), (d.debts as Figure.Known).value)
        // 10 used over the last 10 days is 1 a day, so a stock of 2 lasts 2 days.
        assertEquals(Figure.Known(2), (d.materials as Figure.Known).value.single().days)
        // S-1 sold for 800 against a cost of 900, so it is below cost.
        assertEquals(listOf("S-1"), (d.belowCost as Figure.Known).value.map { it.code })
        // Followed up today: no debt alert. Nothing backed up yet: the backup alert.
        val ids = (d.alerts as Figure.Known).value.items.map { it.id }.toSet()
        assertEquals(setOf("runout_soon", "restock_bestsellers", "backup_overdue"), ids)

        // The action center agrees, and a seller only gets the alerts of sections they open.
        assertEquals(ids, ActionAlerts(repo, { Access.MANAGER }, flowOf(0L), flowOf(now)).ui.first().alerts.map { it.id }.toSet())
        val seller = ActionAlerts(repo, { Access.forRole(UserRole.SALES) }, flowOf(0L), flowOf(now)).ui.first()
        // The seller gets only the restock alert; the other two belong to sections a seller cannot
        // open.
        assertEquals(listOf("restock_bestsellers"), seller.alerts.map { it.id })
    }
}
