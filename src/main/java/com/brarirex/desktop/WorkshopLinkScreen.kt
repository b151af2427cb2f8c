/*
 * Runs the workshop link on this computer. WorkshopLinkViewModel wraps the shared LanHub, the LAN
 * settings and two database lists: the paired devices and the pending phone requests. The screen
 * collects the hub's state and pairing flows along with the view model's flows. Its buttons call
 * view model methods, which change the hub or the settings and put any answer in message.
 * PairingCard appears only while pairing is a HubPairing.View; it draws the QR through Qr and
 * approves the asking phone with a role. Access decides who may run the hub and who sees the
 * requests.
 */
package com.brarirex.desktop

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarirex.data.entities.LanDevice
import com.brarirex.data.entities.SyncRequest
import com.brarirex.data.repo.Repo
import com.brarirex.desktop.data.DesktopLanHost
import com.brarirex.lan.HubOff
import com.brarirex.lan.HubPairing
import com.brarirex.lan.HubRole
import com.brarirex.lan.LanHost
import com.brarirex.lan.LanHub
import com.brarirex.lan.LanPrims
import com.brarirex.prefs.DeviceMode
import com.brarirex.prefs.LanPrefs
import com.brarirex.prefs.Settings
import com.brarirex.ui.components.AppCard
import com.brarirex.ui.components.Pill
import com.brarirex.ui.components.PillTone
import com.brarirex.ui.format.PersianDate
import com.brarirex.ui.format.toPersianDigits
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.Access
import com.brarirex.ui.vm.WorkshopLinkAccess
import com.brarirex.ui.vm.hubOffText
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The workshop link: the hub on this computer, its pairing window, its devices and the phones' requests. */
class WorkshopLinkViewModel(
    private val repo: Repo,
    private val settings: Settings,
    val hub: LanHub = LanHub.shared,
    private val host: LanHost = DesktopLanHost(),
) : ViewModel() {
    /**
     * SharingStarted.Eagerly starts collecting when the view model is built. Until the first
     * database emission the list is empty, which the screen shows as "none yet".
     */
    val devices: StateFlow<List<LanDevice>> =
        repo.db.lanDao().observeDevices().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val pending: StateFlow<List<SyncRequest>> =
        repo.db.syncRequestDao().observePending().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    /**
     * Null until refreshAddress finishes on the IO dispatcher; the screen shows a dash meanwhile.
     */
    val address = MutableStateFlow<String?>(null)
    /**
     * Seeded from the saved code. start and changeCode update it together with the settings.
     */
    val code = MutableStateFlow(LanPrefs.code(settings))

    /** The answer of the last action, when it had something to say. */
    val message = MutableStateFlow("")

    init {
        // Fills in the address as soon as the view model exists, before the hub is started.
        refreshAddress()
    }

    /**
     * host.localIp() runs on Dispatchers.IO, and its result, which may be null, goes straight into
     * address.
     */
    private fun refreshAddress() = viewModelScope.launch(Dispatchers.IO) { address.value = host.localIp() }

    /** Makes this computer the main device (with a code if it has none) and serves on this network. */
    fun start() = viewModelScope.launch(Dispatchers.IO) {
        LanPrefs.setMode(settings, DeviceMode.MAIN)
        if (LanPrefs.code(settings).isBlank()) LanPrefs.setCode(settings, newCode())
        code.value = LanPrefs.code(settings)
        message.value = if (hub.start(settings, host)) "" else hubOffText(hub.state.value.off).orEmpty()
        refreshAddress()
    }

    /**
     * Only stops the hub; message is left as it was.
     */
    fun stop() = hub.stop()

    /**
     * Runs on the caller's thread. The new code is saved to the settings first, then handed to the
     * running hub, then shown.
     */
    fun changeCode() {
        val c = newCode()
        LanPrefs.setCode(settings, c)
        hub.changeCode(c)
        code.value = c
    }

    fun confirmHere() = viewModelScope.launch(Dispatchers.IO) {
        // A non-null result from hub.confirmHere is converted to Persian digits and placed in a
        // warning, while null clears the message.
        message.value = hub.confirmHere()?.let { "کامپیوترِ قبلی روی ${it.toPersianDigits()} هنوز همین دفتر را می‌دهد." }.orEmpty()
    }

    fun openPairing() {
        // A null result from openPairing puts a not-running message in message; any non-null
        // result clears it. The pairing view itself arrives through hub.pairing.
        message.value = if (hub.openPairing() == null) "کارگاهِ وصل روشن نیست." else ""
    }

    fun approvePairing(role: HubRole, person: String) = viewModelScope.launch {
        // A non-null result from approvePairing becomes the message, and null clears it.
        message.value = hub.approvePairing(role, person).orEmpty()
    }

    /**
     * No message is set. The device list updates through the devices flow once the revocation is
     * stored.
     */
    fun revoke(id: String) = viewModelScope.launch { hub.revokeDevice(id) }

    /**
     * approveRequest returns a reason on failure and null on success, and that answer goes to
     * message. The request leaves pending through the database flow.
     */
    fun approve(id: Long) = viewModelScope.launch { message.value = repo.approveRequest(id).orEmpty() }

    fun reject(id: Long) = viewModelScope.launch { repo.rejectRequest(id) }

    /**
     * Builds six digits, each from one random byte masked to 0..255 and taken mod 10. For example,
     * byte -7 becomes 249, which gives 9. Being a string, the code keeps any leading zeros.
     */
    private fun newCode() = (0 until 6).joinToString("") { ((LanPrims.random(1)[0].toInt() and 0xFF) % 10).toString() }
}

/**
 * Builds its own scrolling Column rather than using AppScreen. In order it shows a status card
 * with the hub controls, the pairing card while one is open, the paired devices, and, for allowed
 * users, the pending requests.
 */
@Composable
fun WorkshopLinkScreen(vm: WorkshopLinkViewModel, access: Access) {
    val state by vm.hub.state.collectAsState()
    val pairing by vm.hub.pairing.collectAsState()
    val devices by vm.devices.collectAsState()
    val pending by vm.pending.collectAsState()
    val address by vm.address.collectAsState()
    val code by vm.code.collectAsState()
    val message by vm.message.collectAsState()
    // Gates the start, stop, code and pairing buttons and each device's revoke button. It does not
    // gate the request card.
    val runs = WorkshopLinkAccess.canRunHub(access)

    Column(
        Modifier.fillMaxSize().background(bg).verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(DeskSection.WorkshopLink.title, color = ink, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        AppCard {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Serving overrides any off reason. Otherwise hubOffText turns state.off into a
                // sentence, and when it gives null a generic off text is shown.
                Text(
                    if (state.serving) "کارگاهِ وصل روشن است." else hubOffText(state.off) ?: "کارگاهِ وصل خاموش است.",
                    Modifier.weight(1f), color = ink, style = MaterialTheme.typography.titleMedium,
                )
                Pill(if (state.serving) "روشن" else "خاموش", tone = if (state.serving) PillTone.Brand else PillTone.Neutral)
            }
            // The port is shown only while serving. A missing address or a blank code each show as
            // a dash.
            Text(
                "نشانیِ این کامپیوتر: ${(address ?: "—").toPersianDigits()}" +
                    (if (state.serving) "   درگاه: ${vm.hub.boundPort.toString().toPersianDigits()}" else "") +
                    "   رمزِ کارگاه: ${code.ifBlank { "—" }.toPersianDigits()}",
                color = muted, style = MaterialTheme.typography.bodySmall,
            )
            // An empty message means the last action had nothing to say, so nothing is drawn.
            if (message.isNotBlank()) Text(message, color = bad, style = MaterialTheme.typography.bodySmall)
            if (runs) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // There are three branches. While serving, the user can stop, change the code
                    // or pair a phone. When the hub is off because of MOVED or DUPLICATE_HUB, the
                    // only offer is confirmHere. In every other off state the offer is start.
                    if (state.serving) {
                        OutlinedButton(onClick = vm::stop) { Text("خاموش کردن") }
                        OutlinedButton(onClick = vm::changeCode) { Text("رمزِ تازه") }
                        Button(onClick = vm::openPairing) { Text("وصل کردنِ گوشیِ تازه") }
                    } else if (state.off == HubOff.MOVED || state.off == HubOff.DUPLICATE_HUB) {
                        Button(onClick = { vm.confirmHere() }) { Text("دستگاهِ اصلی از این پس همین کامپیوتر است") }
                    } else {
                        Button(onClick = { vm.start() }) { Text("این کامپیوتر دستگاهِ اصلی شود و روشن شود") }
                    }
                }
            }
        }
        (pairing as? HubPairing.View)?.let { PairingCard(it, vm) }
        AppCard {
            Text("دستگاه‌های جفت‌شده", color = ink, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            if (devices.isEmpty()) Text("هنوز هیچ گوشی‌ای جفت نشده است.", color = muted)
            devices.forEach { d ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        // HubRole.of may give null for an unknown stored role, which roleText
                        // shows as a dash.
                        Text("${d.name} — ${roleText(HubRole.of(d.role))} ${d.personLabel}", color = ink)
                        // Revocation takes precedence over the last sighting, and a device never
                        // seen falls back to a fixed note.
                        Text(
                            d.revokedAt?.let { "باطل شد ${PersianDate.shortWithTime(it)}" }
                                ?: d.lastSeenAt?.let { "آخرین بار ${PersianDate.shortWithTime(it)} از ${d.lastIp.toPersianDigits()}" }
                                ?: "هنوز وصل نشده",
                            color = muted, style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // Already revoked devices get no button.
                    if (runs && d.revokedAt == null) OutlinedButton(onClick = { vm.revoke(d.deviceId) }) { Text("باطل کردن") }
                }
            }
        }
        // Visibility of the requests is decided separately from running the hub, so someone may
        // see and approve requests without the hub buttons.
        if (WorkshopLinkAccess.seesRequests(access)) {
            AppCard {
                Text("درخواست‌های منتظرِ تأیید", color = ink, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                if (pending.isEmpty()) Text("درخواستی منتظر نیست.", color = muted)
                pending.forEach { r ->
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Column(Modifier.weight(1f)) {
                            Text("${r.worker}: ${r.summary}", color = ink)
                            Text(
                                listOf(r.note, r.deviceName, PersianDate.shortWithTime(r.createdAt)).filter { it.isNotBlank() }.joinToString(" — "),
                                color = muted, style = MaterialTheme.typography.bodySmall,
                            )
                        }
                        Button(onClick = { vm.approve(r.id) }) { Text("تأیید") }
                        OutlinedButton(onClick = { vm.reject(r.id) }) { Text("رد") }
                    }
                }
            }
        }
    }
}

/** The open pairing window: its QR and code, and the phone that asks, to approve with a role and person. */
@Composable
private fun PairingCard(view: HubPairing.View, vm: WorkshopLinkViewModel) {
    // role and person live in PairingCard's own composition, so they start over whenever the card
    // leaves and returns. The default is WORKER.
    var role by remember { mutableStateOf(HubRole.WORKER) }
    var person by remember { mutableStateOf("") }
    AppCard {
        Text("وصل کردنِ گوشیِ تازه", color = ink, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        // A closed window still shows its last QR and code, with a warning above them.
        if (!view.open) Text("این پنجره تمام شد؛ دوباره باز کنید.", color = bad)
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Qr(view.qrText)
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text("با دوربینِ گوشی QR را بخوانید، یا این رمز را در گوشی بزنید:", color = muted)
                // When a typed code is not allowed, codeNote is shown in its place and only the QR
                // remains usable.
                if (view.allowCode) {
                    Text(view.code.toPersianDigits(), color = brand, style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
                } else {
                    Text(view.codeNote, color = bad, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
        // Copying the value to a local val lets the null check smart-cast it below.
        val asking = view.asking
        if (asking == null) {
            Text("منتظرِ درخواستِ گوشی…", color = muted)
        } else {
            Text("«${asking.name}» (${asking.platform} ${asking.appVersion.toPersianDigits()}) می‌خواهد وصل شود.", color = ink)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                HubRole.entries.forEach { r -> FilterChip(selected = role == r, onClick = { role = r }, label = { Text(roleText(r)) }) }
            }
            // Only a worker needs a person; the field is hidden for the other roles.
            if (role == HubRole.WORKER) {
                OutlinedTextField(person, { person = it }, label = { Text("کارگر، مثل [T1] احمد") }, singleLine = true)
            }
            // The person is trimmed for a worker and sent as an empty string for any other role.
            // This holds even if something was typed before switching roles.
            Button(onClick = { vm.approvePairing(role, if (role == HubRole.WORKER) person.trim() else "") }) { Text("تأیید و وصل کردن") }
        }
    }
}

/** The QR of [text], drawn module by module. */
@Composable
private fun Qr(text: String) {
    // With width and height 0, ZXing returns the code at its natural module count. remember(text)
    // re-encodes only when the text changes, not on every recomposition.
    val matrix = remember(text) { QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0) }
    Canvas(Modifier.size(180.dp).background(Color.White)) {
        // Each module is a square of width divided by module count, as a Float. For example, 180
        // px across 30 modules gives 6 px cells.
        val cell = size.width / matrix.width
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) {
            // Only dark modules are drawn; the light ones are the white background.
            if (matrix[x, y]) drawRect(Color.Black, Offset(x * cell, y * cell), Size(cell, cell))
        }
    }
}

/**
 * Null, as returned by HubRole.of for an unknown role, maps to a dash instead of failing.
 */
private fun roleText(role: HubRole?) = when (role) {
    HubRole.OWNER -> "صاحبِ کارگاه"
    HubRole.WORKER -> "کارگر"
    HubRole.WALL -> "تابلو"
    null -> "—"
}
