/*
 * Implements LanApi for a phone over plain HTTP. Each method builds at most one JSON body, passes
 * it to call, and maps the JSON answer or error into a LanResult. call checks the host, sends the
 * workshop code in a header with every request, and turns the status, unreadable answers and IO
 * errors into an Err carrying a message for the user. Nothing is kept between calls; each one
 * opens and closes its own connection.
 */
package com.brarirex.lan

import com.brarirex.ui.vm.BoardRow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL

/**
 * A phone's side of the v1 protocol: talks to the main device at [host]:[port] with the workshop
 * [code]. It never follows a redirect (that would carry the code to another host), and it refuses
 * a loopback [host] unless [allowLoopback] is set (the smokes' second device on this same machine).
 */
class LanClient(
    private val host: String,
    private val code: String,
    private val port: Int,
    private val allowLoopback: Boolean = false,
) : LanApi {
    /**
     * Any 200 answer with a JSON object counts as reachable.
     */
    override suspend fun ping(): LanResult<Unit> = when (val r = call("/ping", null)) {
        is LanResult.Ok -> LanResult.Ok(Unit)
        is LanResult.Err -> r
    }

    override suspend fun board(): LanResult<List<BoardRow>> = when (val r = call("/board", null)) {
        is LanResult.Ok -> {
            // A missing rows array gives an empty list; each row must carry id, orderCode,
            // tailorLabel and qty.
            val rows = r.value.optJSONArray("rows") ?: JSONArray()
            LanResult.Ok(
                List(rows.length()) { i ->
                    rows.getJSONObject(i).run { BoardRow(getLong("id"), getString("orderCode"), getString("tailorLabel"), getInt("qty")) }
                },
            )
        }
        is LanResult.Err -> r
    }

    override suspend fun sendRequest(
        clientName: String,
        worker: String,
        type: String,
        summary: String,
        refId: Long,
        quantity: Int,
        note: String,
    ): LanResult<String> {
        // The quantity goes out under the name amount.
        val body = JSONObject()
            .put("device", clientName)
            .put("worker", worker)
            .put("type", type)
            .put("summary", summary)
            .put("refId", refId)
            .put("amount", quantity)
            .put("note", note)
        // optString gives an empty message when the answer has none.
        return when (val r = call("/request", body)) {
            is LanResult.Ok -> LanResult.Ok(r.value.optString("message"))
            is LanResult.Err -> r
        }
    }

    /** One exchange; every body goes out and comes back as UTF-8, whatever the platform charset. */
    private suspend fun call(path: String, body: JSONObject?): LanResult<JSONObject> = withContext(Dispatchers.IO) {
        // A failed lookup does not count as loopback, so the connection attempt below reports it.
        if (!allowLoopback && runCatching { InetAddress.getByName(host).isLoopbackAddress }.getOrDefault(false)) {
            return@withContext LanResult.Err(NOT_WORKSHOP)
        }
        try {
            val c = URL("http", host, port, path).openConnection() as HttpURLConnection
            c.instanceFollowRedirects = false
            c.useCaches = false
            c.connectTimeout = CONNECT_MS
            c.readTimeout = READ_MS
            // The code goes with every call, GET or POST.
            c.setRequestProperty("X-Workshop-Code", code)
            // A body makes the call a POST; without one it stays a GET.
            if (body != null) {
                c.requestMethod = "POST"
                c.doOutput = true
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                c.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            }
            val status = c.responseCode
            // errorStream can be null, which leaves the text empty.
            val text = (if (status < 400) c.inputStream else c.errorStream)?.use { String(it.readBytes(), Charsets.UTF_8) }.orEmpty()
            c.disconnect()
            val json = runCatching { JSONObject(text) }.getOrNull()
            when {
                // Ok needs both status 200 and a JSON object. Otherwise the answer's error field
                // is shown when it is not blank, else BAD_ANSWER, so an unfollowed redirect with
                // no JSON body gives BAD_ANSWER.
                status == 200 && json != null -> LanResult.Ok(json)
                else -> LanResult.Err(json?.optString("error")?.ifBlank { null } ?: BAD_ANSWER)
            }
        } catch (_: IOException) {
            // Connect and read timeouts are IOExceptions too, so they also surface as UNREACHABLE.
            LanResult.Err(UNREACHABLE)
        }
    }

    private companion object {
        /**
         * Connect within 3 s and wait at most 5 s between reads.
         */
        const val CONNECT_MS = 3_000
        const val READ_MS = 5_000
        const val NOT_WORKSHOP = "\u0627\u06cc\u0646 \u0646\u0634\u0627\u0646\u06cc \u0645\u0627\u0644\u0650 \u0634\u0628\u06a9\u0647\u0654 \u06a9\u0627\u0631\u06af\u0627\u0647 \u0646\u06cc\u0633\u062a. \u0646\u0634\u0627\u0646\u06cc\u0650 \u062f\u0633\u062a\u06af\u0627\u0647\u0650 \u0627\u0635\u0644\u06cc \u0631\u0627 \u0627\u0632 \u0635\u0641\u062d\u0647\u0654 \u00ab\u06a9\u0627\u0631\u06af\u0627\u0647\u0650 \u0648\u0635\u0644\u00bb \u0631\u0648\u06cc \u0647\u0645\u0627\u0646 \u062f\u0633\u062a\u06af\u0627\u0647 \u0628\u062e\u0648\u0627\u0646\u06cc\u062f\u061b \u0645\u0639\u0645\u0648\u0644\u0627\u064b \u0628\u0627 \u06f1\u06f9\u06f2.\u06f1\u06f6\u06f8 \u06cc\u0627 \u06f1\u06f0 \u0634\u0631\u0648\u0639 \u0645\u06cc\u200c\u0634\u0648\u062f."
        const val BAD_ANSWER = "پاسخِ دستگاهِ اصلی نامعتبر بود."
        const val UNREACHABLE = "دستگاهِ اصلی در دسترس نیست؛ هر دو دستگاه باید به یک شبکه وصل باشند."
    }
}
