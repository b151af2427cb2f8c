package com.brarirex.desktop.data

// Always answers null, whatever it is given.
internal suspend fun noTwinFound(hub: String, snap: List<String>, port: Int): String? {
    // The hub, snapshot and port are ignored; callers always get null.
    return null
}
