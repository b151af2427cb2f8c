package com.brarirex.ui.vm

import com.brarirex.lan.DeviceKind
import com.brarirex.lan.HubOff
import com.brarirex.lan.HubSeen
import com.brarirex.ui.format.PersianDate
import java.time.Instant
import java.time.ZoneId

/** Why the workshop link is off, in the owner's words; null when it is not off for a reason. */
fun hubOffText(off: HubOff?): String? = when (off) {
    null -> null
    HubOff.WAITING -> "کارگاهِ وصل پس از خواندنِ مجوز روشن می‌شود."
    HubOff.NOT_MAIN -> "این کامپیوتر دستگاهِ اصلیِ کارگاه نیست."
    HubOff.NEW_NETWORK -> "شبکهٔ کارگاه هنوز شناخته نشده؛ یک بار در کارگاه «روشن کردن» را بزنید."
    HubOff.OTHER_NETWORK -> "این کامپیوتر روی شبکهٔ کارگاه نیست؛ در کارگاه خودش روشن می‌شود."
    HubOff.STOPPED -> "کارگاهِ وصل را خودتان خاموش کرده‌اید."
    HubOff.MOVED -> "دفتر از کامپیوترِ دیگری به این‌جا آمده؛ در «کارگاهِ وصل» تأیید کنید که دستگاهِ اصلی این‌جاست."
    HubOff.DUPLICATE_HUB -> "کامپیوترِ قبلی هنوز همین دفتر را به گوشی‌ها می‌دهد؛ اول آن را خاموش کنید."
    HubOff.NO_LEDGER -> "دفتر باز نشد؛ کارگاهِ وصل بی دفتر کار نمی‌کند."
    HubOff.PORT_BUSY -> "درگاهِ شبکه را برنامهٔ دیگری گرفته است."
}

/** How many phones reached the hub on the day of [now]. */
fun phonesToday(seen: HubSeen, now: Long): Int {
    val today = day(now)
    return seen.lastOk.values.count { day(it) == today }
}

/** When a phone last reached this device, for a day without any. */
fun phonesSeenText(seen: HubSeen, kind: DeviceKind, now: Long): String {
    val here = when (kind) {
        DeviceKind.COMPUTER -> "این کامپیوتر"
    }
    val last = seen.lastAt ?: return "هنوز هیچ گوشی‌ای به $here وصل نشده است."
    return if (day(last) == day(now)) {
        "آخرین گوشی ساعتِ ${PersianDate.time(last)} به $here رسید."
    } else {
        "امروز هنوز گوشی‌ای به $here وصل نشده؛ آخرین بار ${PersianDate.shortWithTime(last)}."
    }
}

private fun day(millis: Long) = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate()
