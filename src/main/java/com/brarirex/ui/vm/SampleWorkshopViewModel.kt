/*
 * Builds the sample workshop into the ledger on request, keeping running true until the build
 * ends, then posting a message.
 */
package com.brarirex.ui.vm

import androidx.lifecycle.viewModelScope
import com.brarirex.data.SampleWorkshop
import com.brarirex.data.repo.Repo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Fills the ledger with the sample workshop. */
class SampleWorkshopViewModel(repo: Repo) : RepoViewModel(repo) {
    val running = MutableStateFlow(false)

    fun create() {
        // Set before the launch, so running already reads true when create returns, before the
        // coroutine starts.
        running.value = true
        viewModelScope.launch {
            SampleWorkshop.create(repo)
            message.value = "کارگاهِ نمونه ساخته شد."
            running.value = false
        }
    }
}
