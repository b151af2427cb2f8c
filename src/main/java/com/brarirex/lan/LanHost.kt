package com.brarirex.lan

import com.brarirex.data.Db

/** The device the hub runs on: its name, its addresses, the networks it is on, and its ledger. */
interface LanHost {
    val kind: DeviceKind get() = DeviceKind.COMPUTER
    val deviceName: String

    /** The address the phones should use, or null when the device is on no network. */
    fun localIp(): String?

    /** Every address of this device on a local network. */
    fun localIps(): List<String> = listOfNotNull(localIp())

    /** The network each local address is on, keyed by that address. */
    fun networks(): Map<String, LanNetwork>

    /** The open ledger, or null when it could not be opened. */
    fun ledger(): Db?
}
