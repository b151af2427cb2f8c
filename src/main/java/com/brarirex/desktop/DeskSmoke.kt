package com.brarirex.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.unit.Density
import androidx.compose.ui.use
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.brarirex.data.CsvExport
import com.brarirex.data.entities.BreakTime
import com.brarirex.data.repo.Repo
import com.brarirex.desktop.data.DeskPrefs
import com.brarirex.desktop.data.DesktopLedger
import com.brarirex.desktop.data.FileSettings
import com.brarirex.desktop.data.openDatabase
import com.brarirex.desktop.data.runHubMigration
import com.brarirex.desktop.platform.DeskReminderLoop
import com.brarirex.desktop.platform.DesktopFileExport
import com.brarirex.desktop.platform.TelHandler
import com.brarirex.ui.theme.AppTheme
import com.brarirex.ui.vm.NewSaleViewModel
import com.brarirex.work.ReminderPlan
import java.io.File
import java.nio.file.Files
import java.time.LocalDateTime
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

private fun need(cond: Boolean, msg: String) {
    if (!cond) throw DeskFailure(msg)
}

/**
 * Catches Throwable so one failing check is reported and the rest still run. Each call sits left
 * of "&& ok", so it runs even after an earlier failure.
 */
private fun check(name: String, body: () -> Unit): Boolean = try {
    body()
    println("OK    $name")
    true
} catch (t: Throwable) {
    println("FAIL  $name")
    // The class matters as much as the message: some errors, such as a
    // NoSuchMethodError, say little through their message alone.
    println("        ${t.javaClass.name}: ${t.message}")
    false
}

/**
 * Applies the state written since the last frame and draws the scene once.
 */
private fun renderFrame(scene: ImageComposeScene) {
    // State written outside composition, such as flipping signedIn between frames, reaches the
    // scene only after this. Without it, render would draw the previous state.
    Snapshot.sendApplyNotifications()
    scene.render()
}

/** Windows's line ends, which spreadsheet programs read on every system. */
const val WINDOWS_LINE_END = "\r\n"

/**
 * Exports the orders of the ledger that [file]'s folder sits beside (exports go to a folder next to
 * the ledger) as CSV with [eol] line ends through [write], and tells in a notice how it went.
 */
@Composable
fun ExportNotice(file: File, eol: String, write: (File, String) -> Unit) {
    LaunchedEffect(file) {
        withContext(Dispatchers.IO) {
            runCatching {
                val ledger = File(file.absoluteFile.parentFile?.parentFile, DesktopLedger.file().name)
                val orders = runCatching {
                    // A missing ledger is not created by an export.
                    if (!ledger.isFile) error(ledger.path)
                    val db = openDatabase(ledger)
                    try { Repo(db).observeAllOrders().first() } finally { db.close() }
                }.getOrElse { error("دفتر خوانده نشد") }
                write(file, CsvExport.orders(orders).replace("\r\n", eol))
            }.onSuccess { DeskNotices.show("خروجی ساخته شد:", ltr = file.absolutePath) }
                .onFailure { DeskNotices.show("خروجی ساخته نشد: ${it.message}") }
        }
    }
}

/**
 * Runs the desktop checks against a temporary database, prints OK or FAIL for
 * each, and exits with 0 only when all of them passed.
 */
fun main() {
    println("desk smoke - KhayatYar desktop")
    println("=".repeat(52))
    val dir = Files.createTempDirectory("khayatyar-desk").toFile()
    var ok = true
    val db = openDatabase(File(dir, "desk.db"))
    val repo = Repo(db)
    val prefsDir = File(dir, "prefs")
    val employee = "کارمندِ آزمون"
    try {
        // Ten minutes short of eight hours after check-in, and just past a tea break at 10:00.
        val checkIn = runBlocking {
            repo.checkIn(employee)
            repo.observeAttendance().first().single().checkIn
        }
        val now = checkIn + ReminderPlan.SHIFT_REMIND_MS
        val tea = LocalDateTime.of(2026, 10, 20, 10, 3)
        runBlocking { repo.upsertBreakTime(BreakTime(title = "چای", hour = 10, minute = 0)) }

        // No reminder may be due, put on screen or written to a file unless
        // someone is signed in.
        ok = check("no reminder is spoken, read or stored behind the login screen") {
            val prefs = FileSettings(prefsDir)
            // signedIn is global and carries over between checks, so it is set explicitly.
            DeskReminderLoop.signedIn.value = false
            // DeskNotices is shared across checks and keeps earlier notices, so the count is
            // compared rather than expected empty.
            val before = DeskNotices.items.value.size
            val due = runBlocking { DeskReminderLoop.check(repo, prefs, now, tea) }
            need(due.isEmpty(), "nothing may be due while signed out, got ${due.map { it.key }}")
            need(DeskNotices.items.value.size == before,
                "no notice (with an employee's name) may appear while signed out")
            need(DeskPrefs.shownReminders(prefs, now).isEmpty(),
                "nothing may be marked shown while signed out")
        } && ok

        // Once someone is signed in, the shift end and the tea break are both due.
        ok = check("a reminder is spoken once, and not again after the app restarts") {
            DeskReminderLoop.signedIn.value = true
            val first = runBlocking { DeskReminderLoop.check(repo, FileSettings(prefsDir), now, tea) }
            need(first.size == 2, "the shift end and the tea break should be due, got ${first.map { it.key }}")
            need(DeskNotices.items.value.any { it.text.contains(employee) },
                "the shift reminder should be on screen")
            // A minute later, with the settings read fresh from disk as after a
            // restart, nothing already shown may come back.
            val again = runBlocking {
                DeskReminderLoop.check(repo, FileSettings(prefsDir), now + 60_000, tea.plusMinutes(1))
            }
            need(again.isEmpty(), "a reminder already spoken must not come back after a restart, got ${again.map { it.key }}")
        } && ok

        // Shown keys expire, or the file grows without limit.
        ok = check("shown reminders are forgotten after their lifetime, so the file stays small") {
            val prefs = FileSettings(prefsDir)
            // Relies on the previous check having run: its two keys, marked at now, are what is
            // read here.
            need(DeskPrefs.shownReminders(prefs, now).size == 2, "both keys should be on disk")
            // One ms past the lifetime: keys marked at now must be gone by then.
            val later = now + DeskPrefs.REMINDER_SHOWN_TTL_MS + 1
            need(DeskPrefs.shownReminders(prefs, later).isEmpty(), "keys older than the lifetime must be dropped")
            // Writing prunes as well: without it, until the next read the
            // stale keys would still be there.
            DeskPrefs.markRemindersShown(prefs, listOf("break|99|1"), later)
            val kept = DeskPrefs.shownReminders(FileSettings(prefsDir), later)
            need(kept.keys == setOf("break|99|1"), "writing must prune the expired keys, kept ${kept.keys}")
            // The encoding must not be able to fuse two keys into one.
            val odd = "shift|نام\tبا\nخط|1"
            DeskPrefs.markRemindersShown(prefs, listOf(odd), later)
            need(DeskPrefs.shownReminders(FileSettings(prefsDir), later).containsKey(odd),
                "a key with a tab or newline must round-trip")
        } && ok

        // Two sessions in one window: signing out must clear the session's view
        // models and stop the reminders, and the next sign-in must start a fresh
        // invoice.
        ok = check("a half-built invoice does not survive logout or auto-lock") {
            var signedIn by mutableStateOf(true)
            var seen: NewSaleViewModel? = null
            // One owner for the whole window. If the session's view models landed here and
            // outlived the session, the fresh-invoice checks below would fail.
            val app = SmokeStore()
            ImageComposeScene(400, 300, Density(1f)) {
                AppTheme(vazirmatn) {
                    CompositionLocalProvider(LocalViewModelStoreOwner provides app) {
                        SignedInGate(signedIn, {}) {
                            seen = viewModel { NewSaleViewModel(repo) }
                        }
                    }
                }
            }.use { it ->
                renderFrame(it)
                val first = checkNotNull(seen) { "the signed-in content was not composed" }
                need(DeskReminderLoop.signedIn.value, "signing in should wake the reminders")
                // Two lines and a received amount make the draft differ from a fresh invoice on
                // both counts.
                first.addLine()
                first.setReceived("500")
                need(first.ui.value.lines.size == 2, "setup: the draft should have two lines")
                renderFrame(it)
                // Shows that recomposition alone does not recreate the view model, so the later
                // !== is due to signing out.
                need(seen === first, "the same session must keep its invoice across frames")

                signedIn = false
                renderFrame(it)
                need(!DeskReminderLoop.signedIn.value, "reminders must stop when signed out")
                need(!first.viewModelScope.isActive,
                    "the previous session's view models must be cleared")

                signedIn = true
                renderFrame(it)
                // Reassigned by the recomposition after signing back in.
                val second = seen!!
                need(second !== first, "the next person must get a fresh invoice, not the previous one")
                need(second.ui.value.lines.size == 1, "the fresh invoice should have one empty line")
                need(second.ui.value.receivedText.isEmpty(),
                    "the fresh invoice must not carry the previous amount")
            }
        } && ok

        // The export must start with a UTF-8 byte order mark so that Excel reads
        // the Dari text correctly.
        ok = check("the Excel export starts with a UTF-8 BOM and keeps the Dari text") {
            val text = "\"نام\",\"مبلغ\"\r\n" + "\"خیاطِ کابل\",\"۱۲۰۰\"\r\n"
            val f = File(dir, "export.csv")
            DesktopFileExport.writeText(f, text)
            val bytes = f.readBytes()
            need(bytes.size >= 3, "the file is empty")
            // Kotlin bytes are signed, so values above 0x7F need toByte().
            need(bytes.copyOfRange(0, 3).contentEquals(byteArrayOf(0xEF.toByte(), 0xBB.toByte(), 0xBF.toByte())),
                "the first three bytes must be EF BB BF, got ${bytes.take(3).joinToString { "%02X".format(it) }}")
            // The BOM comes before the text, not in place of any of it.
            need(String(bytes, 3, bytes.size - 3, Charsets.UTF_8) == text, "the text after the BOM must be the text, once")
        } && ok

        // A system query that hangs must be cut off at its timeout, with its
        // whole process tree killed.
        ok = check("a hung system query is cut off at its timeout and its process killed") {
            val isWin = (System.getProperty("os.name") ?: "").lowercase().contains("win")
            // ping -n 30 runs for about 30 seconds, standing in for sleep where sleep is missing.
            val hang = if (isWin) listOf("ping", "-n", "30", "127.0.0.1") else listOf("sleep", "30")
            var proc: Process? = null
            val t0 = System.nanoTime()
            // started hands over the process so it can be inspected after the call returns.
            val r = TelHandler.exitsOk(hang, timeoutMs = 400, started = { proc = it })
            val tookMs = (System.nanoTime() - t0) / 1_000_000
            need(r == null, "a query past its timeout must report no answer, got $r")
            // 4_000 ms is ten times the 400 ms timeout: room for a slow start, yet far below the
            // 30 s the command would run.
            need(tookMs < 4_000, "the timeout must hold, took $tookMs ms")
            // Over the whole tree, not only the process itself.
            val p = checkNotNull(proc) { "the query never started" }
            need(!p.isAlive, "the hung process (pid ${p.pid()}) must be killed")
            val gone = p.toHandle().descendants().noneMatch { it.isAlive }
            need(gone, "nothing the hung process started may outlive it")

            // A query that finishes in time still reports its exit status.
            val yes = if (isWin) listOf("cmd", "/c", "exit", "0") else listOf("true")
            val no = if (isWin) listOf("cmd", "/c", "exit", "1") else listOf("false")
            // The result is nullable, with null meaning timed out, so it is compared with true and
            // false.
            need(TelHandler.exitsOk(yes, timeoutMs = 5_000) == true, "a query that succeeds must say so")
            need(TelHandler.exitsOk(no, timeoutMs = 5_000) == false, "a query that fails must say so")
        } && ok

        // A phone number travels apart from the Dari text, so it can be drawn
        // left-to-right.
        ok = check("a phone number in a notice is kept apart and drawn left-to-right") {
            DeskNotices.dismissSticky()
            DeskNotices.show("شماره کپی شد:", ltr = "+93 (0) 700 123 456")
            // show appends, so the newest notice is last.
            val n = DeskNotices.items.value.last()
            need(n.ltr == "+93 (0) 700 123 456" && !n.text.contains("+93"),
                "the number must travel apart from the Dari text")
            // Draw the bar once with the notice in it.
            ImageComposeScene(700, 200, Density(1f)) {
                NoticeBar(DeskNotices.items.value) { }
            }.use { it -> it.render() }
        } && ok

        // An export that cannot be written must be told, not swallowed.
        ok = check("a failed export is told in Dari, not swallowed") {
            DeskNotices.dismissSticky()
            // Only notices added after this point count, because earlier checks left theirs.
            val before = DeskNotices.items.value.map { it.id }.toSet()
            ImageComposeScene(200, 100, Density(1f)) {
                ExportNotice(java.io.File("/factory/writable/nope.csv"), WINDOWS_LINE_END) { _, _ -> }
            }.use { scene ->
                scene.render()
                // The notice may arrive after the frame that started the
                // export, so wait for it up to a deadline.
                val deadline = System.currentTimeMillis() + 5_000
                // The loop only waits. A notice that never comes is reported by the need below.
                while (System.currentTimeMillis() < deadline &&
                    DeskNotices.items.value.none { it.id !in before && it.text.startsWith("خروجی ساخته نشد") }
                ) Thread.sleep(50)
            }
            val told = DeskNotices.items.value.filter { it.id !in before }.map { it.text }
            need(told.any { it.startsWith("خروجی ساخته نشد") && it.contains("دفتر خوانده نشد") },
                "the failure should be told, got $told")
        } && ok

        // The 66 -> 67 schema step, on a realistic ledger and on each module's declared schema.
        ok = runHubMigration(dir, ::check) && ok
    } finally {
        // Stop the reminders as a sign-out would.
        DeskReminderLoop.signedIn.value = false
        // The database is closed before its directory is deleted; on Windows an open file cannot
        // be removed.
        db.close()
        dir.deleteRecursively()
    }
    println("=".repeat(52))
    // Exit explicitly, with a status that reports the result.
    println(if (ok) "desk window verified" else "desk smoke FAILED")
    kotlin.system.exitProcess(if (ok) 0 else 1)
}
