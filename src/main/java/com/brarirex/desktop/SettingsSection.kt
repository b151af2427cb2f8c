/*
 * Builds the desktop settings screen as one scrolling column of cards, each a private composable
 * that reads its own state from LocalSettings or from app-wide state flows. The sale-policy and
 * reset cards are composed only when access.isManager is true, and every jump to another screen
 * goes through the go callback. The reset card runs a set sequence: its button opens a
 * type-to-confirm dialog, and the confirm button launches DesktopReset.run in a coroutine while a
 * working flag disables the controls. The card then shows the outcome. The clipboard and mail
 * helpers wrap their AWT calls in runCatching, so platform failures do not propagate out of them.
 */
package com.brarirex.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brarirex.AppVersion
import com.brarirex.data.CsvExport
import com.brarirex.data.repo.Repo
import com.brarirex.desktop.data.DeskPrefs
import com.brarirex.desktop.data.DesktopAutoBackup
import com.brarirex.desktop.data.DesktopReset
import com.brarirex.platform.LocalFileExport
import com.brarirex.prefs.BackupPrefs
import com.brarirex.prefs.LocalSettings
import com.brarirex.prefs.SalePrefs
import com.brarirex.ui.components.AppCard
import com.brarirex.ui.components.AppScreen
import com.brarirex.ui.format.fa
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.nav.allowedFor
import com.brarirex.ui.platform.AppAlertDialog
import com.brarirex.ui.theme.pillShape
import com.brarirex.ui.vm.Access
import com.brarirex.ui.vm.AuthViewModel
import com.brarirex.ui.vm.UserRole
import java.awt.Desktop
import java.awt.Toolkit
import java.awt.datatransfer.StringSelection
import java.net.URI
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Settings: sale policy, CSV export, backup link, links to other sections,
 * idle lock, support contact and the confirm-gated full reset.
 */
@Composable
fun SettingsSection(
    repo: Repo,
    role: UserRole,
    access: Access,
    auth: AuthViewModel?,
    go: (DeskSection) -> Unit,
    onBack: () -> Unit,
) {
    // Read once per composition and used to gate two cards, so a change in access shows up on the
    // next recomposition.
    val manager = access.isManager
    AppScreen("تنظیمات", onBack) {
        BoxWithConstraints(Modifier.padding(it).fillMaxWidth()) {
            // verticalScroll lets the stack of cards grow taller than the window, and spacedBy
            // puts a 12.dp gap between cards instead of padding each one.
            Column(
                Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The manager-only cards sit at the two ends of the column, so non-managers see
                // the shared cards in the same relative order.
                if (manager) SalePolicyCard()
                ExportCard(repo)
                BackupLinkCard(go)
                ManageLinksCard(access, go)
                IdleLockCard()
                SupportCard()
                if (manager) ResetCard(repo, role)
            }
        }
    }
}

/**
 * CardTitle and CardHint give every card here the same heading and secondary-text styling.
 */
@Composable
private fun CardTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
}

@Composable
private fun CardHint(text: String) {
    Text(text = text, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
}

/**
 * The owner's "allow selling beyond stock" policy. The explainer follows the
 * switch.
 */
@Composable
private fun SalePolicyCard() {
    // The settings object comes from the composition local, so this card reads and writes whatever
    // store the enclosing screen provides.
    val settings = LocalSettings.current
    // remember has no key, so the stored preference is read only on the first composition. After
    // that, the switch's local state is the source for this card until it leaves composition.
    val allow = remember { mutableStateOf(SalePrefs.allowNegativeStock(settings)) }
    AppCard {
        CardTitle("فروشِ بیشتر از موجودی (کسری)")
        // The explainer is picked from allow.value, so it swaps text in the same recomposition in
        // which the switch flips.
        CardHint(
            if (allow.value) "فروش و تحویل حتی وقتی انبار خالی است انجام می‌شود و کمبود به‌عنوانِ «کسری» با رنگِ سرخ نشان داده می‌شود. بهای تمام‌شده با آخرین میانگین برآورد می‌شود و با ورودِ بعدیِ همان کالا خودش اصلاح می‌گردد."
            else "فروشِ بیشتر از موجودی رد می‌شود. امن‌تر است، ولی اگر جنسی پیش از ثبتِ ورودش فروخته شود، فروشنده گیر می‌کند."
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Changing the switch updates the local state first, which redraws the card, and then
            // writes the new value to SalePrefs.
            Switch(
                checked = allow.value,
                onCheckedChange = {
                    allow.value = it
                    SalePrefs.setAllowNegativeStock(settings, it)
                },
            )
            Text(if (allow.value) "اجازه هست" else "اجازه نیست", style = MaterialTheme.typography.bodyMedium)
        }
    }
}

@Composable
private fun ExportCard(repo: Repo) {
    // The export helper is supplied by the platform composition local, and each saver is
    // remembered along with its MIME type.
    val export = LocalFileExport.current
    // The content lambda awaits only the first value of each repository flow, so each file is a
    // one-shot snapshot, not a live subscription.
    val saveOrders = export.rememberTextSaver("text/csv") { CsvExport.orders(repo.observeAllOrders().first()) }
    val saveTx = export.rememberTextSaver("text/csv") { CsvExport.transactions(repo.observeTx().first()) }
    AppCard {
        CardTitle("خروجیِ داده‌ها برای اکسل (CSV)")
        CardHint(
            "فایل در پوشهٔ «اسناد» کنارِ دفتر ذخیره می‌شود و خودش باز می‌شود. تاریخ‌ها هجری شمسی‌اند و ستون‌ها همان ستون‌های خروجیِ گوشی."
        )
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            // Each click builds a new name from stamp(). A save at 14:05 gets a name ending in
            // -1405.csv.
            OutlinedButton(
                onClick = { saveOrders("orders-${stamp()}.csv") },
                modifier = Modifier.weight(1f),
                shape = pillShape,
            ) { Text("پروفرماها و فاکتورها") }
            OutlinedButton(
                onClick = { saveTx("transactions-${stamp()}.csv") },
                modifier = Modifier.weight(1f),
                shape = pillShape,
            ) { Text("عملیاتِ صندوق") }
        }
    }
}

/**
 * Locale.US keeps the digits ASCII whatever the default locale is. Minutes are the finest unit, so
 * two saves of the same kind within one minute get the same file name.
 */
private fun stamp(): String = SimpleDateFormat("yyyyMMdd-HHmm", Locale.US).format(Date())

@Composable
private fun BackupLinkCard(go: (DeskSection) -> Unit) {
    val settings = LocalSettings.current
    // Recompose the "last backup" line when this session writes one.
    val status by DesktopAutoBackup.status.collectAsState()
    // Keyed on status, this re-reads the last automatic backup time from BackupPrefs whenever the
    // backup status flow emits. The status value itself is never displayed.
    val lastAuto = remember(status) { BackupPrefs.lastAuto(settings) }
    // The whole card is the click target and opens the Backup section. A lastAuto value of 0 or
    // less selects the warning colour below.
    AppCard(onClick = { go(DeskSection.Backup) }) {
        CardTitle("پشتیبان و بازیابی")
        Text(
            text = lastAutoText(lastAuto),
            color = if (lastAuto > 0) brand else bad,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold,
        )
        CardHint(
            "پشتیبانِ خودکار هر روز با عکس‌ها گرفته می‌شود. ساختنِ پشتیبانِ دستی، انتخابِ پوشه و بازیابی در همان بخش است."
        )
    }
}

/**
 * The other sections the Settings page links to, filtered to what this user
 * may open. The card is dropped whole when the user reaches none of them.
 */
@Composable
private fun ManageLinksCard(access: Access, go: (DeskSection) -> Unit) {
    // filter keeps the listed order, so buttons appear in this order minus whatever allowedFor
    // rejects for this access.
    val links = listOf(
        DeskSection.MasterData, DeskSection.ShopProfile, DeskSection.Users,
        DeskSection.Licence, DeskSection.SelfTest, DeskSection.Sample, DeskSection.About,
    ).filter { allowedFor(it, access) }
    // Returning early emits no card at all, rather than an empty card with only a title.
    if (links.isEmpty()) return
    AppCard {
        CardTitle("بخش‌های دیگر")
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            links.forEach { link ->
                OutlinedButton(onClick = { go(link) }, shape = pillShape) { Text(link.title) }
            }
        }
    }
}

@Composable
private fun IdleLockCard() {
    val settings = LocalSettings.current
    // No local state here: the selected chip follows DeskIdle.minutes, and a click calls
    // DeskIdle.setMinutes, so the selection changes only when that flow emits the new value.
    val minutes by DeskIdle.minutes.collectAsState()
    AppCard {
        CardTitle("قفلِ خودکار")
        CardHint(
            "اگر کامپیوتر چند دقیقه بی‌کار بماند، برنامه به درِ ورود برمی‌گردد و رمز می‌خواهد. " +
                "کاری که نیمه‌کاره مانده ذخیره نمی‌شود."
        )
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // A chip is selected only when its minute count equals the current value exactly, so a
            // value not among the options leaves every chip unselected.
            idleLockOptions.forEach { option ->
                FilterChip(
                    selected = minutes == option.minutes,
                    onClick = { DeskIdle.setMinutes(settings, option.minutes) },
                    label = { Text(option.title) },
                )
            }
        }
    }
}

@Composable
private fun SupportCard() {
    AppCard {
        CardTitle("پشتیبانی")
        // SettingRow copies its whole text, so the copied string includes the label in front of
        // the contact value.
        SettingRow("واتساپ ${AppVersion.SUPPORT_WHATSAPP}", copy = true)
        SettingRow("تلفن ${AppVersion.SUPPORT_PHONE}", copy = true)
        SettingRow("آی‌دی تلگرام ${AppVersion.SUPPORT_TELEGRAM_ID}", copy = true)
        SettingRow("ایمیل support@mail.example", copy = true)
        CardHint(AppVersion.SUPPORT_NOTES)
        // The Boolean from openSupportMail is ignored here, so when no mail client can be opened
        // the click shows nothing.
        OutlinedButton(
            onClick = { openSupportMail() },
            modifier = Modifier.fillMaxWidth(),
            shape = pillShape,
        ) { Text("ارسالِ ایمیل") }
    }
}

/** Opens the platform mail client pre-filled with the support address. */
private fun openSupportMail(): Boolean = runCatching {
    // Both the Desktop API and its MAIL action are checked, and false is returned without any
    // attempt when either is unavailable.
    if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) {
        false
    } else {
        // URLEncoder form-encodes a space as '+', which a mailto subject keeps as a literal plus
        // sign. Replacing it turns "a b" into "a%20b" instead of "a+b".
        val subject = URLEncoder.encode(
            "پشتیبانی خیاط‌یار — ${AppVersion.supportLine()}", Charsets.UTF_8,
        ).replace("+", "%20")
        // Any exception from building the URI or launching the client is caught by runCatching and
        // becomes false through getOrDefault.
        Desktop.getDesktop().mail(URI("mailto:support@mail.example?subject=$subject"))
        true
    }
}.getOrDefault(false)

/** Copy text to the system clipboard. */
fun copyText(text: String) {
    // Clipboard errors are swallowed, and the function returns nothing, so callers cannot tell
    // whether the copy took place.
    runCatching {
        Toolkit.getDefaultToolkit().systemClipboard.setContents(StringSelection(text), null)
    }
}

/**
 * Full data reset, gated by a type-to-confirm dialog. The dialog explains
 * that a full backup is written and checked first, and nothing is deleted
 * if that fails.
 */
@Composable
private fun ResetCard(repo: Repo, role: UserRole) {
    val settings = LocalSettings.current
    // The scope belongs to this composition, so the reset coroutine is tied to the card's lifetime
    // in composition.
    val scope = rememberCoroutineScope()
    // asking shows the dialog, working is true from confirm until DesktopReset.run returns, and
    // result holds the last outcome's message and error flag.
    val asking = remember { mutableStateOf(false) }
    val working = remember { mutableStateOf(false) }
    val result = remember { mutableStateOf<Pair<String, Boolean>?>(null) } // message, isError

    AppCard(Modifier, badSoft, false) {
        Text(
            "پاک‌کردنِ کارها و حساب‌ها",
            color = MaterialTheme.colorScheme.onErrorContainer,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            "برای وقتی که آزمایش تمام شده و می‌خواهید با دفترِ تمیز شروع کنید. " +
                "سفارش‌ها، فروش‌ها، خریدها، دفتر کل، اسناد، انبار، حضور و غیاب و عکس‌ها پاک می‌شوند. " +
                "خیاط‌ها، ناظرها، کارکنان، پارچه‌ها، رنگ‌ها، سایزها، طرح‌ها، خرج‌کاره‌ها و مشتری‌ها با اندازه‌هایشان می‌مانند.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onErrorContainer,
        )
        // Nothing shows before the first run. The old message is also hidden during a run, because
        // confirm clears result before launching.
        result.value?.let { (msg, isError) ->
            Text(
                msg,
                color = if (isError) bad else MaterialTheme.colorScheme.onErrorContainer,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.SemiBold,
            )
        }
        // This button only opens the dialog. It stays disabled while a run is in progress.
        OutlinedButton(
            onClick = { asking.value = true },
            modifier = Modifier.fillMaxWidth(),
            enabled = !working.value,
            shape = pillShape,
        ) { Text("پاک کردنِ کارها و حساب‌ها") }
    }

    // typed is remembered inside this branch, so closing the dialog drops what was typed and
    // reopening it starts with an empty field.
    if (asking.value) {
        val typed = remember { mutableStateOf("") }
        val phrase = "پاک کن"
        // A dismiss request closes the dialog only when no run is in progress.
        AppAlertDialog(
            onDismissRequest = { if (!working.value) asking.value = false },
            title = { Text("پاک‌کردنِ کارها و حساب‌ها") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text("این کار برگشت ندارد.", color = bad, fontWeight = FontWeight.SemiBold)
                    Text(
                        "پیش از پاک‌کردن، یک پشتیبانِ کاملِ خودکار در پوشهٔ «backups» کنارِ دفتر نوشته و سنجیده می‌شود. " +
                            "اگر نوشته یا سنجیده نشود، هیچ چیزی پاک نمی‌شود.",
                        style = MaterialTheme.typography.bodySmall,
                    )
                    OutlinedTextField(
                        value = typed.value,
                        onValueChange = { typed.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !working.value,
                        label = { Text("«$phrase» را بنویسید") },
                        singleLine = true,
                    )
                }
            },
            confirmButton = {
                val ok = typed.value.trim() == phrase && !working.value
                TextButton(
                    enabled = ok,
                    onClick = {
                        val confirmed = typed.value
                        asking.value = false
                        working.value = true
                        result.value = null
                        scope.launch {
                            // The text is read before the dialog closes and is passed exactly as
                            // typed. The button's gate compares it only after trimming, so
                            // surrounding spaces reach DesktopReset.run. The dialog was already
                            // hidden, working set and the old result cleared before this launch,
                            // so the card button stays disabled for the whole run.
                            val res = DesktopReset.run(repo, settings, role, confirmed)
                            // This line runs after DesktopReset.run returns on either path, so the
                            // card button is enabled again before the outcome text is set.
                            working.value = false
                            // On success the safety backup's path is shown after the message. On
                            // failure the text falls back from the message to a generic word.
                            result.value = res.fold(
                                onSuccess = { "پاک شد. ${it.safetyBackup.path}" to false },
                                onFailure = { (it.message ?: "خطا") to true },
                            )
                        }
                    },
                ) { Text("پاک کن") }
            },
            dismissButton = {
                TextButton(enabled = !working.value, onClick = { asking.value = false }) { Text("انصراف") }
            },
        )
    }
}

/** One line of text, with a button that copies it when [copy] is set. */
@Composable
private fun SettingRow(text: String, copy: Boolean = false) {
    // weight(1f) gives the text all the width the copy button leaves, so long contact lines wrap
    // instead of pushing the button out.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(text, Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
        // The notice is shown right after copyText returns, whatever the clipboard call did.
        if (copy) TextButton(onClick = { copyText(text); DeskNotices.show("کپی شد.") }) { Text("کپی") }
    }
}

/**
 * Pairs a minute count with the chip label shown for it.
 */
private class IdleLockOption(val minutes: Int, val title: String)

/**
 * Built once as a top-level value from DeskPrefs.IDLE_LOCK_CHOICES. A choice of 0 gets the off
 * label, and any other value gets its minute count formatted by fa followed by the minutes word.
 */
private val idleLockOptions = DeskPrefs.IDLE_LOCK_CHOICES.map {
    IdleLockOption(it, if (it == 0) "خاموش" else "${fa(it)} دقیقه")
}
