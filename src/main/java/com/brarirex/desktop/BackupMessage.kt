/*
 * Shows a message as body text in a column, colored with the theme's error color while the shared
 * flag is true.
 */
package com.brarirex.desktop

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ColumnScope.BackupMessage(
    m: String,
    isError: MutableState<Boolean>,
) {
    Text(
        m,
        style = MaterialTheme.typography.bodyMedium,
        color = if (isError.value) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
    )
}
