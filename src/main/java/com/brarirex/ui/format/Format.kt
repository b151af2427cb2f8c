package com.brarirex.ui.format

/** 0-9 written as Persian digits ۰-۹; every other character stays. */
fun String.toPersianDigits(): String = map { if (it in '0'..'9') '۰' + (it - '0') else it }.joinToString("")

fun fa(n: Int): String = n.toString().toPersianDigits()
fun fa(n: Long): String = n.toString().toPersianDigits()
@JvmName("faOf") fun Int.fa(): String = fa(this)
@JvmName("faOf") fun Long.fa(): String = fa(this)

/** Money in afghani, thousands grouped: `۱٬۲۰۰ افغانی`. */
fun afn(amount: Long): String = "%,d".format(java.util.Locale.ROOT, amount).replace(',', '٬').toPersianDigits() + " افغانی"
