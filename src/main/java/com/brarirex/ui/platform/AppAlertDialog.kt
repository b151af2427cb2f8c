package com.brarirex.ui.platform

import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable

/** The app's alert dialog; the parameters come in the order the callers pass them. */
@Composable
fun AppAlertDialog(
    onDismissRequest: () -> Unit,
    text: @Composable () -> Unit,
    confirmButton: @Composable () -> Unit,
    title: @Composable (() -> Unit)? = null,
    dismissButton: @Composable (() -> Unit)? = null,
) = AlertDialog(
    onDismissRequest = onDismissRequest,
    confirmButton = confirmButton,
    dismissButton = dismissButton,
    title = title,
    text = text,
)
