package com.brarirex.desktop.data

import com.brarirex.lan.DeviceCred
import com.brarirex.lan.HubClient
import com.brarirex.lan.HubRole
import com.brarirex.lan.LanHub
import com.brarirex.lan.PairGrant
import com.brarirex.lan.PairPending
import com.brarirex.lan.PairState
import com.brarirex.lan.PairVia
import com.brarirex.lan.PairingV2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

/** Run one pairing to a grant. */
internal suspend fun CoroutineScope.pairPhone(
    hub: LanHub,
    via: PairVia,
    phone: HubClient,
    port: Int,
    name: String,
    role: HubRole,
    person: String,
): DeviceCred {
    val view = hub.openPairing() ?: error("the pairing window did not open: ${hub.state.value}")
    // Parse the QR text the hub rendered, as a phone's camera would, and send
    // those bytes back to the hub.
    val link = PairingV2.parse(view.qrText)
        ?: error("the hub's QR does not parse: ${view.qrText.take(30)}")
    // QR sends the link's secret and passes the link. Code sends the window's code as UTF-8 bytes
    // and passes no link.
    val secret = if (via == PairVia.QR) link.secret else view.code.encodeToByteArray()
    val pending = ok(
        phone.requestPair(
            "127.0.0.1", port, via, secret, phoneInfo(name, role),
            if (via == PairVia.QR) link else null,
        ),
        "pair request",
    ) as PairPending
    val follow = async { phone.pollPair(pending) }
    // The poll is started before approval and given 150 ms, so it is already waiting when the
    // grant is made.
    delay(150)
    // Approve on the hub with the chosen role and person.
    hub.approvePairing(role, person)?.let { error("approve refused: $it") }
    val grant = ok(follow.await(), "pair status") as PairGrant
    hubNeed(grant.state == PairState.APPROVED, "grant ${grant.state}")
    // `!!` turns a grant missing id, key or role into a failure here.
    return DeviceCred(
        grant.deviceId!!, grant.deviceKey!!, grant.hubId, grant.hubName, grant.role!!, grant.person,
    )
}
