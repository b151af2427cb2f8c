/*
 * Shows short labels on rounded chips whose fill and text colours come from a tone, plus a count
 * badge that writes its number in Persian digits and turns coral when urgent.
 */
package com.brarirex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.brarirex.desktop.Hairline
import com.brarirex.desktop.bad
import com.brarirex.desktop.badSoft
import com.brarirex.desktop.brand
import com.brarirex.desktop.brandSoft
import com.brarirex.desktop.muted
import com.brarirex.ui.format.fa
import com.brarirex.ui.theme.pillShape

/**
 * Brand and Coral pair a soft fill with a strong text colour; Neutral is the quiet default.
 */
enum class PillTone { Brand, Coral, Neutral }

/** A short label on a rounded chip in the colours of [tone]. */
@Composable
fun Pill(text: String, tone: PillTone = PillTone.Neutral, modifier: Modifier = Modifier) {
    // Each tone gives a fill and a text colour; the when covers every tone, so a new tone will not
    // compile until it is added here.
    val (fill, color) = when (tone) {
        PillTone.Brand -> brandSoft to brand
        PillTone.Coral -> badSoft to bad
        PillTone.Neutral -> Hairline to muted
    }
    // The caller's modifier comes first, so its size or placement wraps the clipped, padded chip;
    // text is kept to one line.
    Text(
        text,
        modifier.clip(pillShape).background(fill).padding(horizontal = 10.dp, vertical = 3.dp),
        color = color,
        style = MaterialTheme.typography.labelMedium,
        maxLines = 1,
    )
}

/** A count badge in Persian digits; coral when [urgent]. */
@Composable
fun CountPill(count: Int, modifier: Modifier = Modifier, urgent: Boolean = false) =
    Pill(fa(count), if (urgent) PillTone.Coral else PillTone.Neutral, modifier)
