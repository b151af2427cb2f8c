/*
 * Holds the app's shared visual settings: corner radius steps, a pill shape, and AppTheme.
 * AppTheme builds a light Material color scheme from the app's own colors and puts the given font
 * family on every typography style. It then forces a right-to-left layout for everything inside
 * it.
 */
package com.brarirex.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.brarirex.desktop.Hairline
import com.brarirex.desktop.bad
import com.brarirex.desktop.badSoft
import com.brarirex.desktop.bg
import com.brarirex.desktop.brand
import com.brarirex.desktop.brandSoft
import com.brarirex.desktop.cardBg
import com.brarirex.desktop.ink
import com.brarirex.desktop.muted

/**
 * Corner radius steps from small to extra large.
 */
object Radius {
    val sm = 8.dp
    val md = 12.dp
    val lg = 16.dp
    val xl = 24.dp
}

/**
 * Corners at 50 percent give fully rounded ends at any height.
 */
val pillShape = RoundedCornerShape(percent = 50)

/** The app's Material theme in [fontFamily], laid out right-to-left for Persian. */
@Composable
fun AppTheme(fontFamily: FontFamily, content: @Composable () -> Unit) {
    // Color slots not named here keep lightColorScheme's defaults.
    val colors = lightColorScheme(
        primary = brand,
        primaryContainer = brandSoft,
        onPrimaryContainer = ink,
        secondaryContainer = brandSoft,
        error = bad,
        errorContainer = badSoft,
        onErrorContainer = ink,
        background = bg,
        onBackground = ink,
        surface = cardBg,
        onSurface = ink,
        onSurfaceVariant = muted,
        outlineVariant = Hairline,
    )
    MaterialTheme(colorScheme = colors, typography = Typography().withFont(fontFamily)) {
        // Provided inside MaterialTheme, so all content lays out right-to-left whatever the system
        // locale.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl, content = content)
    }
}

/**
 * Each style is copied with only its font family replaced, keeping the default sizes and weights.
 * A style left out of this list would keep the default font.
 */
private fun Typography.withFont(f: FontFamily) = Typography(
    displayLarge = displayLarge.copy(fontFamily = f),
    displayMedium = displayMedium.copy(fontFamily = f),
    displaySmall = displaySmall.copy(fontFamily = f),
    headlineLarge = headlineLarge.copy(fontFamily = f),
    headlineMedium = headlineMedium.copy(fontFamily = f),
    headlineSmall = headlineSmall.copy(fontFamily = f),
    titleLarge = titleLarge.copy(fontFamily = f),
    titleMedium = titleMedium.copy(fontFamily = f),
    titleSmall = titleSmall.copy(fontFamily = f),
    bodyLarge = bodyLarge.copy(fontFamily = f),
    bodyMedium = bodyMedium.copy(fontFamily = f),
    bodySmall = bodySmall.copy(fontFamily = f),
    labelLarge = labelLarge.copy(fontFamily = f),
    labelMedium = labelMedium.copy(fontFamily = f),
    labelSmall = labelSmall.copy(fontFamily = f),
)
