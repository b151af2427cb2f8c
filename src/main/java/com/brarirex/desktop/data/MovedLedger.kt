package com.brarirex.desktop.data

import com.brarirex.data.repo.Repo
import com.brarirex.lan.DeviceCred
import com.brarirex.lan.HubClient
import com.brarirex.lan.HubOff
import com.brarirex.lan.LanHub
import com.brarirex.lan.LanResult
import com.brarirex.lan.PingInfo
import com.brarirex.lan.SyncAsk
import com.brarirex.lan.SyncResult

import java.net.InetAddress
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference


import kotlinx.coroutines.delay

/**
 * Moving the hub: the moved ledger refuses to serve while the old hub is live,
 * serves after a confirm, keeps the hub id and the new machine name, and the
 * owner's phone can still sync with it.
 */
internal suspend fun movedLedger(
    hub: LanHub,
    twins: MutableList<LanHub>,
    settings: FileSettings,
    host: HubHost,
    twinRef: AtomicReference<String?>,
    phone: HubClient,
    repo: Repo,
    owner: DeviceCred,
    clock: AtomicLong,
) {
    hub.stop()
    val p = freePort()
    // Hub time reads the shared clock on each call, so advancing clock moves this hub's time too.
    val ledger = LanHub(
        InetAddress.getLoopbackAddress(), p, { clock.get() }, { null },
        100, 100, { "machine-B" }, twinFound = { _, _, _ -> twinRef.get() },
    )
    twins.add(ledger)
    ledger.start(settings, host)
    var waited = 0
    // Polls every 30 ms for up to 3000 ms, about 100 checks, before failing on the state.
    while (ledger.state.value.off != HubOff.MOVED && waited < 3000) {
        delay(30); waited += 30
    }
    hubNeed(ledger.state.value.off == HubOff.MOVED, "state ${ledger.state.value}")
    hubNeed(!listeningOn(p), "a moved ledger served")

    // the old hub is still alive: confirm must report it and not serve
    twinRef.set("192.168.77.9")
    // confirmHere returns the address of a live twin, or null when none answers.
    val found = ledger.confirmHere()
    hubNeed(found == "192.168.77.9", "the old hub was not found")
    hubNeed(
        ledger.state.value.off == HubOff.DUPLICATE_HUB && !listeningOn(p),
        "served next to its twin: ${ledger.state.value}",
    )

    // twinFound reads twinRef, so null here means no old hub answers and confirming may serve.
    twinRef.set(null) // the old hub is really gone
    hubNeed(ledger.confirmHere() == null, "confirm refused")
    hubNeed(
        ledger.state.value.serving && listeningOn(p),
        "not serving after confirm: ${ledger.state.value}",
    )

    val ping = ok(phone.ping("127.0.0.1", p), "ping moved")
    hubNeed(ping.hubId == repo.hubRow()!!.hubId, "the hub id did not travel with the ledger")
    hubNeed(repo.hubRow()!!.machine == "machine-B", "machine ${repo.hubRow()!!.machine}")

    // the owner's phone follows the restored hub without a new pairing code,
    // syncing with the clock skew the hub reports.
    val ask = SyncAsk(System.currentTimeMillis(), "", emptyList(), "1.11.0", "android")
    // Skew is the hub's reported time minus local time: a server time of 10500 against a local
    // 10000 gives 500.
    val skew = (
        phone.ping("127.0.0.1", p) as LanResult.Ok<PingInfo>
    ).value.serverTime!! - System.currentTimeMillis()
    val r = phone.sync(owner, "127.0.0.1", p, ask, skew)
    hubNeed(r is SyncResult.Ok, "the owner's phone lost its pairing with the restore: $r")
}
