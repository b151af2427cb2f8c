/*
 * Shows the backup-and-restore screen: a ledger card, a daily auto-backup card, a manual backup
 * card, a restore card, and cards for status and restart notices. The two action cards share the
 * message, isError and busy state. Each one opens a Swing file dialog on the IO dispatcher, runs
 * LocalBackup on IO, then writes the outcome back into Compose state. Restore reads the chosen
 * file as text and asks LocalBackup.classify for its family first, and only the AJBK family
 * reaches restoreFrom. The auto-backup card reads DesktopAutoBackup.status and stores a custom
 * folder through DeskPrefs.
 */
package com.brarirex.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Backup
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.brarirex.desktop.data.DeskPrefs
import com.brarirex.desktop.data.DesktopAutoBackup
import com.brarirex.desktop.data.LedgerStatusViewModel
import com.brarirex.desktop.data.dataDir
import com.brarirex.prefs.BackupPrefs
import com.brarirex.prefs.LocalSettings
import com.brarirex.ui.components.AppCard
import com.brarirex.ui.components.AppScreen
import com.brarirex.ui.format.PersianDate
import com.brarirex.ui.format.fa
import com.brarirex.ui.theme.pillShape
import java.awt.Desktop
import java.io.File
import javax.swing.JFileChooser
import javax.swing.filechooser.FileNameExtensionFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun BackupScreen(onBack: () -> Unit) {
    // Jobs started from this scope are cancelled when BackupScreen leaves composition.
    val scope = rememberCoroutineScope()
    // The backup and restore cards both write this one message, so the newer action replaces the
    // older result.
    var message by remember { mutableStateOf<String?>(null) }
    var isError by remember { mutableStateOf(false) }
    // While true, both action buttons are disabled, so a backup and a restore never run at the
    // same time from this screen.
    var busy by remember { mutableStateOf(false) }
    // Set only after a successful restore and never cleared on this screen, so the restart card
    // stays until the screen is recomposed from scratch.
    var needsRestart by remember { mutableStateOf(false) }
    // The factory lambda runs only when the current ViewModelStoreOwner has no
    // LedgerStatusViewModel yet, so later recompositions reuse the same instance.
    val ledgerVm: LedgerStatusViewModel = viewModel { LedgerStatusViewModel() }
    val ledger by ledgerVm.ui.collectAsState()

    AppScreen("پشتیبان و بازیابی", onBack) { pad ->
        Column(
            Modifier.padding(pad).fillMaxWidth()
                .verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            LedgerCard(ledger)
            AutoBackupCard()

            AppCard {
                // Declared inside the card so it can capture the screen's state. Cancelling the
                // save dialog gives a null file, which leaves the message null and only clears
                // busy.
                fun backupNow() {
                    scope.launch {
                        busy = true; isError = false; message = null
                        // The suggested name is today's Persian date formatted with dashes,
                        // followed by .ajb.
                        val suggested =
                            "دفتر-حساب-${PersianDate.today().formatPersian(dash = true)}.ajb"
                        // The modal dialog blocks, so it runs on IO rather than on the UI
                        // dispatcher.
                        val file = withContext(Dispatchers.IO) { chooseSave(suggested) }
                        if (file != null) {
                            val ok = withContext(Dispatchers.IO) {
                                // Any exception from backupTo counts as a failure, and the user
                                // sees only the fixed failure text, not the exception.
                                runCatching { LocalBackup.backupTo(file) }.isSuccess
                            }
                            isError = !ok
                            message =
                                if (ok) "پشتیبان در ${file.name} ذخیره شد. این فایل (همراه فایلی که رمزش را نگه می‌دارد) را در فلش/ابر جداگانه نگه دارید."
                                else "ایجاد پشتیبان ناموفق بود."
                        }
                        // Reached whether the dialog was cancelled or the backup failed, because
                        // runCatching keeps backupTo's exceptions from leaving the coroutine.
                        busy = false
                    }
                }
                Text("پشتیبانِ دَستی", fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium)
                Text(
                    "یک فایل .ajb می‌سازد که همهٔ اطلاعات و عکس‌ها را دارد. فقط همین فایل کافی است تا بعداً داده را پس بگیرید. این فایل را روی یک فلش یا Google Drive یا iCloud نگه دارید. هرچند وقت یکبار این پشتیبان را بگیرید تا داده جا نماند.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Button(
                    onClick = { backupNow() }, enabled = !busy,
                    modifier = Modifier.fillMaxWidth(), shape = pillShape,
                ) { Text("ساختنِ پشتیبان") }
            }

            AppCard {
                // The same state reset and busy handling as backupNow, but the file's family
                // decides whether restoreFrom is called at all.
                fun restore() {
                    scope.launch {
                        busy = true; isError = false; message = null
                        val file = withContext(Dispatchers.IO) { chooseOpen() }
                        if (file != null) {
                            // Only the AJBK family goes on to a restore. Every other family just
                            // sets an error message and returns, so the chosen file is never read
                            // further or changed. The read runs on the IO dispatcher, and a file that
                            // can't be read (null) gets its message like the other refusals.
                            val text = withContext(Dispatchers.IO) { runCatching { file.readText(Charsets.UTF_8) }.getOrNull() }
                            // A failed read gives null text, so the let never runs and the null
                            // branch reports an unreadable file.
                            when (text?.let { LocalBackup.classify(it) }) {
                                null -> { isError = true; message = "این فایل خوانده نشد." }
                                Family.IONOSPIN -> { isError = true; message = IonospinBackup.RENDERER_UNAVAILABLE }
                                Family.AZAD -> { isError = true; message = AzadBackup.RENDERER_UNAVAILABLE }
                                Family.LEGACY_SITE -> { isError = true; message = SiteBackup.STEP_NOTE }
                                Family.GENERIC -> { isError = true; message = GenericBackup.ROUTE_NOTE }
                                Family.AJBK -> {
                                    // An exception from restoreFrom is turned into a failed
                                    // RestoreResult, so the message-and-flag code below handles
                                    // every outcome the same way.
                                    val r = withContext(Dispatchers.IO) {
                                        runCatching { LocalBackup.restoreFrom(file) }
                                            .getOrElse { RestoreResult(false, "بازیابی انجام نشد.") }
                                    }
                                    var shown = r.message
                                    if (r.success) {
                                        needsRestart = true
                                        // Backslashes become slashes so that Windows-style paths
                                        // match too. For example, a\Mobile Documents\b.ajb becomes
                                        // a/Mobile Documents/b.ajb and gets the cloud-sync note.
                                        if (file.path.replace('\\', '/').contains("/Mobile Documents/")) {
                                            shown += " (این فایل از iCloud Drive است. اگر تازه آن را تغییر داده باشید ممکن است دانلود نشده یا نسخهٔ قدیمی همگام‌سازی شده باشد.)"
                                        }
                                    }
                                    // Set last, so that a success carries both the restart flag
                                    // and any extra note.
                                    isError = !r.success; message = shown
                                }
                                // The AJB and OTHER families get the same refusal as non-backups,
                                // so restoreFrom is never called for them.
                                Family.AJB, Family.OTHER -> { isError = true; message = "این فایل پشتیبان نیست." }
                            }
                        }
                        busy = false
                    }
                }
                Text("بازیابی از یک پشتیبان", fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium)
                Text(
                    "یک فایل .ajb انتخاب کنید. فقط همین فایل لازم است تا همهٔ اطلاعات و عکس‌ها پس گرفته شوند. پشتیبانِ سایت مال من (ionospin و azad) و فایلِ سابقهٔ قدیمی فعلاً در این نسخه باز نمی‌شوند (فرایند رمزگشایی آن‌ها در این نسخه در دسترس نیست)؛ اگر آن را انتخاب کنید، به‌روشنی گفته می‌شود و پاک نمی‌شود.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Button(
                    onClick = { restore() }, enabled = !busy,
                    modifier = Modifier.fillMaxWidth(), shape = pillShape,
                ) { Text("انتخاب فایلِ پشتیبان") }
            }

            // The message card appears only when message is non-null, and it is coloured bad when
            // isError is true.
            message?.let { msg ->
                AppCard {
                    Text(msg,
                        style = MaterialTheme.typography.bodyMedium,
                        color = if (isError) bad else MaterialTheme.colorScheme.onSurface)
                }
            }
            // Shown alongside the message card after a successful restore.
            if (needsRestart) {
                AppCard {
                    Text(
                        "فایل تازه در دیسکِ این سیستم کنار گذاشته شد. برای بارگذاری شدن آن در صفحه‌ها، یک بار برنامه را ببندید و دوباره باز کنید.",
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}

/** The wording for the time of the last automatic backup, or that none has been taken yet. */
fun lastAutoText(lastAuto: Long): String =
    if (lastAuto > 0L) "آخرین پشتیبانِ خودکار: ${PersianDate.shortWithTime(lastAuto)}"
    else "هنوز پشتیبانِ خودکاری گرفته نشده."

/** Daily automatic backup: last run, run now, and the choice of the backup folder. */
@Composable
private fun AutoBackupCard() {
    val settings = LocalSettings.current
    val scope = rememberCoroutineScope()
    val status by DesktopAutoBackup.status.collectAsState()
    // Held in local state and updated by the folder buttons, so the path shown changes right away
    // without reading settings again.
    var folder by remember { mutableStateOf(DesktopAutoBackup.folder(settings)) }
    // Custom means the stored folder setting is non-blank, and the reset button below writes an
    // empty value to clear it.
    var custom by remember { mutableStateOf(DeskPrefs.backupFolder(settings).isNotBlank()) }
    // Re-read the stored timestamp whenever the auto-backup status changes.
    val lastAuto = remember(status) { BackupPrefs.lastAuto(settings) }

    AppCard {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The null content description leaves the icon out of accessibility, since the title
            // beside it carries the meaning.
            Icon(Icons.Default.Backup, null, Modifier.size(20.dp), tint = brand)
            Text("پشتیبانِ خودکارِ روزانه", fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium)
        }
        Text(
            "هر روز یک پشتیبانِ کامل، با عکس‌ها، خودش گرفته می‌شود: سرِ باز شدنِ برنامه اگر از آخرینش ۲۴ ساعت گذشته باشد، و بعد هر ۲۴ ساعت تا وقتی برنامه باز است. هر پشتیبان پس از نوشتن باز و سنجیده می‌شود. " +
                fa(DesktopAutoBackup.KEEP) + " تای آخر نگه داشته می‌شوند.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        // A timestamp of zero or less is treated as no backup yet and drawn in the muted colour.
        Text(
            lastAutoText(lastAuto),
            color = if (lastAuto > 0L) brand else muted,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyMedium
        )
        // The photo suffix appears only when the run included photos. With 3 photos the file name
        // gets the count appended, and with 0 the name stands alone.
        status.last?.let { run ->
            Text(
                run.file.name + (if (run.photos > 0) " — همراهِ ${fa(run.photos)} عکس" else ""),
                Modifier.fillMaxWidth(),
                color = muted,
                textAlign = TextAlign.End,
                style = MaterialTheme.typography.labelSmall.copy(textDirection = TextDirection.Ltr)
            )
            // Warns that this run wrote to the default folder because the chosen one could not be
            // used.
            if (run.usedFallback) {
                Text(
                    "پوشهٔ انتخاب‌شده در دسترس نبود؛ پشتیبان در پوشهٔ پیش‌فرض نوشته شد.",
                    color = bad,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
        // Shown independently of the last-run line, so both can appear at once.
        status.error?.let {
            Text("آخرین پشتیبانِ خودکار گرفته نشد: $it", color = bad,
                style = MaterialTheme.typography.bodySmall)
        }
        Text(
            if (custom) "پوشه (انتخابِ شما):" else "پوشه (پیش‌فرض، کنارِ دفتر):",
            color = muted,
            style = MaterialTheme.typography.labelMedium
        )
        Text(
            folder.absolutePath,
            Modifier.fillMaxWidth(),
            color = muted,
            textAlign = TextAlign.End,
            style = MaterialTheme.typography.labelSmall.copy(textDirection = TextDirection.Ltr)
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Disabled while status.running is true, which keeps a second manual run from starting
            // from this button.
            Button(
                onClick = { scope.launch { DesktopAutoBackup.runNow(settings) } },
                modifier = Modifier.weight(1f), enabled = !status.running, shape = pillShape,
            ) { Text(if (status.running) "در حالِ پشتیبان‌گیری…" else "همین حالا پشتیبان بگیر") }
            OutlinedButton(
                onClick = {
                    val picked = chooseFolder(folder)
                    if (picked != null) {
                        // The preference is written first, so the folder shown always matches what
                        // DesktopAutoBackup will read.
                        DeskPrefs.setBackupFolder(settings, picked.absolutePath)
                        folder = picked
                        custom = true
                    }
                },
                modifier = Modifier.weight(1f), shape = pillShape,
            ) { Text("انتخابِ پوشه") }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = { openFolder(folder) }) { Text("باز کردنِ پوشه") }
            if (custom) {
                // After the stored value is cleared, DesktopAutoBackup.folder is asked again, so
                // the folder shown is whatever it resolves as the default.
                TextButton(onClick = {
                    DeskPrefs.setBackupFolder(settings, "")
                    folder = DesktopAutoBackup.folder(settings)
                    custom = false
                }) { Text("برگشت به پیش‌فرض") }
            }
        }
        Text(
            "پوشه‌ای در iCloud Drive یا OneDrive، پشتیبان را از خودِ کامپیوتر هم بیرون می‌برد؛ اگر دیسک بسوزد، حساب‌ها از دست نمی‌روند.",
            color = muted,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/** A simple save dialog, defaulting to the app data folder. Returns the chosen file. */
internal fun chooseSave(suggestedName: String): File? {
    // The dialog opens in the app data directory, and the suggested name is pre-filled relative to
    // it.
    val chooser = JFileChooser(dataDir()).apply {
        dialogTitle = "جای ذخیرهٔ پشتیبان"
        selectedFile = File(suggestedName)
        // The filter only limits which files are listed. It does not force the name the user
        // types.
        fileFilter = FileNameExtensionFilter("پشتیبانِ خیاط‌یار (*.ajb)", "ajb")
    }
    // Cancel and error both return null, and the caller treats null as "do nothing".
    if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) return null
    val selected = chooser.selectedFile ?: return null
    // Ensure the extension if the user typed a bare name.
    return if (selected.name.contains('.')) selected else File(selected.parentFile, "${selected.name}.ajb")
}

/** A simple open dialog, defaulting to the app data folder. */
internal fun chooseOpen(): File? {
    // No extension or content check happens here, because restore classifies the file's text after
    // it is chosen.
    val chooser = JFileChooser(dataDir()).apply {
        dialogTitle = "فایلِ پشتیبان را انتخاب کنید"
        fileFilter = FileNameExtensionFilter("پشتیبانِ خیاط‌یار (*.ajb)", "ajb")
    }
    if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return null
    return chooser.selectedFile
}

/** A native folder picker. Returns a chosen, writable folder or null. */
private fun chooseFolder(current: File): File? {
    // Falls back to the data directory when the current folder is not an existing directory, for
    // example a default folder not yet created.
    val start = if (current.isDirectory) current else dataDir()
    val chooser = JFileChooser(start).apply {
        dialogTitle = "پوشهٔ پشتیبانِ خودکار"
        fileSelectionMode = JFileChooser.DIRECTORIES_ONLY
    }
    if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return null
    val picked = chooser.selectedFile ?: return null
    // A pick that is not a directory, or that cannot be written, shows a notice and returns null,
    // so the caller keeps its previous folder.
    if (!picked.isDirectory || !picked.canWrite()) {
        DeskNotices.show("در این پوشه نمی‌شود نوشت؛ پوشهٔ دیگری انتخاب کنید.")
        return null
    }
    return picked
}

/** Open a folder in the OS file manager. */
private fun openFolder(dir: File) {
    runCatching {
        // The folder is created first so a default folder that doesn't exist yet can still be
        // opened. The result of mkdirs is ignored when the folder already exists.
        dir.mkdirs()
        // On platforms without Desktop support nothing opens and no notice is shown. The notice
        // appears only when mkdirs or open throws.
        if (Desktop.isDesktopSupported()) Desktop.getDesktop().open(dir)
    }.onFailure { DeskNotices.show("پوشه باز نشد.") }
}
