/*
 * Three fixed dp spacing values, each double the last.
 */
package com.brarirex.ui.components

import androidx.compose.ui.unit.dp

/** Spacing steps. */
object Space {
    val xs = 4.dp
    val sm = 8.dp
    val lg = 16.dp
}
