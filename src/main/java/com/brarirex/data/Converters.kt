package com.brarirex.data

import kotlin.uuid.Uuid

/** Room type converters: a Uuid id is stored as its standard text form. */
class Converters {
    fun uuidToString(id: Uuid?): String? = id?.toString()

    fun stringToUuid(text: String?): Uuid? = text?.let { Uuid.parse(it) }
}
