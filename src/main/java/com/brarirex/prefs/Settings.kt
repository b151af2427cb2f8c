package com.brarirex.prefs

import androidx.compose.runtime.staticCompositionLocalOf
import com.brarirex.desktop.data.dataDir
import java.io.File
import java.util.Properties

/**
 * Namespaced key/value settings: each namespace ("file") is a properties file under [dir]. Every
 * get reads the file afresh, so a new instance sees what an earlier one wrote. `Settings()` is the
 * app's own store, in the `settings` folder of its data folder.
 */
open class Settings(private val dir: File) {
    constructor() : this(File(dataDir(), "settings"))

    fun getString(file: String, key: String, default: String = ""): String = read(file).getProperty(key) ?: default
    fun getLong(file: String, key: String, default: Long): Long = read(file).getProperty(key)?.toLongOrNull() ?: default
    fun getBoolean(file: String, key: String, default: Boolean): Boolean =
        read(file).getProperty(key)?.toBooleanStrictOrNull() ?: default

    fun putString(file: String, key: String, value: String) = synchronized(lock) {
        val props = read(file)
        props.setProperty(key, value)
        dir.mkdirs()
        // Properties escapes tabs, newlines and backslashes, so any text round-trips.
        File(dir, "$file.properties").writer(Charsets.UTF_8).use { props.store(it, null) }
    }
    fun putLong(file: String, key: String, value: Long) = putString(file, key, value.toString())
    fun putBoolean(file: String, key: String, value: Boolean) = putString(file, key, value.toString())

    private fun read(file: String): Properties = synchronized(lock) {
        Properties().apply {
            val f = File(dir, "$file.properties")
            if (f.isFile) f.reader(Charsets.UTF_8).use { load(it) }
        }
    }

    private companion object {
        /** One lock for every instance, as several may share a folder. */
        val lock = Any()
    }
}

val LocalSettings = staticCompositionLocalOf<Settings> { error("no Settings provided") }
