package com.brarirex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.brarirex.licence.LicenceGate
import com.brarirex.licence.LicenceState
import com.brarirex.licence.Licensing
import kotlinx.coroutines.delay

/** How often the heartbeat asks the licence server again. */
private const val HEARTBEAT_MILLIS = 30 * 60_000L

/** Reads the licence at once and then every half hour, for as long as it is composed. */
@Composable
fun LicenceHeartbeat(licensing: Licensing) {
    LaunchedEffect(licensing) {
        while (true) {
            licensing.check()
            delay(HEARTBEAT_MILLIS)
        }
    }
}

/** A strip saying the licence is not confirmed, with a way to the licence page. */
@Composable
fun LicenceBanner(onOpen: () -> Unit) {
    val status by LicenceGate.status.collectAsState()
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.errorContainer)
            .padding(horizontal = 12.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            "مجوزِ این برنامه تأیید نشده است. " + (status?.message ?: ""),
            Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onErrorContainer,
            style = MaterialTheme.typography.bodySmall,
        )
        TextButton(onClick = onOpen) { Text("مجوز") }
    }
}

/** Tells once per refusal that the licence server refused, and offers the licence page. */
@Composable
fun LicenceRefusalDialog(onOpenLicence: () -> Unit) {
    val status by LicenceGate.status.collectAsState()
    val refused = status?.takeIf { it.state == LicenceState.REFUSED } ?: return
    // The heartbeat repeats the same answer; a dismissed refusal stays dismissed until it changes.
    var dismissed by remember { mutableStateOf<String?>(null) }
    if (dismissed == refused.message) return
    AlertDialog(
        onDismissRequest = { dismissed = refused.message },
        title = { Text("مجوز پذیرفته نشد") },
        text = { Text(refused.message) },
        confirmButton = {
            TextButton(onClick = { dismissed = refused.message; onOpenLicence() }) { Text("صفحهٔ مجوز") }
        },
        dismissButton = { TextButton(onClick = { dismissed = refused.message }) { Text("بعداً") } },
    )
}
