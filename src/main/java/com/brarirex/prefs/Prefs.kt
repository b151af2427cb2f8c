package com.brarirex.prefs

/** The owner's sale policy. */
object SalePrefs {
    private const val FILE = "sale"

    /** The policy as last read or set, for the sale code that has no [Settings] at hand. */
    @Volatile var allowNegative = false
        private set

    fun allowNegativeStock(s: Settings): Boolean =
        s.getBoolean(FILE, "allow_negative_stock", false).also { allowNegative = it }
    fun setAllowNegativeStock(s: Settings, on: Boolean) {
        s.putBoolean(FILE, "allow_negative_stock", on)
        allowNegative = on
    }
}

object BackupPrefs {
    private const val FILE = "backup"

    /** When the last automatic backup was written; 0 = never. */
    fun lastAuto(s: Settings): Long = s.getLong(FILE, "last_auto", 0)
    fun setLastAuto(s: Settings, at: Long) = s.putLong(FILE, "last_auto", at)
}

object CompanyPrefs {
    /** The logo's file name in the photos folder; blank = none. */
    fun logo(s: Settings): String = s.getString("company", "logo")

    /** The shop's name, shown on the sale screens; blank = none saved. */
    fun name(s: Settings): String = s.getString("company", "name")
    fun setName(s: Settings, name: String) = s.putString("company", "name", name)
}

/** What this device is in the workshop network. */
enum class DeviceMode { MAIN, WORKER, STANDALONE }

object LanPrefs {
    private const val FILE = "lan"

    fun mode(s: Settings): DeviceMode =
        DeviceMode.entries.firstOrNull { it.name == s.getString(FILE, "mode") } ?: DeviceMode.STANDALONE
    fun setMode(s: Settings, mode: DeviceMode) = s.putString(FILE, "mode", mode.name)

    /** The workshop code the phones present. */
    fun code(s: Settings): String = s.getString(FILE, "code")
    fun setCode(s: Settings, code: String) = s.putString(FILE, "code", code)

    /** The remembered workshop network (`LanNetwork.encode()`); blank = none yet. */
    fun network(s: Settings): String = s.getString(FILE, "network")
    fun setNetwork(s: Settings, network: String) = s.putString(FILE, "network", network)

    /** The main device's address, on a worker device. */
    fun host(s: Settings): String = s.getString(FILE, "host")
}
