package com.brarirex.desktop

import androidx.compose.runtime.Composable
import com.brarirex.ui.nav.DeskSection

/** A dashboard card with its grid column, its section and an extra gate. */
internal class DashCard(
    val column: Int,
    val section: DeskSection,
    val extraGate: Boolean = true,
    val body: @Composable () -> Unit,
)
