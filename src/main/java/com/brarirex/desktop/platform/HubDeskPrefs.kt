package com.brarirex.desktop.platform

import com.brarirex.prefs.Settings

/**
 * Typed keys for the hub-desk preference file: what closing the window should do,
 * whether the machine stays awake, and the last address the hub came up on.
 */
object HubDeskPrefs {
    /**
     * Every key below is stored under this file name; changing it leaves saved choices behind.
     */
    private const val FILE = "hub_desk"

    /** Values for the close choice. */
    const val QUIT = "QUIT"
    const val KEEP = "KEEP"

    fun closeChoice(s: Settings): String = s.getString(FILE, "close_choice")
    /**
     * Any string is stored as given; only QUIT and KEEP are defined here.
     */
    fun setCloseChoice(s: Settings, v: String) = s.putString(FILE, "close_choice", v)

    /** Keep the machine from sleeping. */
    fun keepAwake(s: Settings): Boolean = s.getBoolean(FILE, "keep_awake", false)
    fun setKeepAwake(s: Settings, on: Boolean) = s.putBoolean(FILE, "keep_awake", on)

    /** The address the hub last came up on. */
    fun lastIp(s: Settings): String = s.getString(FILE, "last_ip")
    fun setLastIp(s: Settings, ip: String) = s.putString(FILE, "last_ip", ip)
}
