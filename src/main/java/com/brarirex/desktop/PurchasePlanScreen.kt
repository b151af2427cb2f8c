/*
 * Shows the purchase plan in two cards: every row of vm.below with its stock, minimum and amount
 * to buy, then a form that picks one of vm.materials and sends a new minimum to vm.setMinimum with
 * the signed-in user's name and role. The lists and the result message come from collected state
 * flows. Only the picked id and the typed minimum are kept locally.
 */
package com.brarirex.desktop

import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.font.FontWeight
import com.brarirex.ui.components.AppCard
import com.brarirex.ui.components.AppScreen
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.AuthViewModel
import com.brarirex.ui.vm.PurchasePlanViewModel
import com.brarirex.ui.vm.UserRole

/** The purchase plan: what is below its minimum and how much brings it back; the minimum of each material. */
@Composable
fun PurchasePlanScreen(vm: PurchasePlanViewModel, auth: AuthViewModel, role: UserRole) {
    val below by vm.below.collectAsState()
    val materials by vm.materials.collectAsState()
    val message by vm.message.collectAsState()
    val me by auth.ui.collectAsState()
    // The pick is stored as an id and looked up again in each fresh materials list. If that
    // material drops out, picked turns null and saving is disabled.
    var pickedId by remember { mutableStateOf<Long?>(null) }
    var min by remember { mutableStateOf("") }
    val picked = materials.firstOrNull { it.id == pickedId }
    AppScreen(DeskSection.PurchasePlan.title, scroll = true) {
        AppCard {
            if (below.isEmpty()) Calm("هیچ کالایی زیرِ حداقلش نیست.")
            for (m in below) {
                Line(m.name, "موجودی ${faQty(m.amount)} · حداقل ${faQty(m.minLevel)} ${m.unit}") {
                    // The amount to buy is minLevel minus amount: a minimum of 20 with 8 in stock
                    // shows 12. It is not clamped at zero.
                    Text("بخرید: ${faQty(m.minLevel - m.amount)} ${m.unit}", color = bad)
                }
            }
        }
        Text("حداقلِ موجودی", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        AppCard {
            StockPicker("کالا را برگزینید", materials, picked, { "${it.name} (حداقل ${faQty(it.minLevel)} ${it.unit})" }) { pickedId = it.id }
            OutlinedTextField(min, { min = it }, label = { Text("حداقل") }, singleLine = true)
            message?.let { Text(it) }
            // The typed minimum is passed on unparsed and is not cleared after the call.
            Button(enabled = picked != null, onClick = { picked?.let { vm.setMinimum(it, min, me.name, role) } }) { Text("ثبتِ حداقل") }
        }
    }
}
