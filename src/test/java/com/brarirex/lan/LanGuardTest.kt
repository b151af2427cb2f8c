/*
 * Checks LanGuard's per-address throttle on wrong codes, driven by a clock the test controls.
 * Twenty misses seven seconds apart never block, and nine misses followed by pass, done twice,
 * never block. Ten misses in a row make the next attempt, even a right one, return a positive
 * wait. The block applies only to that address and clear lifts it. With forty misses sent at once
 * from threads, exactly ten get 0, so each miss is counted as it arrives.
 */
package com.brarirex.lan

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread

class LanGuardTest {
    /**
     * LanGuard reads time only through this lambda, so tests move time by adding to now and need
     * no sleep.
     */
    private val now = AtomicLong(1_000_000L)
    private val guard = LanGuard { now.get() }

    @Test
    fun `wrong codes spread over a minute or cut by the right code never block, and a new code lifts a block`() {
        repeat(20) {
            assertEquals(0L, guard.attempt("10.0.0.5", false))
            now.addAndGet(7_000L)
        }
        repeat(2) {
            repeat(9) { guard.attempt("10.0.0.6", false) }
            // pass resets the miss count for the address, so nine misses before each pass never
            // reach a block.
            guard.pass("10.0.0.6")
        }
        repeat(10) { guard.attempt("10.0.0.7", false) }
        // The tenth miss counts, so even a right code now gets a positive wait.
        assertTrue(guard.attempt("10.0.0.7", true) > 0)
        assertEquals(0L, guard.attempt("10.0.0.6", true), "another peer is not blocked")
        guard.clear()
        assertEquals(0L, guard.attempt("10.0.0.7", true))
    }

    @Test
    fun `forty wrong codes at once are counted as they arrive`() {
        // The latch holds all forty threads until every one has started, so their attempts race
        // each other.
        val go = CountDownLatch(1)
        val passed = AtomicInteger()
        List(40) {
            thread {
                go.await()
                if (guard.attempt("10.0.0.5", false) == 0L) passed.incrementAndGet()
            }
        }.also { go.countDown() }.forEach { it.join() }
        assertEquals(10, passed.get())
    }
}
