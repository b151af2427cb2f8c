/*
 * Signs a user in by choosing a name chip and typing a PIN, or shows SetupScreen instead when the
 * view model reports that no user exists yet. The chosen user id, the PIN and the error text are
 * local state. The submit lambda checks these in order: no choice shows an error, a PIN accepted
 * by signIn clears the form and calls onDone, and a refused PIN clears the field and shows an
 * error.
 */
package com.brarirex.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.brarirex.desktop.SetupScreen
import com.brarirex.ui.vm.AuthViewModel

/** The sign-in page: pick who you are and type your PIN. On the first run it sets up the owner instead. */
@Composable
fun LoginScreen(vm: AuthViewModel, onDone: () -> Unit) {
    val ui by vm.ui.collectAsState()
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        if (ui.needsSetup) {
            // Nothing else is drawn while setup is needed, because the box content returns here.
            SetupScreen(vm)
            return@Box
        }
        // users() is a plain call rather than a flow, so it is re-read whenever ui changes, for
        // example after the owner is created.
        val users = remember(ui) { vm.users() }
        // Preselects the user only when exactly one exists; with zero or several users,
        // singleOrNull gives null and the user must pick. Keyed on users, so a new list resets the
        // choice.
        var chosen by remember(users) { mutableStateOf(users.singleOrNull()?.id) }
        var pin by remember { mutableStateOf("") }
        var error by remember { mutableStateOf<String?>(null) }
        val submit = {
            val id = chosen
            when {
                // Checked first, so signIn is never called without an id.
                id == null -> error = "نامِ خود را انتخاب کنید."
                // Success clears the PIN and the error before onDone moves on.
                vm.signIn(id, pin) -> { pin = ""; error = null; onDone() }
                else -> { pin = ""; error = "رمز درست نیست." }
            }
        }
        Column(Modifier.padding(24.dp).widthIn(max = 420.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text("ورود به خیاط‌یار", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                users.forEach { u ->
                    FilterChip(selected = chosen == u.id, onClick = { chosen = u.id; error = null }, label = { Text(u.name) })
                }
            }
            OutlinedTextField(
                pin, { pin = it }, Modifier.fillMaxWidth(), label = { Text("رمز") }, singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
            )
            error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Button(onClick = submit) { Text("ورود") }
        }
    }
}
