package com.brarirex.desktop.data

import com.brarirex.lan.LanHost
import com.brarirex.lan.LanNetwork
import java.net.Inet4Address
import java.net.InetAddress
import java.net.InterfaceAddress
import java.net.NetworkInterface

/**
 * This computer on the workshop network: its IPv4 addresses, and for each default route the
 * network it leaves by (subnet, gateway and the gateway's MAC, asked of the OS by [DesktopRoutes]).
 */
class DesktopLanHost : LanHost {
    override val deviceName: String
        get() = runCatching { InetAddress.getLocalHost().hostName }.getOrDefault("")

    /** The address on the default route, else the first local one. */
    override fun localIp(): String? = networks().keys.firstOrNull() ?: localIps().firstOrNull()

    override fun localIps(): List<String> = interfaces().flatMap { addresses(it) }.map { it.address.hostAddress }

    override fun networks(): Map<String, LanNetwork> = DesktopRoutes.defaultRoutes().flatMap { route ->
        interfaces().flatMap { i -> addresses(i).filter { i.name == route.iface || it.address.hostAddress == route.iface } }
            .map { it.address.hostAddress to LanNetwork(cidr(it), route.gateway, DesktopRoutes.mac(route.gateway).orEmpty()) }
    }.toMap()

    override fun ledger() = DesktopLedger.db().getOrNull()

    private fun interfaces(): List<NetworkInterface> = runCatching {
        NetworkInterface.getNetworkInterfaces().toList().filter { it.isUp && !it.isLoopback }
    }.getOrDefault(emptyList())

    private fun addresses(i: NetworkInterface) = i.interfaceAddresses.filter { it.address is Inet4Address }

    /** `192.168.1.0/24` for 192.168.1.20 with a 24-bit prefix. */
    private fun cidr(a: InterfaceAddress): String {
        val bits = a.networkPrefixLength.toInt()
        val ip = a.address.address.fold(0L) { acc, b -> (acc shl 8) or (b.toLong() and 0xFF) }
        val net = if (bits == 0) 0L else ip and (0xFFFFFFFFL shl (32 - bits)) and 0xFFFFFFFFL
        return "${(0..3).joinToString(".") { ((net shr (24 - 8 * it)) and 0xFF).toString() }}/$bits"
    }
}
