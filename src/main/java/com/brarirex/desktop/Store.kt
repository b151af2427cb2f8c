package com.brarirex.desktop

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** Private store standing in for an Activity's ViewModelStore. */
private class Store : ViewModelStoreOwner {
    /**
     * Each instance starts empty and keeps its ViewModels until clear() runs.
     */
    override val viewModelStore: ViewModelStore = ViewModelStore()
}
