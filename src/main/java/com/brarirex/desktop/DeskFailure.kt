package com.brarirex.desktop

/** A desktop failure carrying the message [msg]. */
internal class DeskFailure(msg: String) : RuntimeException(msg)
