/*
 * Builds the sidebar's account footer from the auth view model's UI state: an avatar initial, the
 * account name, a role pill, change-PIN and sign-out buttons, and a clickable version label. A
 * local flag opens and closes the PIN dialog, and sign-out calls the view model directly. With a
 * null view model only the version label appears.
 */
package com.brarirex.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.brarirex.AppVersion
import com.brarirex.ui.components.ChangePinDialog
import com.brarirex.ui.components.Pill
import com.brarirex.ui.components.PillTone
import com.brarirex.ui.components.Space
import com.brarirex.ui.components.accountName
import com.brarirex.ui.components.accountRole
import com.brarirex.ui.theme.pillShape
import com.brarirex.ui.vm.AuthViewModel

/**
 * Account block pinned to the **bottom of the sidebar** — who's at this terminal, their
 * role, change-PIN, sign-out, and the app version.
 */
@Composable
fun AccountFooter(
    auth: AuthViewModel?,
    /** Opens the About/version screen. */
    onAbout: () -> Unit,
) {
    // Whether the change-PIN dialog is open; remember keeps it across recompositions, but it
    // resets if the footer leaves composition.
    var changing by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxWidth().padding(top = Space.sm), verticalArrangement = Arrangement.spacedBy(Space.sm)) {
        if (auth != null) {
            // Collected as state so the name, role pill and tone recompose whenever the view model
            // publishes new UI state.
            val ui by auth.ui.collectAsState()
            val name = accountName(ui)
            Row(
                Modifier.fillMaxWidth().clip(pillShape).background(bg.copy(alpha = 0.7f))
                    .padding(horizontal = Space.sm, vertical = Space.sm),
                verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Box(Modifier.size(30.dp).clip(CircleShape).background(brandSoft), contentAlignment = Alignment.Center) {
                    // Shows only the first character of the name, so an empty name leaves the
                    // circle blank.
                    Text(name.take(1), color = brand, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge)
                }
                // Weight 1f gives the name the space between avatar and pill, and maxLines 1 with
                // an ellipsis stops a long name from pushing the pill out.
                Text(name, Modifier.weight(1f), color = ink, fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis, maxLines = 1, style = MaterialTheme.typography.bodyMedium)
                // Managers get the coral tone and every other access level gets the brand tone.
                Pill(accountRole(ui), tone = if (ui.access.isManager) PillTone.Coral else PillTone.Brand)
            }
            // Lets the second button wrap below the first when the sidebar is too narrow for both.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(2.dp)) {
                TextButton(onClick = { changing = true }) {
                    Text(tr("Change PIN", "پټنوم بدل کړئ", "تغییر پین"), color = muted,
                        style = MaterialTheme.typography.labelMedium)
                }
                // Signs out at once, with no confirmation step.
                TextButton(onClick = { auth.logout() }) {
                    Text(tr("Sign out", "وتل", "خروج"), color = muted,
                        style = MaterialTheme.typography.labelMedium)
                }
            }
            // Composed only while the flag is set, and dismissing clears it.
            if (changing) ChangePinDialog(auth = auth, onDismiss = { changing = false })
        }
        // Version at the very bottom — opens About. Shown even when there is no auth.
        val ver = AppVersion.short()
        // Non-release builds show the version in the error colour. Clip comes before clickable so
        // the ripple stays inside the pill, and padding after it so the whole padded area takes
        // clicks.
        Text(
            ver,
            color = if (AppVersion.isRelease()) muted else MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.clip(pillShape).clickable(onClick = onAbout).padding(horizontal = 8.dp, vertical = 4.dp),
        )
    }
}

/**
 * Picks the label in the app's language. The app speaks Persian; the English and Pashto forms
 * are kept beside it.
 */
@Suppress("UNUSED_PARAMETER")
internal fun tr(en: String, ps: String, fa: String): String = fa
