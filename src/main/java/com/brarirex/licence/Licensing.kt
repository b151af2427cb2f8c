package com.brarirex.licence

import com.brarirex.data.repo.Repo
import com.brarirex.prefs.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration

/**
 * The licence client: keeps the licence details in the settings ("licence" namespace) and asks
 * the licence server at the address in the setting `server` (this machine by default) whether
 * they hold. Only the server's yes makes the licence valid.
 */
@Suppress("UNUSED_PARAMETER")
class Licensing(private val settings: Settings, repo: Repo? = null) {
    fun holder(): String = settings.getString(FILE, "holder")
    fun key(): String = settings.getString(FILE, "key")
    fun server(): String = settings.getString(FILE, "server", DEFAULT_SERVER)

    fun saveDetails(holder: String, key: String) {
        settings.putString(FILE, "holder", holder.trim())
        settings.putString(FILE, "key", key.trim())
    }

    /** Asks the server, publishes the answer to [LicenceGate] and returns it. */
    suspend fun check(): LicenceStatus = withContext(Dispatchers.IO) { ask() }.also { LicenceGate.publish(it) }

    private fun ask(): LicenceStatus {
        val now = System.currentTimeMillis()
        val body = JSONObject().put("holder", holder()).put("key", key()).toString()
        val answer = try {
            val request = HttpRequest.newBuilder(URI.create(server().trimEnd('/') + "/licence/check"))
                .timeout(Duration.ofSeconds(10))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body))
                .build()
            val response = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build()
                .send(request, HttpResponse.BodyHandlers.ofString())
            check(response.statusCode() == 200) { "HTTP ${response.statusCode()}" }
            JSONObject(response.body())
        } catch (e: Exception) {
            return LicenceStatus(LicenceState.UNREACHABLE, "سرورِ مجوز در دسترس نیست (${e.message ?: e.javaClass.simpleName}).", now)
        }
        if (answer.optBoolean("valid", false)) return LicenceStatus(LicenceState.VALID, "مجوز تأیید شد.", now)
        val message = when (val reason = answer.optString("reason")) {
            "no_key" -> "کلیدِ مجوز وارد نشده است."
            "unknown_key" -> "سرورِ مجوز این کلید را نپذیرفت."
            else -> "سرورِ مجوز مجوز را نپذیرفت ($reason)."
        }
        return LicenceStatus(LicenceState.REFUSED, message, now)
    }

    companion object {
        private const val FILE = "licence"
        /** The licence server stand-in (`stubs/LicenceServer.java`) listens here by default. */
        const val DEFAULT_SERVER = "http://127.0.0.1:47110"
    }
}
