package com.brarirex.ui.vm

import com.brarirex.prefs.Settings
import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/** A person who may sign in. The PIN is kept only as a salted PBKDF2 hash. */
data class AppUser(val id: String, val name: String, val role: UserRole, val salt: String, val hash: String) {
    fun pinMatches(pin: String): Boolean =
        MessageDigest.isEqual(PinHash.hash(pin, decode(salt)), decode(hash))
}

private fun decode(text: String): ByteArray = Base64.getDecoder().decode(text)
private fun encode(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)

/** PIN rules and hashing. */
object PinHash {
    private const val ITERATIONS = 20_000

    /** Persian and Arabic digits count as the same PIN as Latin ones. */
    fun normalize(pin: String): String = pin.trim().map { if (it.isDigit()) it.digitToInt().digitToChar() else it }.joinToString("")

    /** Why [pin] cannot be a PIN, or null when it can. */
    fun problem(pin: String): String? =
        normalize(pin).let { p -> if (p.length in 4..8 && p.all { it in '0'..'9' }) null else "رمز باید ۴ تا ۸ رقم باشد." }

    fun hash(pin: String, salt: ByteArray): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(normalize(pin).toCharArray(), salt, ITERATIONS, 256)).encoded

    fun newUser(name: String, role: UserRole, pin: String, id: String = UUID.randomUUID().toString()): AppUser {
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        return AppUser(id, name.trim(), role, encode(salt), encode(hash(pin, salt)))
    }
}

/** The users, kept as JSON in the app's settings ("auth" namespace). */
class UserStore(private val settings: Settings) {
    fun all(): List<AppUser> {
        val arr = JSONArray(settings.getString(FILE, KEY, "[]").ifBlank { "[]" })
        return (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            AppUser(o.getString("id"), o.getString("name"), UserRole.valueOf(o.getString("role")),
                o.getString("salt"), o.getString("hash"))
        }
    }

    private fun save(users: List<AppUser>) {
        val arr = JSONArray()
        users.forEach { u ->
            arr.put(JSONObject().put("id", u.id).put("name", u.name).put("role", u.role.name)
                .put("salt", u.salt).put("hash", u.hash))
        }
        settings.putString(FILE, KEY, arr.toString())
    }

    /** Adds a user; returns why it was refused, or null. */
    fun add(name: String, role: UserRole, pin: String): String? {
        if (name.isBlank()) return "نام را بنویسید."
        if (all().any { it.name == name.trim() }) return "این نام پیش‌تر ثبت شده است."
        PinHash.problem(pin)?.let { return it }
        save(all() + PinHash.newUser(name, role, pin))
        return null
    }

    /** Gives user [id] a new PIN; returns why it was refused, or null. */
    fun setPin(id: String, pin: String): String? {
        PinHash.problem(pin)?.let { return it }
        save(all().map { if (it.id == id) PinHash.newUser(it.name, it.role, pin, it.id) else it })
        return null
    }

    fun remove(id: String) = save(all().filterNot { it.id == id })

    private companion object {
        const val FILE = "auth"
        const val KEY = "users"
    }
}
