package com.brarirex.desktop.platform

import com.brarirex.data.repo.Repo
import com.brarirex.desktop.DeskNotices
import com.brarirex.desktop.data.DeskPrefs
import com.brarirex.prefs.Settings
import com.brarirex.work.ReminderPlan
import java.time.LocalDateTime
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first

/**
 * Desktop reminder loop: while someone is signed in, checks every
 * [EVERY_MS] (or sooner when [poke]d) for shift and break reminders that
 * are due, remembers them as shown, shows a notice for each and emits
 * them on [fired].
 */
object DeskReminderLoop {

  private const val EVERY_MS = 30_000L

  /** Only check-ins from the last day are looked at. */
  private const val LOOKBACK_MS = 24L * 60 * 60 * 1000

  /**
   * "Re-check now instead of waiting up to [EVERY_MS]". A CONFLATED
   * channel never blocks the caller and collapses rapid pokes into one
   * pending poke.
   */
  private val pokes = Channel<Unit>(Channel.CONFLATED)

  /**
   * Gives tryEmit room for 16 reminders a collector has not taken yet.
   */
  private val _fired = MutableSharedFlow<ReminderPlan.Due>(extraBufferCapacity = 16)

  /** Reminders the loop has shown. */
  val fired: SharedFlow<ReminderPlan.Due> = _fired.asSharedFlow()

  /** False while no one is signed in; no reminders are checked then. */
  val signedIn = MutableStateFlow(false)

  fun poke() {
    pokes.trySend(Unit)
  }

  suspend fun run(repo: Repo, settings: Settings) {
    while (true) {
      // Wait until someone is signed in before each poll.
      signedIn.first { it }
      // Never let one bad poll end the loop.
      runCatching { check(repo, settings) }
      // Returns early on a poke, otherwise after 30 s. The null result on timeout is ignored.
      withTimeoutOrNull(EVERY_MS) { pokes.receive() }
    }
  }

  internal suspend fun check(
    repo: Repo,
    settings: Settings,
    now: Long = System.currentTimeMillis(),
    local: LocalDateTime = LocalDateTime.now(),
  ): List<ReminderPlan.Due> {
    // Nothing to remind about while nobody is signed in. See [signedIn].
    if (!signedIn.value) return emptyList()
    val shown = DeskPrefs.shownReminders(settings, now).keys
    val open = repo.observeAttendanceSince(now - LOOKBACK_MS).first()
      .filter { it.checkOut == null }
    // Only count who is inside when some break reminder is enabled.
    val breaks = repo.observeBreakTimes().first()
    val inside = if (breaks.any { it.enabled }) repo.insideCount() else 0
    val due = ReminderPlan.shifts(open, now, shown) +
      ReminderPlan.breaks(breaks, local.hour * 60 + local.minute, local.toLocalDate().toEpochDay(), inside, shown)
    // Nothing is written to prefs when nothing is due.
    if (due.isEmpty()) return due
    // Receipts are persisted before the notifications fire.
    DeskPrefs.markRemindersShown(settings, due.map { it.key }, now)
    // These reminders are already marked shown, so if a notice throws here, the rest are skipped
    // and none of them come up again.
    due.forEach { d ->
      DeskNotices.show("${d.title}: ${d.text}", true)
      // tryEmit never suspends. With no collector the reminder is simply dropped, and once a slow
      // collector has 16 undelivered items further ones are lost too.
      _fired.tryEmit(d)
    }
    return due
  }
}
