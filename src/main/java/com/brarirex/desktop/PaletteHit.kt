/*
 * Holds a title, a kind label and a callback that opens it.
 */
package com.brarirex.desktop

data class PaletteHit(val title: String, val kind: String, val open: () -> Unit)
