package com.brarirex.lan

/**
 * Shuts out a peer that guesses the workshop code: ten wrong codes within a minute block it for
 * five minutes, the right code included. [clock] gives the time in epoch milliseconds.
 */
class LanGuard(private val clock: () -> Long = System::currentTimeMillis) {
    private val wrong = HashMap<String, ArrayDeque<Long>>()
    private val blockedUntil = HashMap<String, Long>()

    /**
     * Judges one attempt from [peer] as it arrives: the milliseconds left on its block, or 0 when
     * it may go on. A wrong code is counted here, under the lock, so guesses sent at once are
     * counted one by one; the tenth in a minute still gets its answer and starts the block.
     */
    @Synchronized
    fun attempt(peer: String, right: Boolean): Long {
        val now = clock()
        val left = (blockedUntil[peer] ?: 0L) - now
        if (left > 0) return left
        if (!right) {
            val times = wrong.getOrPut(peer) { ArrayDeque() }
            times.addLast(now)
            while (times.first() <= now - MINUTE_MS) times.removeFirst()
            if (times.size >= LIMIT) {
                blockedUntil[peer] = now + BLOCK_MS
                times.clear()
            }
        }
        return 0
    }

    /** The right code came from [peer]: its wrong codes so far no longer count. */
    @Synchronized
    fun pass(peer: String) {
        wrong.remove(peer)
    }

    /** Lifts every block and forgets every count (a new code makes old guesses worthless). */
    @Synchronized
    fun clear() {
        wrong.clear()
        blockedUntil.clear()
    }

    private companion object {
        const val LIMIT = 10
        const val MINUTE_MS = 60_000L
        const val BLOCK_MS = 5 * 60_000L
    }
}
