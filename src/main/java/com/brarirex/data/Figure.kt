package com.brarirex.data

/** A figure the dashboard shows: known from the ledger, or unknown with the reason why. */
sealed interface Figure<out T> {
    data class Known<out T>(val value: T) : Figure<T>

    data class Unknown(val reason: String) : Figure<Nothing>

    companion object {
        /** The reason a figure gives until its first read of the ledger arrives. */
        const val READING = "در حالِ خواندنِ دفتر…"
    }
}

/** Applies [f] to a known value; an unknown figure keeps its reason. */
inline fun <T, R> Figure<T>.map(f: (T) -> R): Figure<R> = then { Figure.Known(f(it)) }

/** Like [map], for a rule that may itself leave the figure unknown. */
inline fun <T, R> Figure<T>.then(f: (T) -> Figure<R>): Figure<R> = when (this) {
    is Figure.Known -> f(value)
    is Figure.Unknown -> this
}
