package com.brarirex.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.brarirex.data.repo.Repo
import com.brarirex.desktop.data.DeskPrefs
import com.brarirex.desktop.data.DesktopAutoBackup
import com.brarirex.prefs.BackupPrefs
import com.brarirex.prefs.LocalSettings
import com.brarirex.ui.nav.DeskGroup
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.nav.allowedFor
import com.brarirex.ui.theme.Radius
import com.brarirex.ui.vm.Access
import com.brarirex.ui.vm.ActionCenterViewModel
import com.brarirex.ui.vm.AuthViewModel
import com.brarirex.ui.vm.WorkshopLinkAccess
import kotlinx.coroutines.flow.flowOf

@Composable
private fun Sidebar(repo: Repo, nav: DeskNav, access: Access, auth: AuthViewModel) {
    val settings = LocalSettings.current
    // Keyed on repo and access so the flow is rebuilt when either changes. Without request access
    // the repo is never queried and the badge stays at 0.
    val pendingRequests by remember(repo, access) {
        if (WorkshopLinkAccess.seesRequests(access)) repo.observePendingRequestCount()
        else flowOf(0)
    }.collectAsState(0)

    // Alerts per section, fed to the badges (and rolled into the group header).
    // Derived from the ActionCenterViewModel.
    var alerts = 0
    var urgentAlerts = false
    // The ViewModel is only requested when this section is allowed. Otherwise alerts stay 0 and
    // not urgent, so the badge and any group roll-up show nothing.
    if (allowedFor(DeskSection.ActionCenter, access)) {
        val actionVm: ActionCenterViewModel = viewModel { ActionCenterViewModel(repo) }
        val autoBackup by DesktopAutoBackup.status.collectAsState()
        // Re-runs each time the auto-backup status reports a new last run, so the action center
        // re-reads the saved last-backup time from settings.
        LaunchedEffect(actionVm, autoBackup.last) {
            actionVm.setLastBackup(BackupPrefs.lastAuto(settings))
        }
        val ui by actionVm.ui.collectAsState()
        alerts = ui.total
        urgentAlerts = ui.urgent > 0
    }

    // Badge (count, urgent) shown next to one sidebar entry.
    fun badgeOf(s: DeskSection): Pair<Int, Boolean> = when (s) {
        DeskSection.ActionCenter -> alerts to urgentAlerts
        DeskSection.Requests -> pendingRequests to false
        else -> 0 to false
    }

    // Which collapsible sidebar groups are folded — persisted so the app reopens
    // the way you left it. The group holding the selected page never folds, so
    // "where am I" stays visible.
    var folded by remember { mutableStateOf(DeskPrefs.collapsed(settings)) }

    Column(
        Modifier
            .width(SidebarWidth)
            .fillMaxHeight()
            .deskGlass(RoundedCornerShape(24.dp))
            .padding(horizontal = 12.dp, vertical = 16.dp),
    ) {
        // Brand
        Row(
            Modifier.padding(start = 8.dp, end = 8.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Box(
                Modifier
                    .size(34.dp)
                    .clip(RoundedCornerShape(Radius.md))
                    .background(Brand),
                contentAlignment = Alignment.Center,
            ) {
                Text("خ", color = MaterialTheme.colorScheme.onPrimary, fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium)
            }
            Column {
                Text("خیاط‌یار", color = Brand,
                    fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                Text(
                    platformName,
                    color = Muted,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }

        // Takes all height left between the brand row and the footer and scrolls inside it, so the
        // footer stays pinned at the bottom.
        Column(
            Modifier.weight(1f).fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            DeskGroup.entries.forEach { group ->
                val items = DeskSection.entries.filter { it.group == group && allowedFor(it, access) }
                // Groups with no entries allowed for this access are skipped entirely, header
                // included.
                if (items.isEmpty()) return@forEach
                // A group you're standing in never folds.
                val holdsCurrent = nav.section in items
                // A group can be stored as folded and still show open while it holds the current
                // page. It folds again once you navigate away.
                val isCollapsed = group in folded && !holdsCurrent

                // Roll the group's own alerts up to its header while it is folded:
                // a count, and whether any of them is urgent.
                val badges = items.map { badgeOf(it) }
                val hidden = badges.filter { it.first > 0 }
                // Only a folded group rolls up its badges. For example, entries badged (3, not
                // urgent) and (2, urgent) give a header count of 5, marked urgent.
                val hiddenCount = if (isCollapsed) hidden.sumOf { it.first } else 0
                val hiddenUrgent = isCollapsed && hidden.any { it.second }

                GroupHeader(
                    title = group.title,
                    collapsed = isCollapsed,
                    canToggle = !holdsCurrent,
                    hiddenCount = hiddenCount,
                    hiddenUrgent = hiddenUrgent,
                ) {
                    // Flips this group's membership and saves the new set, so the fold state
                    // survives a restart.
                    folded = if (group in folded) folded - group else folded + group
                    DeskPrefs.setCollapsed(settings, folded)
                }

                if (!isCollapsed) {
                    items.forEach { s ->
                        val (count, urgent) = badgeOf(s)
                        SidebarItem(
                            section = s,
                            selected = s == nav.section && nav.openOrder == null,
                            count = count,
                            urgent = urgent,
                        ) { nav.go(s) }
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
        }

        Box(Modifier.fillMaxWidth().padding(vertical = 8.dp)
            .height(1.dp).background(Hairline))
        AccountFooter(auth) { nav.go(DeskSection.About) }
    }
}
