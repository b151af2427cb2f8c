/*
 * Builds the action center's alert list. ActionAlerts combines the digest inputs from the repo
 * with the last backup time and a clock, and runs HubDigest.digest. It keeps the alerts only when
 * the result is Known, filtered to the sections the given access may open. alertSection and
 * alertText map each alert id to its handling section and its Persian text. The view model uses
 * manager access, so it shows every alert, and emits nothing new until setLastBackup is called.
 */
package com.brarirex.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarirex.data.Figure
import com.brarirex.data.HubDigest
import com.brarirex.data.repo.Repo
import com.brarirex.ui.format.fa
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.nav.allowedFor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn

/** The open alerts; [urgent] counts those that should not wait. */
data class ActionCenterUi(val alerts: List<HubDigest.Alert> = emptyList()) {
    /**
     * Both counts are computed from alerts on each read.
     */
    val total: Int get() = alerts.size
    val urgent: Int get() = alerts.count { it.urgent }
}

/** The section that deals with an alert. */
fun alertSection(id: String): DeskSection = when (id) {
    "late_forecast" -> DeskSection.Home
    "debt_follow_up" -> DeskSection.FollowUp
    "restock_bestsellers" -> DeskSection.FinishedWarehouse
    "runout_soon" -> DeskSection.PurchasePlan
    "pending_requests" -> DeskSection.Requests
    "stuck_orders" -> DeskSection.Workshop
    else -> DeskSection.Backup
}

/**
 * An unknown id falls to the backup text, just as alertSection sends it to the Backup section.
 */
fun alertText(a: HubDigest.Alert): String = when (a.id) {
    "late_forecast" -> "${fa(a.count)} سفارش ممکن است دیر آماده شود"
    "debt_follow_up" -> "${fa(a.count)} مشتریِ بدهکار امروز پیگیری نشده"
    "restock_bestsellers" -> "${fa(a.count)} کالای پرفروش رو به تمام شدن است"
    "runout_soon" -> "${fa(a.count)} مادهٔ خام رو به تمام شدن است"
    "pending_requests" -> "${fa(a.count)} درخواستِ گوشی منتظرِ تأیید است"
    "stuck_orders" -> "${fa(a.count)} سفارش بیش از ${fa(HubDigest.STUCK_DAYS)} روز در یک مرحله مانده"
    else -> "پشتیبانِ خودکار بیش از ${fa(HubDigest.BACKUP_DAYS)} روز است گرفته نشده"
}

/** The alerts whose section [access] may open. */
fun visibleAlerts(a: HubDigest.Alerts, access: Access): HubDigest.Alerts =
    HubDigest.Alerts(a.items.filter { allowedFor(alertSection(it.id), access) })

/** The action center's alerts, computed by the same rules as the dashboard's cards. */
class ActionAlerts(repo: Repo, access: () -> Access, lastBackup: Flow<Long>, clock: Flow<Long>) {
    // combine emits only after all three flows have a value, then recomputes on every change,
    // including each clock tick.
    val ui: Flow<ActionCenterUi> = combine(digestInputs(repo, firstRead = false), lastBackup, clock) { inputs, backup, now ->
        val alerts = HubDigest.digest(inputs, backup, now).alerts
        // A figure that is not Known yields an empty list. access() is read at each emission, so
        // the current access is applied.
        ActionCenterUi((alerts as? Figure.Known)?.let { visibleAlerts(it.value, access()).items }.orEmpty())
    }
}

/** The sidebar's badge and the action center section; [setLastBackup] feeds the backup alert. */
class ActionCenterViewModel(repo: Repo) : ViewModel() {
    /**
     * Null until set; filterNotNull holds the combine back, so ui stays an empty ActionCenterUi
     * until the first setLastBackup.
     */
    private val lastBackup = MutableStateFlow<Long?>(null)

    /**
     * Eager sharing starts collecting as soon as the view model exists, and manager access lets
     * every alert through.
     */
    val ui: StateFlow<ActionCenterUi> =
        ActionAlerts(repo, { Access.MANAGER }, lastBackup.filterNotNull(), minuteClock()).ui
            .stateIn(viewModelScope, SharingStarted.Eagerly, ActionCenterUi())

    /**
     * Setting the same time again does not re-emit, because StateFlow skips equal values.
     */
    fun setLastBackup(at: Long) {
        lastBackup.value = at
    }
}
