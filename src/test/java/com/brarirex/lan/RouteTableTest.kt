/*
 * Feeds RouteTable's text parsers sample output from route print, netstat, ip route and arp, and
 * checks that each yields the default gateways with their interface, or a gateway's MAC. The
 * parsers work only on the command text, so these tests need no network.
 */
package com.brarirex.lan

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class RouteTableTest {
    @Test
    fun `route print keeps the active default routes and skips the persistent ones`() {
        // The persistent block repeats the default gateway but has no interface column, and the
        // loopback route is not a default.
        val text = """
            IPv4 Route Table
            Active Routes:
            Network Destination        Netmask          Gateway       Interface  Metric
                      0.0.0.0          0.0.0.0      192.168.1.1    192.168.1.100     25
                    127.0.0.0        255.0.0.0         On-link         127.0.0.1    331
            Persistent Routes:
              Network Address          Netmask  Gateway Address  Metric
                      0.0.0.0          0.0.0.0      192.168.1.1  Default
        """.trimIndent()
        // Only the one active default route is kept, with the interface taken as the local address
        // in the Interface column.
        assertEquals(listOf(DefaultRoute("192.168.1.1", "192.168.1.100")), RouteTable.parseRoutePrint(text))
    }

    @Test
    fun `netstat finds the Netif column from the header and skips link routes`() {
        // Current layout: the second default goes through a link# gateway and is a link route, not
        // a gateway route.
        val now = """
            Destination        Gateway            Flags           Netif Expire
            default            192.168.1.1        UGScg             en0
            default            link#17            UCSIg       bridge100      !
            127                127.0.0.1          UCS               lo0
        """.trimIndent()
        // The Netif column is located from the header, so the same parser reads the older layout
        // with Refs and Use columns in between.
        assertEquals(listOf(DefaultRoute("192.168.1.1", "en0")), RouteTable.parseNetstat(now))
        val old = """
            Destination        Gateway            Flags        Refs      Use   Netif Expire
            default            10.0.0.1           UGSc           12        0     en1
        """.trimIndent()
        assertEquals(listOf(DefaultRoute("10.0.0.1", "en1")), RouteTable.parseNetstat(old))
    }

    @Test
    fun `ip route reads via and dev, and a route without a gateway is skipped`() {
        val text = "default via 192.168.1.1 dev wlan0 proto dhcp src 192.168.1.5 metric 600\n" +
            "default dev ppp0 scope link\n"
        // The second default has dev but no via, so it has no gateway and is dropped.
        assertEquals(listOf(DefaultRoute("192.168.1.1", "wlan0")), RouteTable.parseIpRoute(text))
    }

    @Test
    fun `arp answers of every platform give the same MAC, none for an incomplete entry`() {
        // Dashes, colons with single-digit parts and upper case all come back in this one
        // lower-case, colon-separated, two-digit form.
        val mac = "a4:2b:b0:02:34:56"
        assertEquals(mac, RouteTable.parseArp("  192.168.1.1           a4-2b-b0-02-34-56     dynamic", "192.168.1.1"))
        assertEquals(mac, RouteTable.parseArp("? (192.168.1.1) at a4:2b:b0:2:34:56 on en0 ifscope [ethernet]", "192.168.1.1"))
        assertEquals(mac, RouteTable.parseArp("192.168.1.1 dev wlan0 lladdr A4:2B:B0:02:34:56 REACHABLE", "192.168.1.1"))
        // A FAILED entry carries no MAC, so the result is null.
        assertNull(RouteTable.parseArp("192.168.1.1 dev wlan0  FAILED", "192.168.1.1"))
        // The address must match whole: a line for an address that only starts with the asked one
        // is not taken.
        assertNull(RouteTable.parseArp("  192.168.1.10          a4-2b-b0-02-34-56     dynamic", "192.168.1.1"))
    }
}
