package com.brarirex.lan

import com.brarirex.data.entities.LanHubRow
import com.brarirex.licence.LicenceGate
import com.brarirex.prefs.DeviceMode
import com.brarirex.prefs.LanPrefs
import com.brarirex.prefs.Settings
import com.brarirex.util.randomUuid
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.net.InetAddress

/** Why the hub is not serving. */
enum class HubOff {
    /** The licence has not been read yet. */
    WAITING,
    /** This computer is not the workshop's main device. */
    NOT_MAIN,
    /** No workshop network is remembered yet: the owner has to start the hub once by hand. */
    NEW_NETWORK,
    /** On a network other than the workshop's. */
    OTHER_NETWORK,
    /** The owner stopped it. */
    STOPPED,
    /** The ledger was made on another computer: the owner has to confirm it moved here. */
    MOVED,
    /** The old computer still serves this ledger. */
    DUPLICATE_HUB,
    /** The ledger cannot be opened. */
    NO_LEDGER,
    /** The port is taken. */
    PORT_BUSY,
}

data class HubState(val serving: Boolean = false, val off: HubOff? = null)

/** The phones that reached the hub with the right code or key: address → when, and the latest. */
data class HubSeen(val lastOk: Map<String, Long> = emptyMap(), val lastAt: Long? = null)

/**
 * The workshop hub on the main device: the v1 endpoints ([LanV1]) and the v2 ones ([HubService]) on
 * one port. [autoStart] serves only on the main device, only on the remembered workshop network
 * (told apart by its gateway's MAC), only after [licenceReady]; it then watches the network every
 * [tickMillis], riding out a moment without any network and looking [oneMoreTickMillis] again
 * before it shuts on another network. A ledger whose hub row names another machine
 * ([machineName]) serves only after [confirmHere] finds no twin ([twinFound]: the address of a
 * live hub with this hub id among the addresses given, on the port given).
 */
class LanHub(
    private val address: InetAddress,
    private val port: Int,
    private val clock: () -> Long = System::currentTimeMillis,
    private val licenceReady: suspend () -> Unit = { LicenceGate.awaitRead() },
    private val tickMillis: Long = 5_000,
    private val oneMoreTickMillis: Long = 2_000,
    private val machineName: (Settings) -> String = { runCatching { InetAddress.getLocalHost().hostName }.getOrDefault("") },
    private val twinWaitMillis: Long = 1_500,
    private val twinFound: suspend (String, List<String>, Int) -> String? = { id, ips, p -> findTwin(id, ips, p, twinWaitMillis) },
    private val onPersisted: () -> Unit = {},
    private val hubName: () -> String = { "" },
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val guard = LanGuard(clock)
    private val applying = Mutex()
    private val _state = MutableStateFlow(HubState())
    private val _seen = MutableStateFlow(HubSeen())
    private val _pairing = MutableStateFlow<HubPairing>(HubPairing.Closed)
    val state: StateFlow<HubState> = _state.asStateFlow()
    val seen: StateFlow<HubSeen> = _seen.asStateFlow()
    val pairing: StateFlow<HubPairing> = _pairing.asStateFlow()

    @Volatile private var watch: Job? = null
    @Volatile private var ownerStopped = false
    @Volatile private var http: LanHttpServer? = null
    @Volatile private var v1: LanV1? = null
    @Volatile private var service: HubService? = null
    @Volatile private var settings: Settings? = null
    @Volatile private var host: LanHost? = null

    /** The port bound, or 0 while not serving. */
    val boundPort: Int get() = http?.boundPort ?: 0

    fun hubService(): HubService? = service

    /** Starts watching, once per process: a second call changes nothing, nor does one after [stop]. */
    @Synchronized
    fun autoStart(settings: Settings, host: LanHost) {
        if (watch?.isActive == true) return
        if (ownerStopped) {
            _state.value = HubState(off = HubOff.STOPPED)
            return
        }
        this.settings = settings
        this.host = host
        watch = scope.launch {
            if (LanPrefs.mode(settings) != DeviceMode.MAIN) {
                _state.value = HubState(off = HubOff.NOT_MAIN)
                return@launch
            }
            _state.value = HubState(off = HubOff.WAITING)
            licenceReady()
            watchNetwork(settings, host)
        }
    }

    /** The owner's start: makes the network this computer is on the workshop's, and serves. */
    fun start(settings: Settings, host: LanHost): Boolean {
        runBlocking { licenceReady() }
        synchronized(this) {
            ownerStopped = false
            this.settings = settings
            this.host = host
            host.networks().values.firstOrNull()?.let { LanPrefs.setNetwork(settings, it.encode()) }
            serve(settings, host)
            if (watch?.isActive != true) watch = scope.launch { watchNetwork(settings, host) }
        }
        return state.value.serving
    }

    /** The owner's stop: it holds until the owner starts the hub again. */
    fun stop() {
        ownerStopped = true
        halt()
    }

    /** Stops for a restore; the next [autoStart] serves again, as at the next opening of the app. */
    fun stopForRestore() {
        ownerStopped = false
        halt()
    }

    @Synchronized
    private fun halt() {
        watch?.cancel()
        watch = null
        close(HubOff.STOPPED)
    }

    /** Takes the new workshop code on the same port and lifts every block; false for a blank code. */
    fun changeCode(code: String): Boolean {
        if (code.isBlank()) return false
        v1?.code = code
        guard.clear()
        return true
    }

    /** Opens a pairing window; null while not serving. */
    fun openPairing(): HubPairing.View? =
        service?.openPairing(host?.localIp() ?: address.hostAddress, boundPort)

    /** Grants the phone waiting in the pairing window; null when done, else why not. */
    suspend fun approvePairing(role: HubRole, person: String): String? =
        (service ?: return "کارگاهِ وصل روشن نیست.").approve(role, person)

    /** Revokes a device; once this returns, nothing more from it lands. False for an unknown one. */
    suspend fun revokeDevice(id: String): Boolean {
        val db = host?.ledger() ?: return false
        return applying.withLock {
            val d = db.lanDao().device(id) ?: return@withLock false
            if (d.revokedAt == null) db.lanDao().updateDevice(d.copy(revokedAt = clock()))
            true
        }
    }

    /**
     * The owner confirms that the ledger moved to this computer: the address of a twin that still
     * serves it (and the hub stays off), or null when none answers and this one serves.
     */
    suspend fun confirmHere(): String? {
        val s = settings ?: return null
        val h = host ?: return null
        val db = h.ledger() ?: return null
        val row = db.lanDao().hub() ?: return null
        twinFound(row.hubId, twinCandidates(h), port)?.let {
            _state.value = HubState(off = HubOff.DUPLICATE_HUB)
            return it
        }
        db.lanDao().updateHub(row.copy(machine = machineName(s)))
        synchronized(this) { serve(s, h) }
        return null
    }

    private suspend fun watchNetwork(settings: Settings, host: LanHost) {
        val me = currentCoroutineContext()[Job]
        while (me?.isActive == true) {
            val remembered = LanNetwork.decode(LanPrefs.network(settings))
            val nets = host.networks()
            val serving = state.value.serving
            when {
                remembered == null -> if (!serving) _state.value = HubState(off = HubOff.NEW_NETWORK)
                nets.isEmpty() -> {} // a moment without Wi-Fi: leave things as they are
                nets.values.any { same(it, remembered) } -> synchronized(this) {
                    // A stop that came in while this tick waited for the lock has cancelled it.
                    if (me?.isActive == true && !state.value.serving &&
                        state.value.off != HubOff.MOVED && state.value.off != HubOff.DUPLICATE_HUB
                    ) {
                        serve(settings, host)
                    }
                }
                !serving -> _state.value = HubState(off = HubOff.OTHER_NETWORK)
                else -> {
                    delay(oneMoreTickMillis)
                    val again = host.networks()
                    if (again.isNotEmpty() && again.values.none { same(it, remembered) }) {
                        synchronized(this) { if (me?.isActive == true) close(HubOff.OTHER_NETWORK) }
                    }
                }
            }
            delay(tickMillis)
        }
    }

    /** Serves on the ledger of [host], unless its hub row says it moved here. Call holding the lock. */
    private fun serve(settings: Settings, host: LanHost) {
        if (http != null) return
        val db = host.ledger() ?: return run { _state.value = HubState(off = HubOff.NO_LEDGER) }
        val machine = machineName(settings)
        val row = runBlocking {
            db.lanDao().hub() ?: LanHubRow(
                hubId = randomUuid().toString(), hubName = hubName().ifBlank { host.deviceName },
                machine = machine, createdAt = clock(),
            ).also { db.lanDao().insertHub(it) }
        }
        if (row.machine.isNotBlank() && row.machine != machine) {
            _state.value = HubState(off = HubOff.MOVED)
            return
        }
        if (row.machine.isBlank()) runBlocking { db.lanDao().updateHub(row.copy(machine = machine)) }
        val v1 = LanV1(db, guard, LanPrefs.code(settings), ::sawPhone)
        val v2 = HubService(db, row.hubId, row.hubName, clock, guard, applying, _pairing, ::sawPhone, onPersisted)
        val server = LanHttpServer(address, port) { call ->
            (if (v1.code.isNotBlank()) v1.handle(call) else null) ?: v2.handle(call)
                ?: LanHttpServer.error(404, LanHttpServer.BAD_REQUEST)
        }
        if (!server.start()) {
            _state.value = HubState(off = HubOff.PORT_BUSY)
            return
        }
        this.v1 = v1
        service = v2
        http = server
        v2.ready = true
        _state.value = HubState(serving = true)
    }

    private fun close(off: HubOff) {
        http?.stop()
        http = null
        v1 = null
        service = null
        _pairing.value = HubPairing.Closed
        _state.value = HubState(off = off)
    }

    private fun sawPhone(ip: String) {
        val now = clock()
        _seen.update { HubSeen(it.lastOk + (ip to now), now) }
    }

    companion object {
        /** The port the phones look for. */
        const val PORT = 8797

        /** The app's hub, on every address of this computer. */
        val shared: LanHub by lazy { LanHub(InetAddress.getByAddress(ByteArray(4)), PORT) }

        /** The same network: subnet, gateway and the gateway's MAC (letter case aside). */
        private fun same(a: LanNetwork, b: LanNetwork) =
            a.cidr == b.cidr && a.gateway == b.gateway && a.mac.equals(b.mac, ignoreCase = true)

        /** The other addresses of this computer's /24 on each network it is on. */
        private fun twinCandidates(host: LanHost): List<String> {
            val mine = host.localIps().toSet()
            return host.networks().keys.flatMap { ip ->
                val base = ip.substringBeforeLast('.')
                (1..254).map { "$base.$it" }
            }.filter { it !in mine }.distinct()
        }

        /** Asks each address for its hub id at once; the first that answers with [hubId]. */
        private suspend fun findTwin(hubId: String, ips: List<String>, port: Int, waitMillis: Long): String? {
            val client = HubClient(hubTransport(false, waitMillis.toInt()))
            return coroutineScope {
                ips.map { ip -> async { ip.takeIf { (client.ping(ip, port) as? LanResult.Ok)?.value?.hubId == hubId } } }
                    .awaitAll().firstOrNull { it != null }
            }
        }
    }
}
