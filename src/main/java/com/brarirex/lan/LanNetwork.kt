package com.brarirex.lan

/**
 * One local network as the hub recognises it: its subnet, its gateway, and the gateway's hardware
 * address ([mac], empty when unknown), which tells two routers of the same model apart.
 */
data class LanNetwork(val cidr: String, val gateway: String, val mac: String = "") {
    /** The form kept in the settings; [decode] reads it back. */
    fun encode(): String = "$cidr|$gateway|$mac"

    companion object {
        /** Null for a blank or malformed value (nothing remembered yet). */
        fun decode(text: String?): LanNetwork? {
            val parts = text?.split('|') ?: return null
            if (parts.size != 3 || parts[0].isBlank() || parts[1].isBlank()) return null
            return LanNetwork(parts[0], parts[1], parts[2])
        }
    }
}
