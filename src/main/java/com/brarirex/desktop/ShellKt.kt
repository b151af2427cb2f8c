package com.brarirex.desktop

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brarirex.ui.components.CountPill
import com.brarirex.ui.theme.pillShape

// Group header row: a title, an optional count pill and a collapse/expand icon when toggling is allowed.
@Composable
private fun GroupHeader(
    title: String,
    collapsed: Boolean,
    canToggle: Boolean,
    hiddenCount: Int,
    hiddenUrgent: Boolean,
    onToggle: () -> Unit,
) {
    // Modifier order matters: clipping before clickable keeps the touch ripple inside the pill
    // shape, and the inner padding after clickable keeps the padded area tappable.
    Row(
        Modifier.fillMaxWidth().padding(top = 12.dp, bottom = 2.dp)
            .clip(pillShape)
            .then(if (canToggle) Modifier.clickable(onClick = onToggle) else Modifier)
            .padding(horizontal = 12.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 makes the title take the spare width, so the pill and icon sit at the row's
        // end.
        Text(
            title,
            style = MaterialTheme.typography.labelMedium,
            color = muted,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.weight(1f),
        )
        // Zero or negative counts show no pill.
        if (hiddenCount > 0) {
            CountPill(
                hiddenCount,
                Modifier.padding(end = 8.dp),
                hiddenUrgent,
            )
        }
        if (canToggle) {
            // The spoken description names the title and changes with the collapsed state.
            Icon(
                if (collapsed) Icons.Default.ExpandMore else Icons.Default.ExpandLess,
                contentDescription = if (collapsed) "باز کردنِ $title" else "جمع کردنِ $title",
                tint = muted,
                modifier = Modifier.size(18.dp),
            )
        }
    }
}
