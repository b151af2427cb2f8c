package com.brarirex.lan

/** The answer of one call over the workshop network: a value, or a Persian message for the user. */
sealed class LanResult<out T> {
    data class Ok<out T>(val value: T) : LanResult<T>()
    data class Err(val message: String) : LanResult<Nothing>()
}
