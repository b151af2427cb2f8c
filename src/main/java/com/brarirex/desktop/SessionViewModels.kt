package com.brarirex.desktop

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** Private store standing in for an Activity's ViewModelStore for this session. */
private class SessionViewModels : ViewModelStoreOwner {
    /**
     * Each instance holds its own store, so its ViewModels last until clear() runs.
     */
    override val viewModelStore: ViewModelStore = ViewModelStore()
}
