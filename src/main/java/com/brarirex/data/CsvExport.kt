package com.brarirex.data

import com.brarirex.data.entities.FinanceTransaction
import com.brarirex.data.entities.Order
import com.brarirex.ui.format.PersianDate

/** CSV text of the orders and of the cash transactions, with Solar Hijri dates, for a spreadsheet. */
object CsvExport {
    fun orders(rows: List<Order>): String = csv(
        listOf(
            "کد", "تاریخ", "مشتری", "تلفن", "طرح", "تعداد", "پارچه", "رنگ", "سایز",
            "وضعیت", "قیمتِ توافقی", "تحویل‌شده", "موعد",
        ),
        rows.map {
            listOf(
                it.orderCode, PersianDate.short(it.createdAt), it.customerName, it.customerPhone,
                it.designTitle, it.qty, it.fabricType, it.fabricColor, it.size, it.status,
                it.agreedPrice, it.deliveredQty, if (it.dueDate > 0) PersianDate.short(it.dueDate) else "",
            )
        },
    )

    fun transactions(rows: List<FinanceTransaction>): String = csv(
        listOf("تاریخ", "نوع", "منبع", "مبلغ", "دسته", "شرح", "سفارش"),
        rows.map {
            listOf(
                PersianDate.short(it.createdAt), it.type, it.source, it.amount, it.category,
                it.note, it.orderId.orEmpty(),
            )
        },
    )

    private fun csv(header: List<String>, rows: List<List<Any>>): String =
        (listOf(header) + rows).joinToString("\r\n", postfix = "\r\n") { row -> row.joinToString(",") { cell(it.toString()) } }

    /** A field is quoted when it holds a comma, a quote or a line break; quotes are doubled. */
    private fun cell(s: String): String =
        if (s.any { it == ',' || it == '"' || it == '\n' || it == '\r' }) "\"" + s.replace("\"", "\"\"") + "\"" else s
}
