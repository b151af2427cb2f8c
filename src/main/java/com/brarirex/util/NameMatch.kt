package com.brarirex.util

/** Folds the spellings of a name so that searches match across them. */
object NameMatch {
    private val spacing = Regex("[\\s‌]+")

    /** Arabic ي/ى/ك become Persian ی/ک, runs of spaces and ZWNJ one space, Latin letters lower case. */
    fun normalize(text: String): String =
        text.replace('ي', 'ی').replace('ى', 'ی').replace('ك', 'ک')
            .replace(spacing, " ")
            .lowercase()
}
