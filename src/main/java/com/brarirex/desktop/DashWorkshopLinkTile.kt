/*
 * Wraps the workshop-link tile so a tap navigates to the workshop-link section.
 */
package com.brarirex.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.brarirex.data.repo.Repo
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.Access

internal class DashWorkshopLinkTile(
    private val repo: Repo,
    private val access: Access,
    private val go: (DeskSection) -> Unit,
) {
    @Composable
    fun invoke() {
        // Keyed on go, the same callback survives recompositions until go itself changes.
        val onOpenLink = remember(go) { { go(DeskSection.WorkshopLink) } }
        WorkshopLinkTile(repo, access, onOpenLink)
    }
}
