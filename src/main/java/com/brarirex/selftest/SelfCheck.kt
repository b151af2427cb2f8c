/*
 * Runs the shop's money and staff rules against a throwaway database and checks the rows of an
 * existing ledger, turning each comparison into a CheckResult. Checks collects results in call
 * order and writes each detail in Persian with Persian digits. runSelfCheck creates a temporary
 * file, opens it as a database, runs accountingChecks through a Repo and closes it, then deletes
 * the file and its sidecars. Any exception becomes a single FAIL result, so callers always get a
 * list. accountingChecks must run on an empty ledger and in order, because each expected balance
 * is the sum of the postings before it; ledgerChecks only reads.
 */
package com.brarirex.selftest

import com.brarirex.data.entities.Staff
import com.brarirex.data.entities.TailorWage
import com.brarirex.data.repo.Repo
import com.brarirex.desktop.data.openDatabase
import com.brarirex.ui.format.toPersianDigits
import java.io.File
import kotlinx.coroutines.flow.first

enum class CheckStatus { PASS, FAIL }

/** One check of the self-test: what it checked ([group], [name]), what came out ([detail]) and whether it held. */
data class CheckResult(val group: String, val name: String, val detail: String, val status: CheckStatus)

/** Collects checks that compare what came out with what the rule says. */
private class Checks {
    /**
     * Results in the order check was called; each call adds exactly one.
     */
    val results = mutableListOf<CheckResult>()

    fun check(group: String, name: String, expected: Any?, actual: Any?) {
        // Plain equals, so pairs and lists compare element by element, and boxed types must match:
        // 600L to 0L never equals a pair of Ints holding the same numbers.
        val ok = expected == actual
        // A pass shows only the actual value; a fail shows the expected value, then the actual
        // one.
        results += CheckResult(group, name, if (ok) "درست: ${show(actual)}" else "انتظار: ${show(expected)} — نتیجه: ${show(actual)}", if (ok) CheckStatus.PASS else CheckStatus.FAIL)
    }

    /**
     * Renders recursively: the two halves of a pair and the items of a collection are joined with
     * a Persian comma, an empty collection becomes a fixed word, a Boolean becomes a Persian yes
     * or no, and anything else is toString with its digits made Persian.
     */
    private fun show(v: Any?): String = when (v) {
        is Pair<*, *> -> "${show(v.first)}، ${show(v.second)}"
        is Collection<*> -> if (v.isEmpty()) "هیچ" else v.joinToString("، ") { show(it) }
        is Boolean -> if (v) "بله" else "نه"
        else -> v.toString().toPersianDigits()
    }
}

/**
 * Runs the ledger's accounting rules on a scratch ledger in a temporary file (the real ledger is
 * not touched, and need not open) and reports each.
 */
suspend fun runSelfCheck(): List<CheckResult> {
    // An empty file in the system temp folder, opened as the scratch ledger below.
    val file = File.createTempFile("self-check", ".db")
    return try {
        val db = openDatabase(file)
        // The inner finally closes the database before the outer finally deletes its files, so no
        // file is still held open when it is deleted.
        try {
            accountingChecks(Repo(db))
        } finally {
            db.close()
        }
    } catch (e: Exception) {
        // Opening the database and every check share this one catch, so a throw stops all later
        // checks; a null message falls back to toString.
        listOf(CheckResult("دفتر", "بررسی روی دفترِ آزمایشی", e.message ?: e.toString(), CheckStatus.FAIL))
    } finally {
        // The suffixes are appended to the full path, so for a file ending in .db the names
        // deleted are x.db, x.db-wal, x.db-shm and x.db-journal; a missing file makes delete
        // return false and nothing more.
        listOf("", "-wal", "-shm", "-journal").forEach { File(file.path + it).delete() }
    }
}

/** The money and staff rules, run through [repo] on an empty ledger. */
suspend fun accountingChecks(repo: Repo): List<CheckResult> {
    val c = Checks()
    // Reads the current transaction list once through first() and returns the wallet and bank
    // balances as a pair.
    suspend fun balances() = repo.observeTx().first().let { repo.balanceOf(it, "WALLET") to repo.balanceOf(it, "BANK") }
    val money = "پول"
    // Passes when addTransaction returns non-null for an amount of 0; the balances below assume
    // this call posted nothing.
    c.check(money, "مبلغِ خالی یا صفر پذیرفته نمی‌شود", true, repo.addTransaction("INCOME", "WALLET", 0, "", "", "") != null)
    repo.addTransaction("INCOME", "WALLET", 1_000, "", "", "")
    repo.addTransaction("EXPENSE", "WALLET", 400, "", "", "")
    // 1,000 in minus 400 out leaves 600 in the wallet and 0 in the bank.
    c.check(money, "دریافت و پرداخت موجودیِ صندوق را جابه‌جا می‌کنند", 600L to 0L, balances())
    repo.moveMoney("WALLET", 250, "")
    // Moving 250 from the wallet gives 600 − 250 = 350 and 0 + 250 = 250; the sum stays 600.
    c.check(money, "جابه‌جایی میانِ صندوق و بانک جمع را نگه می‌دارد", 350L to 250L, balances())
    val totals = repo.db.journalDao().entryTotals()
    // Three journal entries are expected: income, expense and the move.
    c.check(money, "هر سندِ روزنامه تراز است", 3 to true, totals.size to totals.all { it.debit == it.credit })

    val staff = "کارکنان"
    repo.db.tailorWageDao().insert(TailorWage(orderId = "", orderCode = "A-1", tailorLabel = "[T1] احمد", amount = 300, settled = false, createdAt = 0))
    repo.settleWages("[T1] احمد", "WALLET", "", "")
    // Settling the 300 wage from the wallet leaves 350 − 300 = 50, and no wage is still pending.
    c.check(staff, "مزدِ پرداخت‌شده از فهرستِ مانده بیرون می‌رود", 0 to 50L, repo.db.tailorWageDao().pendingList().size to balances().first)
    repo.addStaff("کریم", "برش‌کار", 100, "", "")
    // single() throws unless exactly one staff row exists, which ends the run through
    // runSelfCheck's catch.
    val karim: Staff = repo.money.observeStaff().first().single()
    // A null result means the payment went through, so for the same period the expected outcome is
    // paid, then refused.
    val paid = listOf(1, 2).map { repo.paySalary(karim, "1403-01", "حمل", "BANK", "", "") == null }
    c.check(staff, "معاشِ هر ماه یک بار پرداخت می‌شود", listOf(true, false), paid)
    repo.addRecurring("کرایه", 100, 5, "BANK", "", "")
    // With due day 5: day 4 of 140301 posts nothing, day 5 posts one, day 20 nothing because that
    // month is done, and day 6 of 140302 posts one.
    val posted = listOf(140301 to 4, 140301 to 5, 140301 to 20, 140302 to 6).map { (ym, day) -> repo.postRecurring(ym, day, "", "") }
    c.check(staff, "مصرفِ ماهانه از روزِ خودش، ماهی یک بار ثبت می‌شود", listOf(0, 1, 0, 1), posted)
    // Check-in, a second check-in while the first is open, then check-out; null is success, so the
    // second check-in is expected to fail and one closed shift to remain.
    val inOut = listOf(repo.recordCheckIn("کریم", "", ""), repo.recordCheckIn("کریم", "", ""), repo.recordCheckOut("کریم", "", "")).map { it == null }
    val shifts = repo.observeAttendance().first()
    c.check(staff, "ورود و خروج یک ردیفِ حاضری می‌سازند", listOf(true, false, true) to 1, inOut to shifts.count { it.checkOut != null })

    // Taking the two 10.0 arguments as quantities and 100.0 and 200.0 as prices, the expected
    // value is (10×100 + 10×200) / 20 = 150.0.
    c.check("انبار", "میانگینِ بهای کالا پس از خرید", 150.0, repo.averageAfter(10.0, 100.0, 10.0, 200.0))
    return c.results
}

/** Checks that the rows of the ledger behind [repo] keep the rules the postings rest on. */
suspend fun ledgerChecks(repo: Repo): List<CheckResult> {
    val c = Checks()
    val group = "این دفتر"
    // Every check here expects an empty list, so a failure's detail names the offending journal
    // entry ids or employees.
    c.check(group, "هر سندِ روزنامه تراز است", emptyList<Long>(), repo.db.journalDao().entryTotals().filter { it.debit != it.credit }.map { it.entryId })
    // Payments grouped by employee and period; any group with more than one payment marks a double
    // payment.
    val twice = repo.money.observeSalaryPayments().first().groupBy { it.employee to it.periodKey }.filterValues { it.size > 1 }.keys
    c.check(group, "معاشِ هر کس در هر ماه یک بار پرداخت شده", emptyList<String>(), twice.map { it.first })
    // Open shifts are rows with no check-out; more than one per employee fails the check.
    val open = repo.observeAttendance().first().filter { it.checkOut == null }.groupBy { it.employee }.filterValues { it.size > 1 }.keys
    c.check(group, "هیچ‌کس بیش از یک نوبتِ باز ندارد", emptyList<String>(), open.toList())
    return c.results
}
