/*
 * Builds a callback that takes a suggested file name, produces the export text on the IO
 * dispatcher and writes it as UTF-8 with a BOM into the output folder. It then asks the desktop to
 * open the file. A failure to write and a failure to open are reported through separate notices.
 */
package com.brarirex.desktop.platform

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.brarirex.desktop.DeskNotices
import com.brarirex.desktop.pdf.DesktopDocs
import com.brarirex.platform.FileExport
import java.awt.Desktop
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Saves an export's text in `DesktopDocs.outputDir()` with a UTF-8 BOM, and opens the file through Desktop. */
class DesktopFileExport : FileExport {
    @Composable
    override fun rememberTextSaver(mime: String, text: suspend () -> String): (String) -> Unit {
        val scope = rememberCoroutineScope()
        // The lambda is rebuilt only when the scope, the text supplier or this exporter changes.
        return remember(scope, text, this) {
            { suggested: String ->
                scope.launch(Dispatchers.IO) {
                    runCatching {
                        val body = text()
                        val dest = File(DesktopDocs.outputDir(), safeName(suggested))
                        writeText(dest, body)
                        dest
                    }.onSuccess { file ->
                        // If it can't be opened, the file's path is shown.
                        runCatching {
                            check(Desktop.isDesktopSupported()) { "no desktop" }
                            Desktop.getDesktop().open(file)
                        }.onFailure {
                            DeskNotices.show("خروجی ساخته شد ولی باز نشد. فایل اینجاست:", ltr = file.absolutePath)
                        }
                    }.onFailure { error ->
                        DeskNotices.show("خروجی ساخته نشد: ${error.message ?: error::class.simpleName}")
                    }
                }
                // Returning Unit instead of the launched Job makes the lambda fit (String) ->
                // Unit.
                Unit
            }
        }
    }

    /**
     * Each of \ / : * ? " < > | becomes '-', so "a/b:c.csv" turns into "a-b-c.csv". A blank name
     * falls back to the default.
     */
    private fun safeName(raw: String) = raw.replace(Regex("[\\\\/:*?\"<>|]"), "-").ifBlank { "gozaresh.csv" }

    companion object {
        // UTF-8 BOM
        internal val UTF8_BOM = byteArrayOf(0xEF.toByte(), 0xBB.toByte(), 0xBF.toByte())

        internal fun writeText(target: File, text: String) {
            target.outputStream().use { out ->
                out.write(UTF8_BOM)
                out.writer(Charsets.UTF_8).use { it.write(text) }
            }
        }
    }
}
