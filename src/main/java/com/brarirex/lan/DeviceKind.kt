package com.brarirex.lan

/** What kind of device runs this program; the desktop is always a computer. */
enum class DeviceKind { COMPUTER }
