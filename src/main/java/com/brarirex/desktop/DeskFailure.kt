package com.brarirex.desktop

/** A desktop failure carrying the message [msg]. */
private class DeskFailure(msg: String) : RuntimeException(msg)
