package com.brarirex.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarirex.data.Figure
import com.brarirex.data.HubDigest
import com.brarirex.data.entities.Order
import com.brarirex.data.entities.SyncRequest
import com.brarirex.data.map
import com.brarirex.data.repo.Repo
import com.brarirex.prefs.BackupPrefs
import com.brarirex.prefs.Settings
import com.brarirex.util.nowMillis
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The wall clock, ticking once a minute, so time-based figures age without a write. */
fun minuteClock(): Flow<Long> = flow {
    while (true) {
        emit(nowMillis())
        delay(60_000)
    }
}

private fun orderRow(o: Order) = HubDigest.OrderRow(
    o.id.toString(), o.orderCode, o.designTitle, o.customerName, o.dueDate, o.status,
    o.deliveredQty + o.storedQty < o.qty, o.stageChangedAt, o.createdAt,
)

/** The ledger's rows for the digest; with [firstRead], each is Unknown until its first read. */
@Suppress("UNCHECKED_CAST")
internal fun digestInputs(repo: Repo, firstRead: Boolean): Flow<HubDigest.Inputs> {
    val dao = repo.db.dashboardDao()
    fun <T> Flow<T>.read(): Flow<Figure<T>> {
        val known = map<T, Figure<T>> { Figure.Known(it) }
        return if (firstRead) known.onStart { emit(Figure.Unknown(Figure.READING)) } else known
    }
    val reads = listOf(
        repo.db.orderDao().observeAll().map { it.map(::orderRow) }.read(),
        dao.observeInside().read(),
        repo.db.syncRequestDao().observePending().read(),
        dao.observeDebts().read(),
        dao.observeMaterials().read(),
        dao.observeProducts().read(),
        dao.observeBelowCost().read(),
        dao.observeMoney().read(),
    )
    return combine(reads) { f ->
        HubDigest.Inputs(
            f[0] as Figure<List<HubDigest.OrderRow>>, f[1] as Figure<List<HubDigest.Inside>>,
            f[2] as Figure<List<SyncRequest>>, f[3] as Figure<List<HubDigest.DebtRow>>,
            f[4] as Figure<List<HubDigest.MaterialUse>>, f[5] as Figure<List<HubDigest.ProductSale>>,
            f[6] as Figure<List<HubDigest.BelowCost>>, f[7] as Figure<List<HubDigest.MoneyRow>>,
        )
    }
}

/**
 * The dashboard's digest at each instant of [clock]. Figures start Unknown with [Figure.READING]
 * and become known as the ledger is read; alerts are those [access] may open.
 */
fun hubDigestFlow(
    repo: Repo, settings: Settings, access: () -> Access, clock: Flow<Long> = minuteClock(),
): Flow<HubDigest.Digest> = combine(digestInputs(repo, firstRead = true), clock) { inputs, now ->
    val d = HubDigest.digest(inputs, BackupPrefs.lastAuto(settings), now)
    d.copy(alerts = d.alerts.map { visibleAlerts(it, access()) })
}

class DashboardViewModel(val repo: Repo) : ViewModel() {
    val digest: StateFlow<HubDigest.Digest?> =
        hubDigestFlow(repo, Settings(), { Access.MANAGER }).stateIn(viewModelScope, SharingStarted.Eagerly, null)
}

/** The phone requests waiting for a decision, approved or rejected from the dashboard's card. */
class HubDashboardViewModel(private val repo: Repo, private val access: Access) : ViewModel() {
    val requests: StateFlow<List<SyncRequest>> =
        repo.db.syncRequestDao().observePending().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** Why the last approval was refused, until shown. */
    val refusal = MutableStateFlow<String?>(null)

    fun canDecide(r: SyncRequest): Boolean = r.status == "PENDING" && WorkshopLinkAccess.seesRequests(access)

    fun approve(r: SyncRequest) {
        if (!canDecide(r)) return
        viewModelScope.launch { refusal.value = repo.approveRequest(r.id) }
    }

    fun reject(r: SyncRequest) {
        if (!canDecide(r)) return
        viewModelScope.launch { repo.rejectRequest(r.id) }
    }
}
