package com.brarirex.desktop

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import com.brarirex.ui.theme.pillShape
import kotlinx.coroutines.delay

@Composable
fun NoticeHost(modifier: Modifier = Modifier) {
    val items by DeskNotices.items.collectAsState()
    Column(
        modifier = modifier.padding(bottom = 20.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        items.forEach { n ->
            if (!n.sticky) LaunchedEffect(n.id) {
                // Keyed on the notice id, so recomposition does not restart the 4.5 s countdown,
                // and the timer is cancelled if the notice leaves the list first.
                delay(4500); DeskNotices.dismiss(n.id)
            }
            // Clicking is the only way this host clears sticky notices.
            Row(
                modifier = Modifier
                    .widthIn(max = 560.dp)
                    .deskGlass(pillShape, 10.dp)
                    .clickable { DeskNotices.dismiss(n.id) }
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // weight(1f, fill = false) lets both texts share the pill's width without
                // stretching, so a long message wraps inside 560 dp.
                Text(
                    n.text,
                    color = ink,
                    fontWeight = if (n.sticky) FontWeight.SemiBold else FontWeight.Normal,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.weight(1f, fill = false),
                )
                n.ltr?.let {
                    // This part is always laid out left-to-right, whatever the surrounding
                    // direction.
                    Text(
                        it,
                        color = ink,
                        style = MaterialTheme.typography.bodyMedium.copy(textDirection = TextDirection.Ltr),
                        modifier = Modifier.weight(1f, fill = false),
                    )
                }
            }
        }
    }
}
