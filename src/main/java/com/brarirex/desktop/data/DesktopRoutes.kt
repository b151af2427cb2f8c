package com.brarirex.desktop.data

import com.brarirex.lan.DefaultRoute
import com.brarirex.lan.RouteTable
import java.io.File
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/**
 * Asks the OS for the default route and for a host's hardware address, through the
 * platform's own command-line tools.
 *
 * Every method returns `null` or nothing when it cannot answer. Nothing here throws.
 */
internal object DesktopRoutes {

    /**
     * A missing os.name becomes empty, so neither flag is set and the Linux `ip` commands are
     * used.
     */
    private val os = System.getProperty("os.name").orEmpty().lowercase()
    private val onWindows = os.startsWith("windows")
    private val onMac = "mac" in os || "darwin" in os

    fun defaultRoutes(): List<DefaultRoute> {
        val out = when {
            onWindows -> run("route", "print", "-4")?.let(RouteTable::parseRoutePrint)
            // Explicit paths first, the bare name as a last resort.
            onMac -> run(tool("/usr/sbin/netstat", "netstat"), "-rn", "-f", "inet")
                ?.let(RouteTable::parseNetstat)
            else -> run(tool("/usr/sbin/ip", "/sbin/ip", "ip"), "-4", "route", "show", "default")
                ?.let(RouteTable::parseIpRoute)
        }
        return out.orEmpty()
    }

    /** The MAC for [ip]. If the ARP cache holds no entry, poke the host once and read again. */
    fun mac(ip: String): String? = readMac(ip) ?: run {
        // The result and any failure are ignored; the probe only serves to fill the ARP cache
        // before the second read.
        runCatching { InetAddress.getByName(ip).isReachable(POKE_MS) }
        readMac(ip)
    }

    private fun readMac(ip: String): String? = when {
        onWindows -> run("arp", "-a", ip)
        onMac -> run(tool("/usr/sbin/arp", "arp"), "-n", ip)
        else -> run(tool("/usr/sbin/ip", "/sbin/ip", "ip"), "neigh", "show", ip)
    }?.let { RouteTable.parseArp(it, ip) }

    /**
     * The first absolute candidate that is executable, else the last one (the bare name,
     * left to PATH).
     */
    private fun tool(vararg candidates: String): String =
        candidates.firstOrNull { it.startsWith("/") && File(it).canExecute() } ?: candidates.last()

    private const val POKE_MS = 300

    private fun run(vararg cmd: String): String? = runCatching {
        val p = ProcessBuilder(*cmd).redirectErrorStream(true).start()
        // Closing stdin gives a tool that reads input an immediate end of file.
        p.outputStream.close()

        // Read on a thread the caller can walk away from: a pipe read is not interruptible.
        var text = ""
        // ISO-8859-1 maps every byte to a character, so decoding never fails on unexpected output.
        val reader = Thread { text = runCatching { p.inputStream.readBytes().toString(Charsets.ISO_8859_1) }.getOrDefault("") }
        reader.isDaemon = true
        reader.start()

        // A tool running past two seconds is killed and yields null.
        if (!p.waitFor(2, TimeUnit.SECONDS)) {
            p.destroyForcibly()
            null
        } else {
            reader.join(1000)
            // A nonzero exit or blank output, including output the reader has not finished within
            // that second, yields null.
            text.takeIf { p.exitValue() == 0 && it.isNotBlank() }
        }
    }.getOrNull()
}
