/*
 * Prepares a running desktop Hub with sample data for screenshots. It stores LAN prefs marking
 * this device as main, then starts a LanHub on loopback with a ShotHost that shares the ledger
 * database. After waiting for the hub service it seeds three devices and two pending sync
 * requests, refreshes their last-seen stamps, and has one worker phone pair through the open
 * pairing QR. The prefs must be written before hub.start, and the hub must be running before
 * pairing is opened and requested.
 */
package com.brarirex.desktop

import com.brarirex.AppVersion
import com.brarirex.data.HubDigest
import com.brarirex.data.entities.LanDevice
import com.brarirex.data.entities.SyncRequest
import com.brarirex.data.repo.Repo
import com.brarirex.desktop.data.DesktopLedger
import com.brarirex.lan.HubClient
import com.brarirex.lan.HubRole
import com.brarirex.lan.LanCrypto
import com.brarirex.lan.LanHub
import com.brarirex.lan.LanPrims
import com.brarirex.lan.PairVia
import com.brarirex.lan.PairingV2
import com.brarirex.lan.PhoneInfo
import com.brarirex.lan.hubTransport
import com.brarirex.prefs.DeviceMode
import com.brarirex.prefs.LanPrefs
import com.brarirex.prefs.Settings
import java.net.InetAddress
import java.net.ServerSocket
import kotlinx.coroutines.delay

/** Starts a loopback Hub, seeds LAN devices and sync requests, and pairs one phone through the QR. */
suspend fun hubScenario(settings: Settings, repo: Repo): HubShots {
    // getOrThrow rethrows the failure if the ledger database cannot be opened, so nothing below
    // runs without it.
    val db = DesktopLedger.db().getOrThrow()
    val host = ShotHost(db)
    LanPrefs.setMode(settings, DeviceMode.MAIN)
    LanPrefs.setCode(settings, "482913")
    // Uses the first entry of host.networks(); first() throws if that map is empty.
    LanPrefs.setNetwork(settings, host.networks().values.first().encode())

    // free loopback port
    val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
    // The port comes from briefly binding port 0 on loopback and closing the socket, so the hub
    // reuses a port the OS just chose as free.
    val hub = LanHub(InetAddress.getLoopbackAddress(), port, onPersisted = {}, hubName = { "screen" })
    hub.start(settings, host)
    // Waits at most about 3 seconds (100 × 30 ms) and then carries on even if the service never
    // reports ready; once ready, the remaining iterations skip the delay.
    repeat(100) { if (hub.hubService()?.ready != true) delay(30) }

    val now = System.currentTimeMillis()
    // Seeding is guarded by the owner device alone, so the devices and both requests are inserted
    // only on the first run against a database.
    if (repo.lanDevice("shot-owner-0001") == null) {
        repo.addLanDevice(newDevice(now, "shot-owner-0001", "گوشیِ صاحب\u200Cکار", HubRole.OWNER, "", now - 5_000, AppVersion.current))
        repo.addLanDevice(newDevice(now, "shot-worker-001", "گوشیِ احمد", HubRole.WORKER, "[T1] احمد", now - 40 * 60_000L, "1.10.0"))
        repo.addLanDevice(newDevice(now, "shot-wall-00001", "تابلوی سالن", HubRole.WALL, "", now - 3_000, AppVersion.current))

        // pending requests, inserted straight through the DAO
        db.syncRequestDao().insert(SyncRequest(
            deviceName = "گوشیِ احمد", worker = "[T1] احمد", type = "ATTENDANCE_IN",
            summary = "درخواستِ ثبتِ ورود", createdAt = now - 60_000, clientKey = "shot-k1",
            receivedAt = now - 60_000, protocol = 2,
        ))
        db.syncRequestDao().insert(SyncRequest(
            deviceName = "گوشیِ احمد", worker = "[T1] احمد", type = "NOTE",
            summary = "پیام", note = "فردا دیرتر می\u200Cآیم.", createdAt = now - 30_000, clientKey = "shot-k2",
            receivedAt = now - 30_000, protocol = 2,
        ))
    }
    // Runs on every call, so owner and wall always look freshly seen relative to the current now,
    // with their own IPs.
    repo.touchLanDevice("shot-owner-0001", now - 5_000, "192.168.77.21", AppVersion.current)
    repo.touchLanDevice("shot-wall-00001", now - 3_000, "192.168.77.22", AppVersion.current)

    // one phone pairs through the QR of the open pairing view
    val pairing = hub.openPairing()
    // When openPairing returns null, no phone pairs and the hub is still returned.
    if (pairing != null) {
        // The !! throws if the QR text does not parse as a pairing link.
        val link = PairingV2.parse(pairing.qrText)!!
        val client = HubClient(hubTransport(true))
        client.requestPair("127.0.0.1", port, PairVia.QR, link.secret,
            PhoneInfo("Galaxy A15", "android", AppVersion.current, HubRole.WORKER), link)
    }
    return HubShots(hub, host)
}

/**
 * Each device gets a fresh random 32-byte key in base64 and a creation time one HubDigest.DAY
 * before now; lastIp is the same for all until touchLanDevice overrides it.
 */
private fun newDevice(
    now: Long, id: String, name: String, role: HubRole, person: String,
    seen: Long?, ver: String,
) = LanDevice(
    deviceId = id, name = name, platform = "android", role = role.wire, personLabel = person,
    keyB64 = LanCrypto.b64(LanPrims.random(32)),
    createdAt = now - HubDigest.DAY, lastSeenAt = seen, lastIp = "192.168.77.21", appVersion = ver,
)
