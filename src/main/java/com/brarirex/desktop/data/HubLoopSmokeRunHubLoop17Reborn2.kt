package com.brarirex.desktop.data

// No-op action.
internal suspend fun runHubLoop17Reborn2() {

}
