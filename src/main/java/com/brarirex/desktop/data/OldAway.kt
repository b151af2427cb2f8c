package com.brarirex.desktop.data

/** No-op suspend action. */
suspend fun oldAway() = Unit
