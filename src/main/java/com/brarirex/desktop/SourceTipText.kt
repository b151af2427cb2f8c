/*
 * Renders a source's formula as a small tooltip-style caption, using the same question prefix that
 * the help icon puts in its content description.
 */
package com.brarirex.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.brarirex.data.DigestSource
import com.brarirex.ui.components.Space
import com.brarirex.ui.theme.Radius

/** شرحِ مصرفِ یک منبع: «از کجا آمده». */
@Composable
internal fun SourceTipText(source: DigestSource) {
    // Width is capped at 320 dp so long formulas wrap. Clip comes before background so the
    // inverse-surface fill gets rounded corners, and padding comes after it so the text sits
    // inside the fill.
    Text(
        "از کجا آمده؟ ${source.formula}",
        modifier =
            Modifier.widthIn(max = 320.dp)
                .clip(RoundedCornerShape(Radius.sm))
                .background(MaterialTheme.colorScheme.inverseSurface)
                .padding(Space.sm),
        color = MaterialTheme.colorScheme.inverseOnSurface,
        style = MaterialTheme.typography.bodySmall,
    )
}
