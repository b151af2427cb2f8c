/*
 * Runs a standalone dashboard check against a fresh database in a temporary directory and prints
 * OK or FAIL for each claim. `main` opens the database, runs the empty-ledger check, fills it with
 * `SampleWorkshop`, then runs the rest of the checks against that filled data. Each claim runs
 * inside `check`, which counts failures in the file-level `failed` counter. The helpers `settled`
 * and `alerts` pin the clock to a single instant, so the digest and the alert centre are compared
 * at the same moment. The process exit code reports whether every check passed.
 */
package com.brarirex.desktop.data

import com.brarirex.data.Figure
import com.brarirex.data.HubDigest
import com.brarirex.data.SampleWorkshop
import com.brarirex.data.entities.SyncRequest
import com.brarirex.data.repo.Repo
import com.brarirex.desktop.dashColumns
import com.brarirex.desktop.dashPlace
import com.brarirex.desktop.dashVisible
import com.brarirex.desktop.freshness
import com.brarirex.desktop.paletteMatch
import com.brarirex.prefs.BackupPrefs
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.Access
import com.brarirex.ui.vm.ActionAlerts
import com.brarirex.ui.vm.ActionCenterUi
import com.brarirex.ui.vm.UserRole
import com.brarirex.ui.vm.hubDigestFlow
import com.brarirex.util.nowMillis

import java.io.File
import java.nio.file.Files

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf

/**
 * The dashboard verification. Three claims:
 *
 * 1. **Nothing invented.** A ledger with no history answers the at-risk and
 *    health questions with Unknown.
 * 2. **The cards and the alerts agree.** Each card shows something exactly
 *    when its alert is raised.
 * 3. **Time moves without a write.** Ten days on, some open order is stuck —
 *    and the digest knows, with no table touched.
 */

private var failed = 0

/**
 * Catches any `Throwable`, including a timeout or a failed cast, and never rethrows it, so one
 * failing claim still lets every later check run and add to `failed`.
 */
private fun check(name: String, body: () -> Unit) {
    try {
        body()
        println("OK    $name")
    } catch (t: Throwable) {
        failed++
        println("FAIL  $name"); println("        ${t.javaClass.name}: ${t.message}")
    }
}

/**
 * Throws instead of returning false, so a broken condition ends the current `check` body with this
 * message as the printed reason.
 */
internal fun need(cond: Boolean, msg: String) {
    if (!cond) throw IllegalStateException(msg)
}

/**
 * `settled` compares figure reasons to this text by equality, so a figure counts as still loading
 * only when its reason is exactly this string.
 */
private val NOT_YET = "در حالِ خواندنِ دفتر…"

/** Wait until the digest has no first-read placeholder left. */
private suspend fun settled(repo: Repo, dir: File, now: Long): HubDigest.Digest =
    withTimeout(30_000) {
        // `flowOf(now)` gives one fixed instant, so every emission is computed for the same time.
        // The first emission in which none of these eleven figures is the loading placeholder is
        // taken, and the 30 s timeout turns an endless wait into a recorded failure.
        hubDigestFlow(repo, FileSettings(dir), { Access.MANAGER }, clock = flowOf(now))
            .first { d ->
                listOf(d.alerts, d.requests, d.today, d.pipeline, d.atRisk, d.money,
                    d.health, d.debts, d.materials, d.products, d.belowCost)
                    .none { it is Figure.Unknown && it.reason == NOT_YET }
            }
    }

/**
 * Reads the last automatic backup from the same settings directory, uses the same fixed clock as
 * `settled`, and takes only the first `ui` emission.
 */
private suspend fun alerts(repo: Repo, dir: File, now: Long): ActionCenterUi =
    withTimeout(30_000) {
        ActionAlerts(
            repo, { Access.MANAGER }, flowOf(BackupPrefs.lastAuto(FileSettings(dir))),
            flowOf(now),
        ).ui.first()
    }

/**
 * For example, if "late_forecast" is in `ids` while `card` is false, this fails with "at risk:
 * alert «late_forecast» true but card false".
 */
private fun agree(ids: Set<String>, alert: String, card: Boolean, what: String) {
    need(ids.contains(alert) == card,
        "$what: alert «$alert» ${ids.contains(alert)} but card $card")
}

/**
 * The order of the checks matters: the first one needs the ledger empty, so it runs before the
 * sample workshop is created.
 */
fun main() {
    println("dashboard smoke - KhayatYar desktop")
    println("=".repeat(52))

    // The database and the `FileSettings` files share this directory, so each run starts with no
    // data and no saved preferences.
    val dir = Files.createTempDirectory("khayatyar-dash").toFile()
    val db = openDatabase(File(dir, "dash.db"))
    val repo = Repo(db)

    // The `finally` still closes and deletes everything if an exception escapes outside a `check`,
    // such as one thrown by `SampleWorkshop.create`.
    try {
        // ── 1. An empty ledger invents nothing ───────────────────────────
        check("the dashboard of an empty ledger settles without a single invented zero") {
            runBlocking {
                val d = settled(repo, dir, nowMillis())
                need(d.atRisk is Figure.Unknown, "no delivery history: at-risk must be unknown, got ${d.atRisk}")
                need(d.health is Figure.Unknown, "an empty ledger has no financial picture, got ${d.health}")
            }
        }

        // ── fill the sample workshop ─────────────────────────────────────
        runBlocking { SampleWorkshop.create(repo) }
        // Taken after the sample data is written, then shared by checks 2, 3, 6 and 7, so the card
        // and alert comparisons use one instant.
        val now = nowMillis()

        // ── 2. cards and alerts agree ────────────────────────────────────
        check("every card agrees with its alert on the sample workshop") {
            runBlocking {
                val d = settled(repo, dir, now)
                val a = alerts(repo, dir, now)
                val ids = a.alerts.map { it.id }.toSet()

                // The hard casts assume these figures are `Known`. An `Unknown` figure throws
                // `ClassCastException`, which `check` records as a failure.
                need((d.alerts as Figure.Known<HubDigest.Alerts>).value.total == a.total,
                    "alert total ${a.total} vs card ${(d.alerts as Figure.Known<HubDigest.Alerts>).value.total}")
                // `as?` with `== true` treats an `Unknown` at-risk figure as an empty card, so the
                // alert must then be absent.
                agree(ids, "late_forecast", (d.atRisk as? Figure.Known<List<*>>)?.value?.isNotEmpty() == true, "at risk")
                agree(ids, "debt_follow_up",
                    (d.debts as Figure.Known<List<HubDigest.Debt>>).value.any { !it.contactedToday }, "debt follow-up")
                agree(ids, "restock_bestsellers",
                    (d.products as Figure.Known<HubDigest.Products>).value.restock.isNotEmpty(), "best sellers")
                agree(ids, "runout_soon",
                    (d.materials as Figure.Known<List<HubDigest.MaterialRow>>).value.any { it.days is Figure.Known },
                    "materials")
                agree(ids, "pending_requests",
                    (d.requests as Figure.Known<List<SyncRequest>>).value.isNotEmpty(), "phone requests")
                println("        ${a.total} alerts; pipeline ${(d.pipeline as Figure.Known<HubDigest.Pipeline>).value.counts}")
            }
        }

        // ── 3. time alone moves: an order turns stuck ────────────────────
        check("time moves on without a write: an order becomes stuck ten days later") {
            runBlocking {
                // Moves the clock ten `HubDigest.DAY` steps forward without writing anything, so
                // any change in alerts comes from time alone.
                val later = now + 10L * HubDigest.DAY
                val before = alerts(repo, dir, now).alerts.any { it.id == "stuck_orders" }
                val after = alerts(repo, dir, later).alerts.any { it.id == "stuck_orders" }
                // Fails only when the order was stuck at `now` but not at `later`; stuck at both
                // times, or only later, passes.
                need(!before || after, "stuck before but not after?")
                need(after, "ten days on, some open order must be stuck")
                // …and the dashboard card says the same without anyone saving.
                val d = settled(repo, dir, later)
                need((d.pipeline as Figure.Known<HubDigest.Pipeline>).value.stuck > 0,
                    "the pipeline card must count the stuck orders too")
            }
        }

        // ── 4. the density rule and the page geometry ────────────────────
        check("columns follow the work area: 4 / 3 / 2 / 1, and today stays first") {
            // Each width maps to its expected column count; for example, 1170 should give 3
            // columns and 830 should give 2.
            val want = mapOf(1650 to 4, 1500 to 4, 1170 to 3, 1100 to 3, 830 to 2, 760 to 2, 600 to 1)
            for ((w, c) in want) need(dashColumns(w) == c, "width $w should give $c columns")
            for (c in 1..4) need(dashPlace(0, c) == 0, "«امروز» must stay the first (rightmost) column at $c")
            need(dashPlace(3, 3) == 2 && dashPlace(2, 2) == 1, "stock stacks under money")
            // `dashPlace(i, c)` is checked as the column of card `i` among `c` columns. With 3
            // columns, card 3 lands in column 2, the same column as card 2.
            need((0..3).map { dashPlace(it, 3) } == listOf(0, 1, 2, 2), "three columns: stock under money")
            need((0..3).map { dashPlace(it, 2) } == listOf(0, 0, 1, 1), "two columns: today+production | money+stock")
            // With a third argument of 2, the first two cards are expected in columns 0 and 1 even
            // when there are two columns.
            need((0..1).map { dashPlace(it, 2, 2) } == listOf(0, 1), "a role with two groups fills two columns")
        }

        // ── 5. every card follows its section's access ───────────────────
        check("each card follows its section's access: a seller sees no money or alerts") {
            // The seller's access set, built from the role, against which each hidden section is
            // checked.
            val sales = Access.forRole(UserRole.SALES)
            for (hidden in listOf(DeskSection.Finance, DeskSection.Payroll,
                DeskSection.ActionCenter, DeskSection.PurchasePlan)) {
                need(!dashVisible(hidden, true, sales), "a seller must not see the ${hidden.name} card")
            }
            need(dashVisible(DeskSection.FinishedWarehouse, true, sales),
                "a seller sees the product cards")
            // The extra gate still applies where a section adds one.
            need(!dashVisible(DeskSection.WorkshopLink, false, Access.MANAGER),
                "the extra gate (phone requests) still applies")
            // …and the manager sees everything.
            for (s in DeskSection.entries) {
                // Passing `true` for the extra gate isolates the section-access rule, so every
                // section must be visible to the manager.
                need(dashVisible(s, true, Access.MANAGER), "the manager sees every card")
            }
        }

        // ── 6. the palette search, and the freshness words ───────────────
        check("search matches Dari across ی/ک and spacing, and an empty query finds nothing") {
            // The name is written with the alternate letter forms and the query with the other
            // forms, so a match shows the letters are normalised before comparing.
            need(paletteMatch("كريم رحيمي", "کریم"), "Arabic ي/ك must match Persian ی/ک")
            need(!paletteMatch("کریم", "  "), "blank query must not match everything")
            // A 30 000 ms gap, under a minute, must give the "just now" wording; 5 × 60 000 ms
            // must give the five-minutes wording.
            need(freshness(now, now + 30_000) == "همین حالا", "under a minute is «همین حالا»")
            need(freshness(now, now + 5 * 60_000) == "۵ دقیقه پیش", "five minutes ago")
        }

        // ── 7. the digest follows the clock it is given ──────────────────
        check("the digest moves with the clock it is given") {
            runBlocking {
                // A `MutableStateFlow` replays its latest value to each new collector, which lets
                // the second flow below start at the advanced tick.
                val clock = MutableStateFlow(now)
                val flow = hubDigestFlow(repo, FileSettings(dir), { Access.MANAGER }, clock = clock)
                val first = withTimeout(30_000) { flow.first { it.at == now } }
                need(first.at == now, "first digest at the given now")
                // Advances the clock one minute. A new digest flow is then collected, and it must
                // emit a digest stamped with the new time.
                clock.value = now + 60_000
                val next = withTimeout(30_000) {
                    hubDigestFlow(repo, FileSettings(dir), { Access.MANAGER }, clock = clock)
                        .first { it.at == now + 60_000 }
                }
                need(next.at == now + 60_000, "the digest must follow the tick")
            }
        }
    } finally {
        // The database is closed before its directory is deleted.
        db.close()
        dir.deleteRecursively()
    }

    println("=".repeat(52))
    println(if (failed == 0) "dashboard verified" else "$failed dashboard check(s) FAILED")
    // Exits with 1 if any check failed and 0 otherwise, so a calling script can tell whether the
    // run passed.
    kotlin.system.exitProcess(if (failed == 0) 0 else 1)
}
