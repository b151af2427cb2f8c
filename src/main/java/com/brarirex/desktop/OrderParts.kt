/*
 * Small shared building blocks for the order and workshop screens: a heading, a one-line text
 * field, single-pick chips, a refusal line in the error colour, and an order row built on Line
 * that list screens can make clickable.
 */
package com.brarirex.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brarirex.data.OrderStages
import com.brarirex.data.entities.Order
import com.brarirex.ui.format.PersianDate
import com.brarirex.ui.format.fa

@Composable
internal fun WorkHeading(text: String) {
    Text(text, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold, color = ink)
}

@Composable
internal fun WorkField(label: String, value: String, onChange: (String) -> Unit, modifier: Modifier = Modifier.fillMaxWidth()) {
    OutlinedTextField(value, onChange, modifier, label = { Text(label) }, singleLine = true)
}

/** Chips to pick one of [options]; picking the picked one again clears the choice. */
@Composable
internal fun WorkChoices(options: List<String>, selected: String, onSelect: (String) -> Unit) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Options are compared by text, so two options with the same text are both shown as
        // picked. Clicking the picked chip sends an empty string, which callers store as nothing
        // picked.
        options.forEach { o -> FilterChip(o == selected, { onSelect(if (o == selected) "" else o) }, { Text(o) }) }
    }
}

/** Why the last action was refused, if it was. */
@Composable
internal fun WorkRefusal(message: String?) {
    // Null means nothing was refused, and then nothing is drawn.
    if (message != null) Text(message, color = MaterialTheme.colorScheme.error)
}

/** An order on one line: code, design, customer, stage and due date; [onClick] opens it. */
@Composable
internal fun OrderItem(o: Order, onClick: (() -> Unit)?) {
    // A dueDate of 0 or less means there is no due date; the blank part is then dropped from the
    // subtitle by the filter below.
    val due = if (o.dueDate > 0) "مهلت: ${PersianDate.short(o.dueDate)}" else ""
    Line(
        "${o.orderCode} — ${o.designTitle} (${fa(o.qty)} دانه)",
        listOf(o.customerName, OrderStages.title(o.status), due).filter { it.isNotBlank() }.joinToString(" • "),
        onClick,
    )
}
