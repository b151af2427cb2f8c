package com.brarirex.licence

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

enum class LicenceState { VALID, REFUSED, UNREACHABLE }

/** One reading of the licence: what the licence server answered, and when. */
data class LicenceStatus(val state: LicenceState, val message: String, val checkedAt: Long) {
    /** Anything short of a licence the server accepted shows the banner. */
    val needsBanner: Boolean get() = state != LicenceState.VALID
}

/** The app-wide licence status, published by [Licensing.check]. */
object LicenceGate {
    private val _status = MutableStateFlow<LicenceStatus?>(null)

    /** Null until the licence has first been read. */
    val status: StateFlow<LicenceStatus?> = _status.asStateFlow()

    internal fun publish(status: LicenceStatus) {
        _status.value = status
    }

    /** Suspends until the licence has been read once (the LAN hub's `licenceReady`). */
    suspend fun awaitRead(): LicenceStatus = status.filterNotNull().first()
}
