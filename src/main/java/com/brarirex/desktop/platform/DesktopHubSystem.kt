package com.brarirex.desktop.platform

import com.brarirex.lan.LanHub
import java.util.concurrent.TimeUnit
import kotlin.collections.joinToString

/**
 * The desktop's system actions: the Windows Firewall rule for the LAN, opening the Mac's firewall
 * settings, and keeping the Mac awake (caffeinate).
 */
object DesktopHubSystem {
    private val os = (System.getProperty("os.name") ?: "").lowercase()
    val onWindows: Boolean = os.startsWith("windows")
    val onMac: Boolean = os.contains("mac") || os.contains("darwin")

    /** Opens TCP :port in Windows Firewall for this exe (`netsh ... dir=in action=allow`),
     *  through UAC (RunAs). */
    fun allowOnWindowsFirewall(port: Int = LanHub.PORT): Result<Unit> = runCatching {
        check(onWindows) { "فقط روی ویندوز" }
        require(port in 1..65535)
        val exe = exePath()
            ?: error("فقط برنامهٔ نصب‌شده (KhayatYar.exe) قاعده می‌سازد.")
        // A path holding a double quote, %, ^ or a line break is refused.
        if (exe.any { it == '"' || it == '%' || it == '^' || it == '\n' || it == '\r' }) error("مسیرِ برنامه نویسهٔ ناجور دارد.")
        val rules = listOf(
            // Every rule of this exe is removed before the new one is added.
            """netsh advfirewall firewall delete rule name=all dir=in program="$exe"""",
            """netsh advfirewall firewall delete rule name="KhayatYar LAN"""",
            """netsh advfirewall firewall delete rule name="KhayatYar App"""",
            """netsh advfirewall firewall add rule name="KhayatYar LAN" dir=in action=allow program="$exe" protocol=TCP localport=$port profile=private enable=yes""",
        ).joinToString(" & ")
        val cmd = "/c $rules"
        // `'` is doubled for PowerShell's single-quoted string.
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

    /** Opens the Mac's firewall settings; the boolean tells whether that went through. */
    fun openMacFirewallSettings(): Boolean = runCatching {
        check(onMac)
        val p = ProcessBuilder("/usr/bin/open", "x-apple.systempreferences:com.apple.Network-Settings.extension?Firewall")
            .redirectErrorStream(true).start()
        // If the link fails, Security.prefPane is opened instead.
        val ok = p.waitFor(10, TimeUnit.SECONDS) && p.exitValue() == 0
        // The fallback result only reports whether the second open finished within 10 seconds, not
        // its exit code.
        ok || run {
            ProcessBuilder("/usr/bin/open", "/System/Library/PreferencePanes/Security.prefPane")
                .start().waitFor(10, TimeUnit.SECONDS)
        }
    }.getOrDefault(false)

    // ---- Keeping the Mac awake (caffeinate) ----
    @Volatile private var caffeinate: Process? = null

    /** On a Mac: starts or stops a caffeinate with `-i -w <pid>`; `-w` makes it end together
     *  with this process. */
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
