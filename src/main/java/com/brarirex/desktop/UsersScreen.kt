/*
 * Lists the users from vm.users, each with a remove button, and below them a form that adds a user
 * with a name, a role and a PIN. Adding and removing both go through the view model, which returns
 * a message string; that string is shown in error colour, and null means success. The same add
 * lambda serves the button and the section's menu save, so both paths behave the same.
 */
package com.brarirex.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.brarirex.ui.components.AppScreen
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.AuthViewModel
import com.brarirex.ui.vm.UserRole
import com.brarirex.ui.vm.UsersViewModel
import kotlinx.coroutines.flow.Flow

/** The Users section: who may sign in, with their roles; add a user with a PIN, or remove one. */
@Composable
fun UsersScreen(vm: UsersViewModel, auth: AuthViewModel, role: UserRole, saves: Flow<DeskSection>) {
    val users by vm.users.collectAsState()
    // The signed-in user's state; it is passed to vm.remove along with the user being removed.
    val me by auth.ui.collectAsState()
    var name by remember { mutableStateOf("") }
    var newRole by remember { mutableStateOf(UserRole.SALES) }
    var pin by remember { mutableStateOf("") }
    // Null means there is nothing to show. Each add or remove overwrites the message, so a
    // successful action clears an older error.
    var message by remember { mutableStateOf<String?>(null) }
    // vm.add gets the new user's role and also the screen's own role. Only a null result clears
    // the name and PIN; newRole is kept for the next entry. On failure every field stays as typed.
    val add = {
        message = vm.add(name, newRole, pin, role)
        if (message == null) { name = ""; pin = "" }
    }
    AppScreen("کاربران", scroll = true) {
        users.forEach { u ->
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(u.name, Modifier.weight(1f), fontWeight = FontWeight.Medium)
                Text(u.role.title, Modifier.padding(horizontal = 12.dp))
                // The result replaces message, so a successful remove clears any earlier add
                // error.
                TextButton(onClick = { message = vm.remove(u, me) }) { Text("پاک کردن") }
            }
        }
        Text("کاربرِ تازه", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = { Text("نام") }, singleLine = true)
        // newRole starts as SALES, which passes the filter below for any role, so the default chip
        // is always offered.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Only the owner may hand out the owner's role.
            UserRole.entries.filter { it != UserRole.ADMIN || role == UserRole.ADMIN }.forEach { r ->
                FilterChip(selected = newRole == r, onClick = { newRole = r }, label = { Text(r.title) })
            }
        }
        // The masking only changes what is displayed; pin holds the plain text. Nothing here
        // checks its length or digits, and vm.add gets it as typed.
        OutlinedTextField(pin, { pin = it }, Modifier.fillMaxWidth(), label = { Text("رمز (۴ تا ۸ رقم)") },
            singleLine = true, visualTransformation = PasswordVisualTransformation())
        message?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Button(onClick = add) { Text("افزودن") }
    }
    // Hands the saves flow, the Users section and add to OnMenuSave. This lets the same add run
    // from outside the form, and it is placed after AppScreen.
    OnMenuSave(saves, DeskSection.Users, add)
}
