/*
 * Fills the space of a section the current role may not open with a centred message and a button
 * that calls onHome.
 */
package com.brarirex.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarirex.desktop.ink
import com.brarirex.ui.theme.pillShape

/** Shown in place of a section the signed-in role may not open. */
@Composable
fun NoAccessNotice(onHome: () -> Unit) {
    // The message and button are centred as a group, 12 dp apart.
    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("به این بخش دسترسی ندارید.", color = ink, style = MaterialTheme.typography.titleMedium)
        // Uses the shared pill shape so it matches the Pill chips.
        Button(onClick = onHome, shape = pillShape) { Text("برگشت به خانه") }
    }
}
