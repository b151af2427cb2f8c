/*
 * Shows the last licence status, plus the holder and key from the view model's ui state. An editor
 * changes both and submits through the button or the menu save, while others see them read-only.
 */
package com.brarirex.desktop

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.brarirex.licence.LicenceState
import com.brarirex.ui.components.AppScreen
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.LicenceViewModel
import kotlinx.coroutines.flow.Flow

/** The licence page: the last answer of the licence server, and the details (editable by [canEdit]). */
@Composable
fun LicenceScreen(vm: LicenceViewModel, canEdit: Boolean, saves: Flow<DeskSection>) {
    val ui by vm.ui.collectAsState()
    val status by vm.status.collectAsState()
    AppScreen("مجوز", scroll = true) {
        Text(
            when (status?.state) {
                null -> "مجوز هنوز خوانده نشده است."
                LicenceState.VALID -> "مجوز تأیید شده است."
                LicenceState.REFUSED -> "مجوز پذیرفته نشد."
                LicenceState.UNREACHABLE -> "سرورِ مجوز جواب نداد."
            },
            fontWeight = FontWeight.SemiBold,
            color = if (status?.needsBanner == false) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error,
        )
        status?.let { Text(it.message, style = MaterialTheme.typography.bodySmall) }
        if (canEdit) {
            OutlinedTextField(ui.holder, vm::setHolder, Modifier.fillMaxWidth(), label = { Text("نامِ کارگاه") }, singleLine = true)
            OutlinedTextField(ui.key, vm::setKey, Modifier.fillMaxWidth(), label = { Text("کلیدِ مجوز") }, singleLine = true)
            // Disabled while busy, with the label saying the server is being asked.
            Button(onClick = vm::submit, enabled = !ui.busy) { Text(if (ui.busy) "در حالِ پرسیدن…" else "ثبت و بررسی") }
        } else {
            // A blank value shows as a dash.
            Text("نامِ کارگاه: " + ui.holder.ifBlank { "—" })
            Text("کلیدِ مجوز: " + ui.key.ifBlank { "—" })
            Text("فقط مالک می‌تواند جزئیاتِ مجوز را تغییر دهد.", style = MaterialTheme.typography.bodySmall)
        }
    }
    // Same guards as the button: nothing is sent for a reader without edit rights, or while a
    // check is running.
    OnMenuSave(saves, DeskSection.Licence) { if (canEdit && !ui.busy) vm.submit() }
}
