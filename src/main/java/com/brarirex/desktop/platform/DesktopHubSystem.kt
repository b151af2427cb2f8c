package com.brarirex.desktop.platform

import java.util.concurrent.TimeUnit
import kotlin.collections.joinToString

/**
 * کارە سیستەمییەکانی دەسکتۆپ: ڕێکخستنی فایەروۆڵی ویندۆز بۆ LAN، کردنەوەی ڕێکخستنی
 * فایەروۆڵی مەک، و بێدارداشتنی مەک (caffeinate).
 */
object DesktopHubSystem {
    private val os = (System.getProperty("os.name") ?: "").lowercase()
    val onWindows: Boolean = os.startsWith("windows")
    val onMac: Boolean = os.contains("mac") || os.contains("darwin")

    /** ڕێگەی TCP :port لە Windows Firewall بۆ ئەم exe-یە دەکاتەوە (`netsh ... dir=in action=allow`)،
     *  بە UAC (RunAs). */
    fun allowOnWindowsFirewall(port: Int = 8797): Result<Unit> = runCatching {
        check(onWindows) { "فقط روی ویندوز" }
        require(port in 1..65535)
        val exe = exePath()
            ?: error("فقط برنامهٔ نصب‌شده (KhayatYar.exe) قاعده می‌سازد.")
        // هەر دوو-کوتەیی/٪/^/هێڵی نوێ لە path = وەرناگیرێت.
        if (exe.any { it == '"' || it == '%' || it == '^' || it == '\n' || it == '\r' }) error("مسیرِ برنامه نویسهٔ ناجور دارد.")
        val rules = listOf(
            // هەموو یاساکانی ئەو exe-یە لاببە پێش زیادکردن.
            """netsh advfirewall firewall delete rule name=all dir=in program="$exe"""",
            """netsh advfirewall firewall delete rule name="KhayatYar LAN"""",
            """netsh advfirewall firewall delete rule name="KhayatYar App"""",
            """netsh advfirewall firewall add rule name="KhayatYar LAN" dir=in action=allow program="$exe" protocol=TCP localport=$port profile=private enable=yes""",
        ).joinToString(" & ")
        val cmd = "/c $rules"
        // ئەسکەپی `'` بۆ ڕستەی یەک-کوتەیی PowerShell.
        val quoted = cmd.replace("'", "''")
        val ps = "\$p = Start-Process -FilePath cmd.exe -ArgumentList '$quoted' -Verb RunAs -Wait -PassThru -WindowStyle Hidden; exit \$p.ExitCode"
        val proc = ProcessBuilder("powershell.exe", "-NoProfile", "-NonInteractive", "-Command", ps)
            .redirectErrorStream(true).start()
        val done = proc.waitFor(120, TimeUnit.SECONDS)
        if (!done) { proc.destroyForcibly(); error("ویندوز جواب نداد.") }
        // A nonzero exit covers a refused elevation prompt and a failure of the last cmd command,
        // the add rule.
        if (proc.exitValue() != 0) error("ویندوز اجازه نداد (پرسشِ «آیا اجازه می‌دهید» رد شد یا مدیر نیستید).")
    }

    /** لینکی ڕێکخستنی فایەروۆڵی مەک بکەرەوە. گەڕاندنەوەی boolean (زانینی هەوڵ). */
    fun openMacFirewallSettings(): Boolean = runCatching {
        check(onMac)
        val p = ProcessBuilder("/usr/bin/open", "x-apple.systempreferences:com.apple.Network-Settings.extension?Firewall")
            .redirectErrorStream(true).start()
        // ئەگەر لینکەکە سەرنەکەوت → Security.prefPane.
        val ok = p.waitFor(10, TimeUnit.SECONDS) && p.exitValue() == 0
        // The fallback result only reports whether the second open finished within 10 seconds, not
        // its exit code.
        ok || run {
            ProcessBuilder("/usr/bin/open", "/System/Library/PreferencePanes/Security.prefPane")
                .start().waitFor(10, TimeUnit.SECONDS)
        }
    }.getOrDefault(false)

    // ---- بێدارداشتنی مەک (caffeinate) ----
    @Volatile private var caffeinate: Process? = null

    /** لە مەک: caffeinate-ێک بە `-i -w <pid>` دەستپێدەکات یان دەیوەستێنێت؛ `-w` وا دەکات
     *  لەگەڵ کۆتایی ئەم پڕۆسەیە بمرێت. */
    @Synchronized
    fun keepAwake(on: Boolean) {
        if (!onMac) return
        // A caffeinate killed from outside counts as not running, so the next call with true
        // starts a new one.
        val running = caffeinate?.isAlive == true
        if (on && !running) {
            caffeinate = runCatching {
                ProcessBuilder("/usr/bin/caffeinate", "-i", "-w", ProcessHandle.current().pid().toString())
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start()
            }.getOrNull()
        } else if (!on && running) {
            caffeinate?.destroy()
            caffeinate = null
        }
    }

    val awake: Boolean
        get() = caffeinate?.isAlive == true

    /**
     * Null when not launched as an .exe, for example through a java launcher, so no firewall rule
     * is made.
     */
    private fun exePath(): String? =
        ProcessHandle.current().info().command().orElse(null)?.takeIf { it.endsWith(".exe", ignoreCase = true) }
}
