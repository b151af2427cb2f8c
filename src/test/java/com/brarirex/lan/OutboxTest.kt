/*
 * Exercises the Outbox functions, each of which takes a list and returns a new one. add refuses a
 * key already present, failed keeps an item QUEUED but moves its retry time later, retryNow gives
 * the still-queued items with their retry time set to now, and acked turns the hub's answers into
 * item states and labels.
 */
package com.brarirex.lan

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class OutboxTest {
    /**
     * Each item uses its key as payload text too, so items differ only by key.
     */
    private fun item(key: String) = OutboxItem(key, "NOTE", mapOf("text" to key), key, 1_000, "dev-1", "[T1] احمد")

    @Test
    fun `the queue keeps a key once, stays queued while the hub is away, and follows the hub's answers`() {
        var box = Outbox.add(emptyList(), item("a")).first
        box = Outbox.add(box, item("b")).first
        box = Outbox.add(box, item("c")).first
        box = Outbox.add(box, item("d")).first
        // add returns the list together with whether it added; a repeated key gives false.
        assertFalse(Outbox.add(box, item("a")).second)

        box = Outbox.failed(box, listOf("a"), 2_000)
        assertEquals(OutboxState.QUEUED, box[0].state)
        // A failure moves nextAt past the failure time, and the item still counts among the 4
        // pending.
        assertTrue(box[0].nextAt > 2_000)
        assertEquals(4, Outbox.pendingCount(box))
        assertEquals(2_000, Outbox.retryNow(box, 2_000).first { it.key == "a" }.nextAt)

        box = Outbox.acked(
            box,
            listOf(
                SyncAck("a", AckStatus.APPLIED), SyncAck("b", AckStatus.QUEUED),
                SyncAck("c", AckStatus.REJECTED, "این کار قبلاً تحویل شده."),
            ),
            3_000,
        )
        // APPLIED becomes DONE, QUEUED at the hub becomes WAITING, REJECTED keeps its reason, and
        // d, which got no ack, stays QUEUED.
        assertEquals(listOf(OutboxState.DONE, OutboxState.WAITING, OutboxState.REJECTED, OutboxState.QUEUED), box.map { it.state })
        // A rejected item's label shows the hub's reason after a fixed prefix.
        assertEquals("رد شد: این کار قبلاً تحویل شده.", Outbox.label(box[2]))
        assertEquals("در صفِ ارسال", Outbox.label(box[3]))
        // Only d still needs sending; the done, waiting and rejected items are left out.
        assertEquals(listOf("d"), Outbox.retryNow(box, 3_000).map { it.key })
    }
}
