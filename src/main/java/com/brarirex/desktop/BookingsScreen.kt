/*
 * Lists the transactions tied to an order. The finance view model's collected list is filtered on
 * each recomposition, and the total is taken over only the rows shown.
 */
package com.brarirex.desktop

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.text.font.FontWeight
import com.brarirex.data.repo.Repo
import com.brarirex.ui.components.AppCard
import com.brarirex.ui.components.AppScreen
import com.brarirex.ui.format.PersianDate
import com.brarirex.ui.format.afn
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.FinanceViewModel

/** The money booked on orders: what customers paid ahead, or with [moneyAsPayment] what was paid out on them. */
@Composable
fun BookingsScreen(vm: FinanceViewModel, moneyAsPayment: Boolean) {
    val transactions by vm.transactions.collectAsState()
    // The if expression picks the wanted type: with moneyAsPayment true only EXPENSE rows pass,
    // otherwise only INCOME rows; a row with a null orderId never shows.
    val rows = transactions.filter { it.orderId != null && it.type == if (moneyAsPayment) "EXPENSE" else "INCOME" }
    AppScreen(DeskSection.Bookings.title, scroll = true) {
        AppCard {
            if (rows.isEmpty()) Calm("هنوز پولی روی سفارش‌ها ثبت نشده.")
            for (t in rows) {
                Line(t.note, "${PersianDate.short(t.createdAt)} · ${Repo.accountOf(t.source)}") { Text(afn(t.amount)) }
            }
            // The total covers the filtered rows only, so an empty list still shows a sum, of
            // zero.
            Text("جمع: ${afn(rows.sumOf { it.amount })}", fontWeight = FontWeight.SemiBold)
        }
    }
}
