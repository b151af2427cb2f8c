package com.brarirex.lan

enum class OutboxState {
    /** Not yet received by the hub. */
    QUEUED,
    /** Received; waiting there for the owner's approval. */
    WAITING,
    /** Done on the hub. */
    DONE,
    /** Refused by the hub. */
    REJECTED,
}

/** One action a phone has queued for the hub; [key] makes its resends harmless. */
data class OutboxItem(
    val key: String,
    val type: String,
    val payload: Map<String, Any?>,
    val title: String,
    val createdAt: Long,
    val deviceId: String,
    val person: String,
    val state: OutboxState = OutboxState.QUEUED,
    val tries: Int = 0,
    val nextAt: Long = 0,
    val reason: String = "",
    /** When [state] last changed. */
    val at: Long = createdAt,
) {
    fun toWire(): Map<String, Any?> = wireItem(key, type, payload, createdAt)
}

/** The phone's queue: pure functions from one list to the next, so it can be stored as it stands. */
object Outbox {
    /** Adds [item] unless its key is already there; the second value says whether it was added. */
    fun add(items: List<OutboxItem>, item: OutboxItem): Pair<List<OutboxItem>, Boolean> =
        if (items.any { it.key == item.key }) items to false else items + item to true

    /** The hub was not reached: these stay queued and wait longer before the next try. */
    fun failed(items: List<OutboxItem>, keys: List<String>, now: Long): List<OutboxItem> = items.map {
        if (it.key in keys && it.state == OutboxState.QUEUED) {
            it.copy(tries = it.tries + 1, nextAt = now + minOf(5_000L shl minOf(it.tries, 6), 300_000L), at = now)
        } else it
    }

    /** The queued items, due at once (the user pressed «send now»). */
    fun retryNow(items: List<OutboxItem>, now: Long): List<OutboxItem> =
        items.filter { it.state == OutboxState.QUEUED }.map { it.copy(nextAt = now) }

    /** Applies the hub's answers; an item the hub did not answer stays as it was. */
    fun acked(items: List<OutboxItem>, acks: List<SyncAck>, now: Long): List<OutboxItem> {
        val byKey = acks.associateBy { it.key }
        return items.map { item ->
            val ack = byKey[item.key] ?: return@map item
            when (ack.status) {
                AckStatus.APPLIED -> item.copy(state = OutboxState.DONE, at = now)
                AckStatus.QUEUED, AckStatus.DUPLICATE -> item.copy(state = OutboxState.WAITING, at = now)
                AckStatus.REJECTED -> item.copy(state = OutboxState.REJECTED, reason = ack.message, at = now)
            }
        }
    }

    fun pendingCount(items: List<OutboxItem>): Int = items.count { it.state == OutboxState.QUEUED }

    fun label(item: OutboxItem): String = when (item.state) {
        OutboxState.QUEUED -> "در صفِ ارسال"
        OutboxState.WAITING -> "رسید؛ منتظرِ تأییدِ صاحب‌کار"
        OutboxState.DONE -> "ثبت شد"
        OutboxState.REJECTED -> "رد شد: ${item.reason}"
    }
}
