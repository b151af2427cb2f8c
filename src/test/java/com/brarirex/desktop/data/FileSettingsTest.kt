/*
 * Writes a string, a long and a boolean through FileSettings, then reads them back with a second
 * instance over the same directory, which shows the values persist on disk, namespaces stay apart
 * and a missing key returns the given default.
 */
package com.brarirex.desktop.data

import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class FileSettingsTest {
    @Test
    fun `values round-trip through the files and a new instance reads them`(@TempDir dir: File) {
        // The value mixes a tab, a newline, an equals sign, a colon and a backslash, so the file
        // format has to escape each one to read back the exact same string.
        val odd = "نام\tبا\nخط = a:b\\c"
        FileSettings(dir).apply {
            putString("desk", "text", odd)
            putLong("desk", "w", -1440)
            putBoolean("lan", "on", true)
        }
        val fresh = FileSettings(dir)
        assertEquals(odd, fresh.getString("desk", "text"))
        assertEquals(-1440, fresh.getLong("desk", "w", 0))
        assertTrue(fresh.getBoolean("lan", "on", false))
        // Namespaces are apart, and a missing key gives the default.
        assertEquals("", fresh.getString("lan", "text"))
        assertEquals(7, fresh.getLong("lan", "w", 7))
    }
}
