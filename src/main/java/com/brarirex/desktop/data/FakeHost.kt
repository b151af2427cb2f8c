package com.brarirex.desktop.data

import com.brarirex.data.Db
import com.brarirex.lan.LanHost
import com.brarirex.lan.LanNetwork

/**
 * A [LanHost] whose networks are set in-process; [looked] counts how often they were read.
 */
internal class FakeHost(private val db: Db, nets: Map<String, LanNetwork>) : LanHost {

    /**
     * Volatile, so a replacement map set from another thread is seen by later reads.
     */
    @Volatile private var nets = nets

    fun setNets(nets: Map<String, LanNetwork>) {
        this.nets = nets
    }

    override val deviceName get() = "میزِ آزمون"
    @Volatile var looked = 0
    /**
     * Null when the map is empty; otherwise the first key in the map's iteration order.
     */
    override fun localIp() = nets.keys.firstOrNull()
    override fun networks(): Map<String, LanNetwork> {
        return nets.also { looked++ }
    }
    override fun ledger() = db
}
