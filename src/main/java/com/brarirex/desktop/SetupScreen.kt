/*
 * Runs first-time setup: while auth.ui reports needsSetup, it asks for the owner's name and a PIN
 * typed twice. Otherwise it shows only a note that the owner already exists. The two PINs are
 * compared here before auth.createOwner is called, and whatever that call returns becomes the
 * error shown under the fields.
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.brarirex.ui.components.AppScreen
import com.brarirex.ui.vm.AuthViewModel

/** First run: sets up the owner (name and PIN). Once an owner exists it says so. */
@Composable
fun SetupScreen(auth: AuthViewModel) {
    val ui by auth.ui.collectAsState()
    var name by remember { mutableStateOf("") }
    var pin by remember { mutableStateOf("") }
    var again by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    AppScreen("راه‌اندازی", scroll = true) {
        // The return leaves only the AppScreen content lambda, so the form is skipped on any
        // recomposition where needsSetup is false.
        if (!ui.needsSetup) {
            Text("مالکِ این کارگاه ثبت شده است. کاربرانِ دیگر را در بخشِ «کاربران» بسازید.")
            return@AppScreen
        }
        Text("اولین بار است که برنامه باز می‌شود. نام و رمزِ مالکِ کارگاه را بنویسید.")
        OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = { Text("نامِ مالک") }, singleLine = true)
        OutlinedTextField(pin, { pin = it }, Modifier.fillMaxWidth(), label = { Text("رمز (۴ تا ۸ رقم)") },
            singleLine = true, visualTransformation = PasswordVisualTransformation())
        OutlinedTextField(again, { again = it }, Modifier.fillMaxWidth(), label = { Text("تکرارِ رمز") },
            singleLine = true, visualTransformation = PasswordVisualTransformation())
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // A mismatch stops before createOwner is called. Length and digit rules are not checked on
        // this screen, and a null result from createOwner clears the error.
        Button(onClick = {
            error = if (pin != again) "دو رمز یکی نیستند." else auth.createOwner(name, pin)
        }) { Text("ثبتِ مالک") }
    }
}
