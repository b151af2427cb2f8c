package com.brarirex.desktop

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** Private store standing in for an Activity's ViewModelStore. */
internal class Store : ViewModelStoreOwner {
    /**
     * Each instance starts empty and keeps its ViewModels until clear() runs.
     */
    override val viewModelStore: ViewModelStore = ViewModelStore()
}

/** The window's own store: what lives as long as the window (the sign-in), outside any session. */
internal val DesktopViewModelStoreOwner: ViewModelStoreOwner = Store()
