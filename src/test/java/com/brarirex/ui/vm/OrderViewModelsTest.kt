/*
 * Takes each order screen's view model through its job: master data, order creation and search,
 * cutting, sewing, review, payment, customer measurements and debts, and wage approval. Most
 * actions take an onDone callback, and ok blocks until it runs. refused waits for any non-null
 * message. masterData and newOrder build the shared setup of one design, one fabric, tailor T1,
 * inspector I1 and one order of quantity 2 at 5000.
 */
package com.brarirex.ui.vm

import com.brarirex.data.LedgerTest
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Each screen's job through its view model (actions run on the Swing main dispatcher). */
class OrderViewModelsTest : LedgerTest() {
    /**
     * Blocks for the first value of the flow that meets the condition. withTimeout throws if none
     * arrives within 10 seconds.
     */
    private fun <T> await(flow: Flow<T>, cond: (T) -> Boolean): T = runBlocking { withTimeout(10_000) { flow.first(cond) } }

    private fun refused(vm: RepoViewModel) = await(vm.message) { it != null }

    /** Runs an action and waits until it went through (its onDone ran). */
    private fun ok(action: (() -> Unit) -> Unit) = runBlocking {
        // The action receives a callback that completes this deferred. If onDone never runs, the
        // wait below times out.
        val done = CompletableDeferred<Unit>()
        action { done.complete(Unit) }
        withTimeout(10_000) { done.await() }
    }

    /** A fresh ledger's master data, entered as on the master-data screen. */
    private fun masterData() = MasterDataViewModel(repo).kept().apply {
        ok { addDesign("مانتو", it) }
        ok { addFabricType("کتان", it) }
        ok { addTailor("T1", "احمد", "", it) }
        ok { addInspector("I1", "نسرین", "", it) }
        // Waits for the tailor list so that callers can read the tailor's label straight from
        // tailors.value.
        await(tailors) { it.isNotEmpty() }
    }

    private fun newOrder(customer: String = "سلیم"): String {
        val vm = OrdersViewModel(repo).kept()
        ok { vm.create(customer, "0700", "مانتو", "کتان", "", "", "۲", "", "۵۰۰۰", "3", emptyList(), it) }
        // Returns the id of the first listed order as a string, which is the form the other view
        // models' calls take.
        return await(vm.orders) { it.isNotEmpty() }.first().id.toString()
    }

    @Test
    fun masterDataIsEnteredAndEmptyEntriesAreRefused() {
        val vm = masterData()
        // A tailor's label is built as the code in brackets followed by the name.
        assertEquals("[T1] احمد", vm.tailors.value.single().label)
        vm.addSize(" ") {}
        refused(vm)
        // Resets the message so the second refusal is not met by the first one.
        vm.message.value = null
        vm.addWorkCost("دکمه", "۰") {}
        refused(vm)
    }

    @Test
    fun homeCreatesAnOpenOrderAndSearchFindsIt() {
        val vm = OrdersViewModel(repo).kept()
        masterData()
        newOrder()
        val o = await(vm.orders) { it.isNotEmpty() }.single()
        assertEquals(2 to 5_000L, o.qty to o.agreedPrice)
        assertTrue(isOpenOrder(o))
        assertTrue(orderMatches(o, "a-1") && orderMatches(o, "سليم") && orderMatches(o, "مانتو"))
        assertFalse(orderMatches(o, " "))
    }

    @Test
    fun cuttingSewingAndReviewCarryTheOrderToDelivery() {
        val master = masterData()
        val id = newOrder()
        val cutting = CuttingViewModel(repo).kept()
        await(cutting.orders) { it.isNotEmpty() }
        ok { cutting.cut(id, "کریم", "2", "", "", it) }
        ok { cutting.toSewing(id, master.tailors.value.single().label, "150", it) }
        val load = WorkshopLoadViewModel(repo).kept()
        assertEquals(listOf("[T1] احمد" to 2), await(load.load) { it.tailors.isNotEmpty() }.tailors)
        val sewing = SewingViewModel(repo).kept()
        sewing.done(await(sewing.jobs) { it.isNotEmpty() }.single().id)
        assertEquals(300L, await(sewing.wages) { it.isNotEmpty() }.single().amount)
        await(master.reviewOrders) { it.isNotEmpty() }
        ok { master.check(id, "نسرین", "[T1] احمد", true, "", "", it) }
        val detail = OrderDetailViewModel(repo).kept().apply { select(id) }
        assertEquals("DELIVERED", await(detail.order) { it?.status == "DELIVERED" }!!.status)
        assertEquals(4, await(detail.stages) { it.size == 4 }.size)
    }

    @Test
    fun orderDetailTakesAPaymentAndCustomerDetailShowsWhatIsOwed() {
        masterData()
        val id = newOrder()
        runBlocking { db.orderDao().update(repo.observeOrder(id).first()!!.copy(status = "DELIVERED", deliveredQty = 2)) }
        val detail = OrderDetailViewModel(repo).kept().apply { select(id) }
        detail.pay("", "WALLET", "") {}
        refused(detail)
        ok { detail.pay("۲۰۰۰", "WALLET", "", it) }
        val customer = CustomerDetailViewModel(repo).kept()
        customer.select(await(repo.observeCustomers()) { it.isNotEmpty() }.single().id)
        // The debt settles once the customer's orders and payments have both been read.
        assertEquals(3_000L, await(customer.debt) { it == 3_000L })
    }

    @Test
    fun customersAreAddedMeasuredAndTheirDebtsFollowedUp() {
        val vm = CustomersViewModel(repo).kept()
        ok { vm.add("فریبا", "0788", "", it) }
        val c = await(vm.customers) { it.isNotEmpty() }.single()
        vm.measure(c.id)
        vm.saveMeasurement("قد", " ") {}
        refused(vm)
        ok { vm.saveMeasurement("قد", "۱۶۰", it) }
        ok { vm.saveMeasurement("قد", "۱۶۵", it) }
        ok { vm.saveMeasurement("سرشانه", "۴۴", it) }
        assertEquals(listOf("قد" to "۱۶۵", "سرشانه" to "۴۴"), await(vm.measurements) { it.size == 2 }.map { it.label to it.value })
        masterData()
        val id = newOrder("فریبا")
        runBlocking { db.orderDao().update(repo.observeOrder(id).first()!!.copy(status = "DELIVERED", deliveredQty = 2)) }
        assertEquals(5_000L, await(vm.debts) { it.isNotEmpty() }.single().owed)
        vm.followUp("فریبا", " ", "3", "مالک", UserRole.ADMIN) {}
        refused(vm)
        ok { vm.followUp("فریبا", "هفتهٔ بعد می‌پردازد", "7", "مالک", UserRole.ADMIN, it) }
        await(vm.debts) { it.single().lastContact != null }
    }

    @Test
    fun aTailorReportsHisJobDoneAndTheApprovalBooksTheWage() {
        masterData()
        val id = newOrder()
        runBlocking { repo.sendToSewing(id, "[T1] احمد", 150) }
        val vm = SewingViewModel(repo).kept()
        val job = await(vm.jobs) { it.isNotEmpty() }.single()
        vm.report(job)
        val req = await(vm.requests) { it.isNotEmpty() }.single()
        assertEquals(job.id to "PENDING", req.refId to req.status)
        assertEquals(null, runBlocking { repo.approveRequest(req.id) })
        assertEquals(300L, await(vm.wages) { it.isNotEmpty() }.single().amount)
        // The approval leaves the order in sewing until it is sent to review.
        assertEquals("SEWING", await(repo.observeOrder(id)) { true }?.status)
        vm.toReview(id)
        await(repo.observeOrder(id)) { it?.status == "REVIEW" && it.reviewQty == 2 }
    }
}
