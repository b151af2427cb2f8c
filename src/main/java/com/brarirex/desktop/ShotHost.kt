package com.brarirex.desktop

import com.brarirex.data.Db
import com.brarirex.lan.DeviceKind
import com.brarirex.lan.LanHost
import com.brarirex.lan.LanNetwork

/**
 * The workshop computer as a `LanHost`, with a fixed device name,
 * fixed local addresses and a single fixed network, backed by the given ledger.
 */
internal class ShotHost(private val db: Db) : LanHost {
    override val kind: DeviceKind get() = DeviceKind.COMPUTER
    override val deviceName = "\u06a9\u0627\u0645\u067e\u06cc\u0648\u062a\u0631\u0650 \u06a9\u0627\u0631\u06af\u0627\u0647"
    /**
     * Same address as the first localIps entry and the networks key.
     */
    override fun localIp() = "192.168.77.7"
    override fun localIps() = listOf("192.168.77.7", "10.0.0.12")
    override fun networks(): Map<String, LanNetwork> =
        mapOf("192.168.77.7" to LanNetwork("192.168.77.0/24", "192.168.77.1"))
    override fun ledger() = db
}
