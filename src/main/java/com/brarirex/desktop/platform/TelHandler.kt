package com.brarirex.desktop.platform

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Is there a registered protocol handler for `tel:`? Checked on
 * first use and cached; an uncertain negative (one decided by a
 * timeout) is not cached, so a later call checks again.
 */
object TelHandler {
    /**
     * The limit applies per query. Two probes can take about 6 s, plus up to 2 s each after a
     * kill.
     */
    private const val TIMEOUT_MS = 3_000L

    private val lock = Mutex()

    /**
     * Cached answer, written only from [lookup] (one thread at a
     * time via [lock]), read from [available].
     */
    @Volatile
    private var known: Boolean? = null

    /**
     * Returns the cached answer if there is one; otherwise runs the
     * check on the IO dispatcher. A concurrent caller waits on [lock]
     * and then reuses the answer the first caller cached.
     */
    suspend fun available(): Boolean {
        known?.let { return it }
        return lock.withLock {
            // A caller that waited on the lock finds the first caller's answer here. After an
            // uncertain false, nothing was cached, so it runs its own lookup.
            known?.let { return@withLock it }
            // [lookup] blocks on child processes for up to [TIMEOUT_MS] each, so it runs off the
            // caller's dispatcher.
            withContext(Dispatchers.IO) { lookup() }
        }
    }

    private fun lookup(): Boolean {
        // A missing os.name reads as "", so it is treated as non-Windows and the answer is true.
        val os = System.getProperty("os.name").orEmpty().lowercase()
        if (!os.contains("win")) {
            // No protocol-handler registry to consult; assume linked.
            known = true
            return true
        }
        var timedOut = false
        // Each reg query gets [TIMEOUT_MS]. [timedOut] records whether a
        // timeout forced a false: a timeout that didn't affect the verdict
        // (e.g. UserChoice timed out but HKCR\tel\shell\open\command
        // found) is not an uncertain result, and must not pin a false the
        // next lookup could overturn.
        val found = queries.any { args ->
            exitsOk(args, TIMEOUT_MS)
                ?: run { timedOut = true; false }
        }
        // Trust real answers — even a found=true reached after a
        // timeout earlier in the list; cache a false only when no
        // timeout decided anything.
        if (found || !timedOut) {
            known = found
        }
        return found
    }

    /**
     * Two `reg query` probes, in priority order:
     *
     *  1. The per-user `UserChoice` ProgId for `tel`.
     *  2. `HKCR\tel\shell\open\command` — the effective
     *     machine+per-user merged handler.
     *
     * `HKCR` is the merged view of `HKLM\Software\Classes` and
     * `HKCU\Software\Classes` — writes to either show up here.
     */
    private val queries = listOf(
        listOf(
            "reg", "query",
            "HKCU\\Software\\Microsoft\\Windows\\Shell\\Associations" +
                "\\UrlAssociations\\tel\\UserChoice",
            "/v", "ProgId",
        ),
        listOf(
            "reg", "query",
            "HKCR\\tel\\shell\\open\\command",
        ),
    )

    /**
     * Run [cmd] with output discarded (stderr folded into
     * stdout, so an error line doesn't reach the console) and wait
     * up to [timeoutMs] for exit. Returns the exit-0 verdict, or null
     * when the process couldn't start or didn't exit in time — callers
     * differ on how they weigh the uncertain result. A process that
     * outlives [timeoutMs] is killed here, not left behind. [started]
     * is handed the process the moment it exists.
     */
    internal fun exitsOk(
        cmd: List<String>,
        timeoutMs: Long,
        started: (Process) -> Unit = {},
    ): Boolean? {
        val p = try {
            ProcessBuilder(cmd)
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .start()
        } catch (e: Throwable) {
            // Any start failure becomes null. [lookup] counts that like a timeout, so the false it
            // forces is not cached.
            return null
        }
        // The hook runs before waiting, so the caller sees the process even if the wait is long.
        started(p)
        try {
            return if (p.waitFor(timeoutMs, TimeUnit.MILLISECONDS)) {
                p.exitValue() == 0
            } else {
                null
            }
        } finally {
            // A timeout leaves the process running; destroyForcibly
            // bounds both the leak and the wait on this thread.
            if (p.isAlive) {
                p.destroyForcibly()
                // The wait after the kill is capped at 2 s, so a process that lingers cannot hang
                // this thread.
                p.waitFor(2, TimeUnit.SECONDS)
            }
        }
    }
}
