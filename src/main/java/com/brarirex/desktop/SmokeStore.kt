package com.brarirex.desktop

/** The desk smoke's window store: the same class as the window's [Store]. */
internal typealias SmokeStore = Store
