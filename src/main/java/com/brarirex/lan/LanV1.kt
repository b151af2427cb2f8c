package com.brarirex.lan

import com.brarirex.data.Db
import com.brarirex.data.entities.SyncRequest
import com.brarirex.ui.format.fa
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

/**
 * The v1 endpoints that the workers' phones call with the workshop code in `X-Workshop-Code`:
 * `/ping` (answers anyone, carries no data), `/board` (the open sewing jobs) and `/request` (a press
 * saved as a pending request for the owner to approve). [LanServer] serves them alone; the hub hands
 * its calls here as well. [onSeen] hears the address of each peer that came with the right code.
 */
internal class LanV1(
    private val db: Db,
    private val guard: LanGuard,
    @Volatile var code: String,
    private val onSeen: (String) -> Unit = {},
) {
    private val saving = Mutex()

    /** The answer to [call], or null when its path is not a v1 one. */
    fun handle(call: LanCall): LanReply? {
        if (call.path !in PATHS) return null
        val right = call.headers["x-workshop-code"] == code
        if (call.path == "/ping") {
            if (right) onSeen(call.peerIp)
            return LanReply(200, """{"ok":true}""")
        }
        val left = guard.attempt(call.peerIp, right)
        if (left > 0) return LanHttpServer.error(429, "تلاش‌های نادرستِ پیاپی؛ این گوشی تا ${fa((left + 59_999) / 60_000)} دقیقهٔ دیگر راه ندارد.")
        if (!right) return LanHttpServer.error(401, WRONG_CODE)
        guard.pass(call.peerIp)
        onSeen(call.peerIp)
        return runBlocking { if (call.path == "/board") board() else request(call.body) }
    }

    private suspend fun board(): LanReply {
        val rows = JSONArray()
        db.sewingAssignmentDao().openList().forEach {
            rows.put(JSONObject().put("id", it.id).put("orderCode", it.orderCode).put("tailorLabel", it.tailorLabel).put("qty", it.qty))
        }
        return LanReply(200, JSONObject().put("rows", rows).toString())
    }

    /** Saves one press; the same press sent again is answered as received and saved once. */
    private suspend fun request(body: ByteArray): LanReply = saving.withLock {
        val j = runCatching { JSONObject(String(body, Charsets.UTF_8)) }.getOrNull()
        val type = j?.optString("type").orEmpty()
        val worker = j?.optString("worker").orEmpty()
        if (j == null || type.isBlank() || worker.isBlank()) return LanHttpServer.error(400, LanHttpServer.BAD_REQUEST)
        val row = SyncRequest(
            deviceName = j.optString("device"),
            worker = worker,
            type = type,
            summary = j.optString("summary"),
            refId = j.optLong("refId"),
            amount = j.optInt("amount"),
            note = j.optString("note"),
        )
        val pending = db.syncRequestDao().observePending().first()
        val again = if (type == "SEWING_DONE") {
            val job = db.sewingAssignmentDao().getById(row.refId)
            if (job == null || job.tailorLabel != worker) return LanHttpServer.error(403, NOT_YOURS)
            // Partial reports add up; one that would pass the pieces given is a resend.
            pending.filter { it.type == type && it.refId == row.refId }.sumOf { it.amount } + row.amount > job.qty
        } else {
            pending.any { it.type == type && it.worker == worker && it.summary == row.summary && it.note == row.note }
        }
        if (!again) db.syncRequestDao().insert(row)
        LanReply(200, JSONObject().put("message", if (again) ALREADY else RECEIVED).toString())
    }

    companion object {
        private val PATHS = setOf("/ping", "/board", "/request")
        const val WRONG_CODE = "رمزِ اتصال درست نیست."
        const val NOT_YOURS = "این کار به نامِ شما نیست."
        const val ALREADY = "این درخواست پیش‌تر رسیده بود."
        const val RECEIVED = "درخواست رسید؛ پس از تأییدِ صاحبِ کارگاه ثبت می‌شود."
    }
}
