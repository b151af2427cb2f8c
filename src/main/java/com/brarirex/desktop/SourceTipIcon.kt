package com.brarirex.desktop

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarirex.data.DigestSource

/** A source's small help mark; what the figure is made of is told in the icon's content description. */
@Composable
internal fun SourceTipIcon(source: DigestSource) {
    // The formula exists only in contentDescription, so screen readers announce it while the
    // visible icon stays a bare 16dp mark.
    Icon(
        imageVector = Icons.AutoMirrored.Filled.HelpOutline,
        contentDescription = "از کجا آمده؟ ${source.formula}",
        modifier = Modifier.size(16.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
