package com.brarirex.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.brarirex.data.Figure
import com.brarirex.ui.components.AppCard
import com.brarirex.ui.components.CountPill
import com.brarirex.ui.components.Space
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.ActionCenterViewModel
import com.brarirex.ui.vm.HubDashboardViewModel
import com.brarirex.ui.vm.alertSection
import com.brarirex.ui.vm.alertText

/** The open alerts; each opens the section that deals with it. */
@Composable
fun ActionCenterScreen(vm: ActionCenterViewModel, go: (DeskSection) -> Unit) {
    val ui by vm.ui.collectAsState()
    SectionPage(DeskSection.ActionCenter.title) {
        AppCard {
            if (ui.alerts.isEmpty()) Calm("هشداری نیست.")
            for (a in ui.alerts) {
                Line(alertText(a), alertSection(a.id).title, { go(alertSection(a.id)) }) { CountPill(a.count, urgent = a.urgent) }
            }
        }
    }
}

/** The phone requests waiting for a decision, on the dashboard's card. */
@Composable
fun RequestsScreen(hub: HubDashboardViewModel, go: (DeskSection) -> Unit) {
    val requests by hub.requests.collectAsState()
    SectionPage(DeskSection.Requests.title) {
        RequestsCard(hub, Figure.Known(requests)) { go(DeskSection.WorkshopLink) }
    }
}

@Composable
private fun SectionPage(title: String, content: @Composable () -> Unit) {
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Space.lg),
        verticalArrangement = Arrangement.spacedBy(Space.lg),
    ) {
        Text(title, color = ink, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
        content()
    }
}
