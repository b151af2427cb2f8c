/*
 * Supplies the desktop's shared look: DeskBackdrop paints the bg fill plus two faded radial glows
 * tinted by the theme, and deskGlass wraps glassSurface with translucent cardBg fills and a light
 * brand tint so panes share one surface.
 */
package com.brarirex.desktop

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brarirex.ui.components.glassSurface

/**
 * Desktop backdrop: the [bg] fill with two soft radial glows drawn from the theme's
 * primary and secondary container colors.
 */
@Composable
internal fun DeskBackdrop(modifier: Modifier = Modifier) {
    // Shadows the package-level brand within this function, so the glow follows the theme's
    // primaryContainer rather than the brand used by deskGlass.
    val brand = MaterialTheme.colorScheme.primaryContainer
    val cool = MaterialTheme.colorScheme.secondaryContainer
    Canvas(modifier.fillMaxSize().background(bg)) {
        // The gradient radius matches the circle radius, so the glow fades fully to transparent at
        // its edge; on a 1000×600 canvas it centres at (920, 48) with radius 450.
        drawCircle(
            Brush.radialGradient(
                listOf(brand.copy(alpha = 0.55f), Color.Transparent),
                center = Offset(size.width * 0.92f, size.height * 0.08f),
                radius = size.minDimension * 0.75f,
            ),
            radius = size.minDimension * 0.75f,
            center = Offset(size.width * 0.92f, size.height * 0.08f),
        )
        // The second, fainter glow sits near the bottom-left corner.
        drawCircle(
            Brush.radialGradient(
                listOf(cool.copy(alpha = 0.4f), Color.Transparent),
                center = Offset(size.width * 0.12f, size.height * 0.95f),
                radius = size.minDimension * 0.6f,
            ),
            radius = size.minDimension * 0.6f,
            center = Offset(size.width * 0.12f, size.height * 0.95f),
        )
    }
}

/** Shared pane surface: glass with a translucent card fill and a faint brand tint. */
internal fun Modifier.deskGlass(shape: Shape, elevation: Dp = 8.dp): Modifier =
    glassSurface(
        shape,
        cardBg.copy(alpha = 0.8f),
        cardBg.copy(alpha = 0.6f),
        brand.copy(alpha = 0.08f),
        elevation,
    )
