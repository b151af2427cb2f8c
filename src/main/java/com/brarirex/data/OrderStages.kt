package com.brarirex.data

/** An order's way through the workshop: the statuses in `orders.status`, in the order they come. */
object OrderStages {
    val ORDER = listOf("CUTTING", "SEWING", "REVIEW", "DELIVERED")

    /** The stage that follows [status], or null at the end (and for a returned order). */
    fun next(status: String): String? = ORDER.indexOf(status).let { if (it < 0) null else ORDER.getOrNull(it + 1) }

    /** A status in words. */
    fun title(status: String): String = when (status) {
        "CUTTING" -> "برش"
        "SEWING" -> "دوخت"
        "REVIEW" -> "بازبینی"
        "DELIVERED" -> "تحویل‌شده"
        "RETURNED" -> "برگشتی"
        else -> status
    }
}
