/*
 * Checks that DesktopFileExport.writeText writes exactly one UTF-8 byte order mark and then the
 * text, encoded as UTF-8 and otherwise unchanged.
 */
package com.brarirex.desktop.platform

import java.io.File
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DesktopFileExportTest {
    @Test
    fun `an export starts with one UTF-8 BOM and then the text`(@TempDir dir: File) {
        val f = File(dir, "orders.csv")
        val text = "\"نام\",\"مبلغ\"\r\n\"خیاطِ کابل\",\"۱۲۰۰\"\r\n"
        DesktopFileExport.writeText(f, text)
        val bytes = f.readBytes()
        assertContentEquals(byteArrayOf(0xEF.toByte(), 0xBB.toByte(), 0xBF.toByte()), bytes.copyOfRange(0, 3))
        // Decoding from byte 3 to the end must give back the exact text, so no second mark and no
        // other change is added after the first three bytes.
        assertEquals(text, String(bytes, 3, bytes.size - 3, Charsets.UTF_8))
    }
}
