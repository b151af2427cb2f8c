/*
 * Drives orders through the repository, from creation through the stage sequence of cutting,
 * sewing, review and delivery, then payments and sale returns. Each repository call returns null
 * on success and a message when it refuses. Results are read back through the observe flows and
 * the stage log. `newOrder` creates one order and hands back its id as a string, which is the form
 * every other call takes.
 */
package com.brarirex.data.repo

import com.brarirex.data.LedgerTest
import com.brarirex.ui.vm.customerOwed
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class RepoOrdersTest : LedgerTest() {
    private suspend fun newOrder(price: Long = 5_000): String {
        assertNull(repo.createOrder("سلیم", "0700", "مانتو", "کتان", "", "", 2, 3.0, price, 5))
        // Takes the first listed order, so it relies on this being the only order in the ledger.
        return repo.observeAllOrders().first().first().id.toString()
    }

    private suspend fun order(id: String) = repo.observeOrder(id).first()!!

    @Test
    fun stagesFollowTheirOrderAndEachMoveIsLogged() = runBlocking {
        val id = newOrder()
        // Order codes begin at A-1.
        assertEquals("A-1", order(id).orderCode)
        // A new order is in cutting, so both a move to review and a QC result are refused here.
        assertNotNull(repo.toReview(id), "cutting cannot skip sewing")
        assertNotNull(repo.recordQc(id, "نسرین", "", true, "", ""))
        assertNull(repo.recordCut(id, "کریم", 2, "", ""))
        // A zero wage is refused, 150 is accepted, and sending the same order a second time is
        // refused.
        assertNotNull(repo.sendToSewing(id, "[T1] احمد", 0))
        assertNull(repo.sendToSewing(id, "[T1] احمد", 150))
        assertNotNull(repo.sendToSewing(id, "[T1] احمد", 150))
        // QC is still refused while the order is being sewn.
        assertNotNull(repo.recordQc(id, "نسرین", "", false, "", ""))
        val job = db.sewingAssignmentDao().openList().single()
        // Finishing the single open job moves the order to REVIEW.
        assertNull(repo.finishSewing(job.id))
        assertEquals("REVIEW", order(id).status)
        // A failed QC naming the tailor and the defect is accepted but leaves the order in REVIEW;
        // the passing one after it delivers it.
        assertNull(repo.recordQc(id, "نسرین", job.tailorLabel, false, "دوختِ آستین", ""))
        assertEquals("REVIEW", order(id).status)
        assertNull(repo.recordQc(id, "نسرین", job.tailorLabel, true, "", ""))
        // Only the four real moves are logged, creation with an empty from-status; refused calls
        // and the failed QC add no entry.
        val logs = repo.book.observeStageLogs(id).first().map { it.fromStatus to it.toStatus }
        assertEquals(listOf("" to "CUTTING", "CUTTING" to "SEWING", "SEWING" to "REVIEW", "REVIEW" to "DELIVERED"), logs)
    }

    @Test
    fun emptyFieldsAreRefusedAndNothingIsWritten() = runBlocking {
        // A blank customer name and a zero price are each refused.
        assertNotNull(repo.createOrder(" ", "", "مانتو", "کتان", "", "", 1, 0.0, 100, 0))
        assertNotNull(repo.createOrder("سلیم", "", "مانتو", "کتان", "", "", 1, 0.0, 0, 0))
        // The refused calls wrote neither an order nor a customer.
        assertEquals(0, repo.observeAllOrders().first().size + repo.observeCustomers().first().size)
        assertNull(repo.addCustomer("سلیم", "", ""))
        // A second customer with the same name is refused.
        assertNotNull(repo.addCustomer("سلیم", "", ""))
    }

    @Test
    fun paymentsLowerTheDebtOfDeliveredOrdersAndAReturnSettlesIt() = runBlocking {
        val id = newOrder(price = 5_000)
        // A payment is booked as INCOME of the same amount.
        assertNull(repo.recordPayment(id, 2_000, "WALLET", ""))
        assertEquals(listOf("INCOME" to 2_000L), repo.observeTx().first().map { it.type to it.amount })
        val pays = repo.book.observePayments(id).first()
        // Nothing is owed although 2,000 of 5,000 was paid: under this test's rule only delivered
        // orders carry debt.
        assertEquals(0, customerOwed(repo.observeAllOrders().first(), pays))
        // The order is still undelivered, so no return is allowed yet.
        assertNotNull(repo.returnSale(id, 1_000, "WALLET"), "only a delivered order is returned")
        // The status is forced through the DAO so that the return path can be reached.
        db.orderDao().update(order(id).copy(status = "DELIVERED", deliveredQty = 2))
        // A return of 2,500 is refused and one of 500 is taken. Afterwards nothing is owed, the
        // order is RETURNED, and the 500 is the only EXPENSE.
        assertNotNull(repo.returnSale(id, 2_500, "WALLET"))
        assertNull(repo.returnSale(id, 500, "WALLET"))
        assertEquals(0, customerOwed(repo.observeAllOrders().first(), repo.book.observePayments(id).first()))
        assertEquals("RETURNED", order(id).status)
        assertEquals(500L, repo.observeTx().first().single { it.type == "EXPENSE" }.amount)
    }
}
