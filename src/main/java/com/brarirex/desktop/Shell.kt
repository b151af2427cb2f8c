package com.brarirex.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarirex.data.repo.Repo
import com.brarirex.licence.LicenceGate
import com.brarirex.ui.components.LicenceBanner
import com.brarirex.ui.components.LicenceRefusalDialog
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.Access
import com.brarirex.ui.vm.AuthViewModel
import com.brarirex.ui.vm.UserRole

/**
 * The desktop shell: sidebar, licence notices and the current section's content.
 * Shows the ledger problem panel instead when there is no [repo].
 */
@Composable
fun Shell(repo: Repo?, role: UserRole, access: Access, nav: DeskNav, auth: AuthViewModel?) {
    // Everything below needs a repo; returning here also lets the compiler treat repo as non-null
    // for the rest of the shell.
    if (repo == null) {
        LedgerProblem()
        return
    }
    Box(Modifier.fillMaxSize()) {
        // Box stacks children in call order, so the backdrop goes first to sit behind the sidebar
        // and content.
        DeskBackdrop()
        Row(Modifier.fillMaxSize().padding(12.dp)) {
            Sidebar(repo = repo, nav = nav, access = access, auth = auth)
            Spacer(Modifier.width(12.dp))
            val licenceState by LicenceGate.status.collectAsState()
            // Remembered per nav so the callback stays stable across recompositions.
            val openLicence = remember(nav) { { nav.go(DeskSection.Licence) } }
            // Composed on every section, the licence page included, unlike the banner below.
            LicenceRefusalDialog(onOpenLicence = openLicence)
            // The content card.
            Column(
                Modifier
                    .fillMaxSize()
                    .deskGlass(RoundedCornerShape(24.dp), 6.dp)
                    .background(bg),
            ) {
                // No banner on the licence page itself, nor on the home screen
                // while no order is open.
                val onOwnPage = nav.section == DeskSection.Licence ||
                    (nav.section == DeskSection.Home && nav.openOrder == null)
                if (!onOwnPage) {
                    // A null status shows no banner, so nothing appears until the licence state is
                    // first known.
                    licenceState?.let { status ->
                        if (status.needsBanner) {
                            Box(Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp)) {
                                LicenceBanner(openLicence)
                            }
                        }
                    }
                }
                // A Box rather than a Column, so notices overlay the content instead of taking
                // space from it.
                Box(Modifier.fillMaxSize()) {
                    ShellContent(repo = repo, role = role, access = access, nav = nav, auth = auth)
                    // Notices float at the bottom of the content.
                    NoticeHost(Modifier.align(Alignment.BottomCenter))
                }
            }
        }
        // Drawn last so it floats above the rest.
        if (nav.palette) CommandPalette(repo = repo, access = access, nav = nav)
    }
}
