/*
 * Two desk screens that collect a view model's state flow as Compose state, so they redraw on each
 * emission, and navigate only through the go callback. Alerts become rows that link to the section
 * alertSection picks for each id. The request count is wrapped in Figure.Known and shown with
 * RequestsCard.
 */
package com.brarirex.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.brarirex.data.Figure
import com.brarirex.ui.components.AppCard
import com.brarirex.ui.components.AppScreen
import com.brarirex.ui.components.CountPill
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.ActionCenterViewModel
import com.brarirex.ui.vm.HubDashboardViewModel
import com.brarirex.ui.vm.alertSection
import com.brarirex.ui.vm.alertText

/** The open alerts; each opens the section that deals with it. */
@Composable
fun ActionCenterScreen(vm: ActionCenterViewModel, go: (DeskSection) -> Unit) {
    val ui by vm.ui.collectAsState()
    AppScreen(DeskSection.ActionCenter.title, scroll = true) {
        AppCard {
            // An empty list shows only the calm note, and the loop below then draws nothing.
            if (ui.alerts.isEmpty()) Calm("هشداری نیست.")
            for (a in ui.alerts) {
                // alertSection runs once for the row's subtitle and again inside the click lambda,
                // so both use the same id but the target is looked up at click time.
                Line(alertText(a), alertSection(a.id).title, { go(alertSection(a.id)) }) { CountPill(a.count, urgent = a.urgent) }
            }
        }
    }
}

/** The phone requests waiting for a decision, on the dashboard's card. */
@Composable
fun RequestsScreen(hub: HubDashboardViewModel, go: (DeskSection) -> Unit) {
    val requests by hub.requests.collectAsState()
    AppScreen(DeskSection.Requests.title, scroll = true) {
        RequestsCard(hub, Figure.Known(requests)) { go(DeskSection.WorkshopLink) }
    }
}
