package com.brarirex.desktop

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** Private store standing in for an Activity's ViewModelStore. */
private class SmokeStore : ViewModelStoreOwner {
    /**
     * A fresh empty store per instance; ViewModels stay until it is cleared.
     */
    override val viewModelStore: ViewModelStore = ViewModelStore()
}
