package com.brarirex.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import com.brarirex.ui.nav.DeskSection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** The content's zoom bounds; the menu bar steps between them by [ZOOM_STEP]. */
const val MIN_ZOOM = 0.8f
const val MAX_ZOOM = 1.6f
private const val ZOOM_STEP = 0.1f

/**
 * Top-level desktop navigation — a plain observable holder; the section enum drives everything.
 */
class DeskNav {
    var section by mutableStateOf(DeskSection.Dashboard)
        private set

    /** Slots opened alongside [section]; cleared by [go]. */
    var openCustomer by mutableStateOf<Long?>(null)
    var openOrder by mutableStateOf<String?>(null)
    var moneyAsPayment by mutableStateOf(false)
        private set

    /** Whether the command palette is open. */
    var palette by mutableStateOf(false)

    /** What the palette's search box starts with the next time it opens. */
    var paletteQuery by mutableStateOf("")

    var signedIn by mutableStateOf(false)

    /** The content's zoom, between [MIN_ZOOM] and [MAX_ZOOM]. */
    var zoom by mutableStateOf(1f)
        private set

    // The sections left by go (newest last), and those left by back, for forward.
    private val backStack = mutableStateListOf<DeskSection>()
    private val forwardStack = mutableStateListOf<DeskSection>()

    val canBack: Boolean get() = backStack.isNotEmpty()
    val canForward: Boolean get() = forwardStack.isNotEmpty()

    /** An order or a customer is open over the section: going back to the dashboard closes it. */
    val owesConfirm: Boolean get() = openOrder != null || openCustomer != null

    /**
     * Every section switch clears the side slots, so an open customer, order or payment mode never
     * carries over.
     */
    fun go(s: DeskSection) {
        if (s != section) { backStack += section; forwardStack.clear() }
        show(s)
    }

    private fun show(s: DeskSection) { section = s; openCustomer = null; openOrder = null; moneyAsPayment = false }

    fun back() { backStack.removeLastOrNull()?.let { forwardStack += section; show(it) } }

    fun forward() { forwardStack.removeLastOrNull()?.let { backStack += section; show(it) } }

    /** The menu's way back to the dashboard: closes what is open and forgets the history. */
    fun menuPop() { show(DeskSection.Dashboard); backStack.clear(); forwardStack.clear() }

    /**
     * The flag is set after go because go resets it.
     */
    fun goMoney(pay: Boolean) { go(DeskSection.MoneyMove); moneyAsPayment = pay }

    fun zoomIn() { zoom = (zoom + ZOOM_STEP).coerceAtMost(MAX_ZOOM) }
    fun zoomOut() { zoom = (zoom - ZOOM_STEP).coerceAtLeast(MIN_ZOOM) }
    fun zoomReset() { zoom = 1f }

    private val _saves = MutableSharedFlow<DeskSection>(extraBufferCapacity = 1)
    private val _searches = MutableSharedFlow<DeskSection>(extraBufferCapacity = 1)

    /** The menu's "save" and "search" requests, with the section they were made in, for a screen with a save or a search to act on. */
    val saves: SharedFlow<DeskSection> = _saves
    val searches: SharedFlow<DeskSection> = _searches

    fun fireSave() { _saves.tryEmit(section) }
    fun fireSearch() { _searches.tryEmit(section) }

    /** Every signed-in page can be searched: the shell answers a search with the palette. */
    val canSearchHere: Boolean get() = signedIn
}

/** Runs a screen's [save] each time the menu's save ([DeskNav.saves]) is fired in its [section]. */
@Composable
internal fun OnMenuSave(saves: Flow<DeskSection>, section: DeskSection, save: () -> Unit) {
    val current by rememberUpdatedState(save)
    LaunchedEffect(saves) { saves.collect { if (it == section) current() } }
}
