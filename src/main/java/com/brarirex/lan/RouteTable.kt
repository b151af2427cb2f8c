package com.brarirex.lan

/**
 * One default route: the [gateway] and the interface it leaves by ([iface]: a name such as `en0`,
 * or, from Windows, the interface's own address).
 */
data class DefaultRoute(val gateway: String, val iface: String)

/** Reads the default routes and the ARP answers out of the platform tools' text. */
object RouteTable {
    private val IPV4 = Regex("""\d{1,3}(\.\d{1,3}){3}""")
    private val MAC = Regex("""[0-9a-fA-F]{1,2}([:-][0-9a-fA-F]{1,2}){5}""")

    /** Windows `route print -4`: the `0.0.0.0 0.0.0.0 gateway interface metric` lines. */
    fun parseRoutePrint(text: String): List<DefaultRoute> = text.lines().mapNotNull { line ->
        val t = line.trim().split(Regex("\\s+"))
        if (t.size >= 5 && t[0] == "0.0.0.0" && t[1] == "0.0.0.0" && t[2].matches(IPV4) && t[3].matches(IPV4)) {
            DefaultRoute(t[2], t[3])
        } else {
            null
        }
    }

    /** macOS `netstat -rn -f inet`: the `default gateway flags … netif` lines. */
    fun parseNetstat(text: String): List<DefaultRoute> {
        val rows = text.lines().map { it.trim().split(Regex("\\s+")) }
        // Older systems put Refs and Use before Netif; the header says where it is.
        val netif = rows.firstOrNull { it.firstOrNull() == "Destination" }?.indexOf("Netif")?.takeIf { it > 0 } ?: 3
        return rows.mapNotNull { t ->
            if (t.size > netif && t[0] == "default" && t[1].matches(IPV4)) DefaultRoute(t[1], t[netif]) else null
        }
    }

    /** Linux `ip -4 route show default`: `default via gateway dev iface …`. */
    fun parseIpRoute(text: String): List<DefaultRoute> = text.lines().mapNotNull { line ->
        val t = line.trim().split(Regex("\\s+"))
        val via = t.indexOf("via")
        val dev = t.indexOf("dev")
        if (t.firstOrNull() == "default" && via > 0 && dev > 0 && via + 1 < t.size && dev + 1 < t.size &&
            t[via + 1].matches(IPV4)
        ) {
            DefaultRoute(t[via + 1], t[dev + 1])
        } else {
            null
        }
    }

    /**
     * The hardware address of [ip] in the output of `arp -a`, `arp -n` or `ip neigh`, as lower-case
     * pairs joined by colons (`a4:2b:b0:02:34:56`); null when the line for [ip] holds none.
     */
    fun parseArp(text: String, ip: String): String? = text.lines()
        .filter { line -> line.split(Regex("[\\s()]+")).contains(ip) }
        .firstNotNullOfOrNull { MAC.find(it)?.value }
        ?.split(':', '-')
        ?.joinToString(":") { it.lowercase().padStart(2, '0') }
}
