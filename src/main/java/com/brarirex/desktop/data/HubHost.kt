/*
 * Reports one hardcoded address and hands back the database it was built with, so localIp,
 * localIps and the single key of networks always agree.
 */
package com.brarirex.desktop.data

import com.brarirex.data.Db
import com.brarirex.lan.LanHost
import com.brarirex.lan.LanNetwork

/** A [LanHost] on one fixed workshop network. */
internal class HubHost(private val db: Db) : LanHost {
    override val deviceName get() = "کامپیوترِ آزمون"
    override fun ledger() = db
    override fun localIp() = "192.168.77.7"
    override fun localIps() = listOf("192.168.77.7")
    override fun networks() = mapOf("192.168.77.7" to WORKSHOP)

    companion object {
        // Kept in the companion so other code can compare against the exact network this host
        // reports.
        val WORKSHOP = LanNetwork("192.168.77.0/24", "192.168.77.1", "a4:2b:b0:02:34:56")
    }
}
