/*
 * Draws a rounded, full-width card whose children stack 8 dp apart, with an optional hairline edge
 * and an optional click handler.
 */
package com.brarirex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.brarirex.desktop.Hairline
import com.brarirex.desktop.cardBg
import com.brarirex.ui.theme.Radius

/** A full-width card of [color], with a hairline edge when [border]; clickable when [onClick] is given. */
@Composable
fun AppCard(
    modifier: Modifier = Modifier,
    color: Color = cardBg,
    border: Boolean = true,
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The same shape clips, fills and outlines, so the edge follows the rounded corners.
    val shape = RoundedCornerShape(Radius.lg)
    // Order counts: clip comes before background so the fill is rounded, and clickable comes
    // before padding so the whole card, padding included, takes clicks.
    Column(
        modifier.fillMaxWidth().clip(shape).background(color)
            .then(if (border) Modifier.border(1.dp, Hairline, shape) else Modifier)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        content = content,
    )
}
