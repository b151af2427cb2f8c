package com.brarirex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brarirex.desktop.Hairline
import com.brarirex.desktop.cardBg

/** A raised pane of [shape]: shadow, a [top]-to-[bottom] fill, a [tint] over it and a hairline edge. */
fun Modifier.glassSurface(shape: Shape, top: Color, bottom: Color, tint: Color, elevation: Dp): Modifier =
    shadow(elevation, shape)
        .clip(shape)
        .background(Brush.verticalGradient(listOf(top, bottom)))
        .background(tint)
        .border(1.dp, Hairline, shape)

/** A card-coloured pane of [shape] at [tintAlpha] opacity. */
fun Modifier.glass(shape: Shape, tintAlpha: Float): Modifier =
    glassSurface(shape, cardBg.copy(alpha = tintAlpha), cardBg.copy(alpha = tintAlpha), Color.Transparent, 12.dp)
