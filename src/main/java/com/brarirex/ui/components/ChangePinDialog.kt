/*
 * Collects the current PIN and the new PIN twice in remembered text state and shows any error
 * under the fields. On save, differing new entries are rejected without calling auth; otherwise
 * changePin's result becomes the error, where null means success and closes the dialog. The error
 * stays shown while the user types, until the next save.
 */
package com.brarirex.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.brarirex.ui.vm.AuthViewModel

/** Changes the signed-in user's PIN: the current one, then the new one twice. */
@Composable
fun ChangePinDialog(auth: AuthViewModel, onDismiss: () -> Unit) {
    // Remembered state survives recomposition but starts empty again whenever the dialog leaves
    // and re-enters composition.
    var current by remember { mutableStateOf("") }
    var new by remember { mutableStateOf("") }
    var again by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    // Dismissing by clicking outside or pressing Close saves nothing.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("تغییرِ رمز") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // All three fields mask their input and accept a single line.
                OutlinedTextField(current, { current = it }, label = { Text("رمزِ فعلی") }, singleLine = true,
                    visualTransformation = PasswordVisualTransformation())
                OutlinedTextField(new, { new = it }, label = { Text("رمزِ تازه") }, singleLine = true,
                    visualTransformation = PasswordVisualTransformation())
                OutlinedTextField(again, { again = it }, label = { Text("تکرارِ رمزِ تازه") }, singleLine = true,
                    visualTransformation = PasswordVisualTransformation())
                // Shown only when the last save failed; a successful save closes the dialog, so it
                // never shows stale here.
                error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                error = if (new != again) "دو رمزِ تازه یکی نیستند." else auth.changePin(current, new)
                if (error == null) onDismiss()
            }) { Text("ذخیره") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("بستن") } },
    )
}
