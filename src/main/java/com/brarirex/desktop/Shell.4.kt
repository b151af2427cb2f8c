package com.brarirex.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.brarirex.ui.components.CountPill
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.nav.icon
import com.brarirex.ui.theme.pillShape

/** One sidebar entry: icon, title and an optional count pill; highlighted when selected. */
@Composable
private fun SidebarItem(
    section: DeskSection,
    selected: Boolean,
    count: Int,
    urgent: Boolean,
    onClick: () -> Unit,
) {
    // Order matters: clip precedes background and clickable so the fill and ripple stay inside
    // pillShape, and padding after clickable keeps the padded area tappable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(pillShape)
            .then(
                if (selected) {
                    Modifier
                        .background(BrandSoft)
                        .border(1.dp, Brand.copy(alpha = 0.12f), pillShape)
                } else {
                    Modifier
                }
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The title beside the icon carries the meaning, so the icon has no content description.
        Icon(
            section.icon,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = if (selected) Brand else Muted,
        )
        // weight(1f) gives the title the leftover width, so long titles ellipsize on one line and
        // the pill stays at the end.
        Text(
            section.title,
            modifier = Modifier.weight(1f),
            color = if (selected) Brand else Ink,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium,
        )
        // Zero or negative counts show no pill, so urgent is then ignored.
        if (count > 0) {
            CountPill(count, urgent = urgent)
        }
    }
}
