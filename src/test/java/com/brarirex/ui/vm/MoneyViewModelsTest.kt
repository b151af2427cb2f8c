/*
 * Drives the money screens' view models against the ledger that LedgerTest supplies as repo and
 * db, covering wallet and bank moves, reports, the journal, the audit log, payroll, recurring
 * expenses, attendance, break times, the sample workshop and the self-checks. Actions finish
 * asynchronously, so each test fires an action and then waits on the view model's flows until the
 * expected state appears. Refusals are checked through the text of the message flow.
 */
package com.brarirex.ui.vm

import com.brarirex.data.LedgerTest
import com.brarirex.data.entities.TailorWage
import com.brarirex.ui.format.PersianDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class MoneyViewModelsTest : LedgerTest() {
    /**
     * Waits until the view model's message contains the given fragment. A null message never
     * matches, and a message left over from an earlier action can satisfy a later wait for the
     * same text.
     */
    private suspend fun RepoViewModel.said(text: String) = message.await { it?.contains(text) == true }

    @Test
    fun incomeAndExpenseMoveTheWalletAndAMoveBalances() = runBlocking {
        val vm = FinanceViewModel(repo).kept()
        vm.addIncome("۱۰۰۰", "WALLET", "فروش", "نسرین", "ADMIN")
        vm.wallet.await { it == 1_000L }
        vm.addExpense("400", "WALLET", "", "نسرین", "ADMIN")
        vm.wallet.await { it == 600L }
        val move = MoneyMoveViewModel(repo).kept()
        move.move("0", "WALLET", "")
        move.said("خالی یا صفر")
        move.move("250", "WALLET", "")
        move.bank.await { it == 250L }
        assertEquals(350L, move.wallet.await { it == 350L })
        // month() encodes the current Persian month as year*100+month, so the report expects a
        // single row with 1000 income and 400 expense.
        assertEquals(listOf(MonthReport(month(), 1_000, 400)), ReportsViewModel(repo).kept().months.await { it.isNotEmpty() }, "a move is neither income nor expense")
        val journal = JournalViewModel(repo).kept()
        journal.entries.await { it.size == 3 }
        // The journal's balance for this account, debit minus credit, must equal the wallet's 350.
        assertEquals(350L, journal.balances.await { it.isNotEmpty() }.single { it.account == "صندوق" }.let { it.debit - it.credit })
        val audit = AuditViewModel(repo).kept().entries.await { it.size == 3 }
        // The move takes no user argument, so only the income and expense audit rows carry a user
        // name.
        assertEquals(listOf("نسرین", "نسرین"), audit.map { it.user }.filter { it.isNotEmpty() })
    }

    @Test
    fun aSettledWageLeavesThePendingListAndASalaryPeriodIsPaidOnce() = runBlocking {
        db.tailorWageDao().insert(TailorWage(orderId = "", orderCode = "A-1", tailorLabel = "[T1] احمد", amount = 300, settled = false, createdAt = 0))
        val vm = PayrollViewModel(repo).kept()
        vm.pending.await { it.size == 1 }
        vm.settle("[T1] احمد", "WALLET", "", UserRole.ADMIN)
        vm.pending.await { it.isEmpty() }
        vm.settle("[T1] احمد", "WALLET", "", UserRole.ADMIN)
        vm.said("پرداخت‌نشده")
        vm.addStaff("کریم", "برش‌کار", "", "", UserRole.ADMIN)
        // An empty salary text is refused just like a zero amount.
        vm.said("خالی یا صفر")
        vm.addStaff("کریم", "برش‌کار", "12000", "", UserRole.ADMIN)
        val karim = vm.staff.await { it.isNotEmpty() }.single()
        vm.paySalary(karim, "BANK", "", UserRole.ADMIN)
        vm.salaries.await { it.size == 1 }
        vm.paySalary(karim, "BANK", "", UserRole.ADMIN)
        // A second salary payment in the same period is refused.
        vm.said("پیش‌تر پرداخت")
        val txs = repo.observeTx().first()
        assertEquals(-300L to -12_000L, repo.balanceOf(txs, "WALLET") to repo.balanceOf(txs, "BANK"))
    }

    @Test
    fun aRecurringExpensePostsOncePerMonthFromItsDay() = runBlocking {
        val vm = RecurringExpenseViewModel(repo).kept()
        vm.add("کرایه", "15000", "30", "BANK", "", UserRole.ADMIN)
        vm.said("۲۹")
        vm.add("کرایه", "15000", "5", "BANK", "", UserRole.ADMIN)
        vm.said("ثبت شد")
        vm.postDue("", UserRole.ADMIN, PersianDate(1403, 1, 4))
        vm.said("نمانده")
        vm.postDue("", UserRole.ADMIN, PersianDate(1403, 1, 5))
        vm.said("۱ مصرف")
        // The message is cleared so the wait on the next posting can only be met by a message set
        // after this point.
        vm.message.value = null
        vm.postDue("", UserRole.ADMIN, PersianDate(1403, 1, 28))
        vm.said("نمانده")
        vm.postDue("", UserRole.ADMIN, PersianDate(1403, 2, 6))
        vm.expenses.await { it.single().lastPostedYm == 140302 }
        assertEquals(2, repo.observeTx().first().size)
    }

    @Test
    fun aCheckInAndACheckOutMakeOneAttendanceRow() = runBlocking {
        val vm = AttendanceViewModel(repo).kept()
        vm.checkOut("کریم", "", UserRole.ADMIN)
        vm.said("ورود نزده")
        vm.checkIn("کریم", "", UserRole.ADMIN)
        vm.shifts.await { it.size == 1 }
        vm.checkOut("کریم", "", UserRole.ADMIN)
        assertTrue(vm.shifts.await { l -> l.all { it.checkOut != null } }.size == 1)
    }

    @Test
    fun breakTimesAreAddedAndTurnedOff() = runBlocking {
        val vm = BreakTimeViewModel(repo).kept()
        vm.add("چای", "", "0", "", UserRole.ADMIN)
        vm.said("ساعت")
        vm.add("چای", "24", "0", "", UserRole.ADMIN)
        vm.said("درست نیست")
        vm.add("چای", "۱۰", "۳۰", "", UserRole.ADMIN)
        val tea = vm.breaks.await { it.isNotEmpty() }.single()
        vm.toggle(tea, "", UserRole.ADMIN)
        assertEquals(10 to 30, vm.breaks.await { l -> l.single().let { !it.enabled } }.single().let { it.hour to it.minute })
    }

    @Test
    fun theSampleWorkshopShowsInTheLedgerAndPerformanceAndKeepsTheRules() = runBlocking {
        SampleWorkshopViewModel(repo).kept().apply { create() }.said("ساخته شد")
        val supplier = LedgerViewModel(repo).kept().balances.await { it.isNotEmpty() }.single()
        assertEquals(-3_000L, supplier.balance, "the shop owes the supplier what its credit says")
        assertEquals(listOf("[T1] احمد" to 1), PerformanceViewModel(repo).kept().tailors.await { it.size == 3 }.filter { it.jobs > 0 && it.inHand > 0 }.map { it.tailor to it.jobs })
        val checks = SelfTestViewModel(repo).kept().ui.await { !it.running && it.results.isNotEmpty() }
        assertEquals(emptyList<String>(), checks.results.filter { it.status.name == "FAIL" }.map { it.name + ": " + it.detail })
    }

    @Test
    fun theSelfCheckPassesEveryAccountingRule() = runBlocking {
        // Takes no repository and waits until the run has finished. It expects no failures and at
        // least 8 passes, and the assertion message lists any failures.
        val ui = SelfCheckViewModel().kept().ui.await { !it.running && it.results.isNotEmpty() }
        assertEquals(0, ui.failed, ui.results.filter { it.status.name == "FAIL" }.joinToString { it.name + ": " + it.detail })
        assertTrue(ui.passed >= 8)
    }

    private fun month() = PersianDate.today().let { it.year * 100 + it.month }
}
