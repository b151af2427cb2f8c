package com.brarirex.ui.format

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId

/** A day of the Solar Hijri calendar; [month] 1..12. */
data class PersianDate(val year: Int, val month: Int, val day: Int) {
    /** `۱۴۰۳/۰۱/۰۱`, or `۱۴۰۳-۰۱-۰۱` with [dash] (for file names). */
    fun formatPersian(dash: Boolean = false): String {
        val sep = if (dash) "-" else "/"
        return "$year$sep${pad(month)}$sep${pad(day)}".toPersianDigits()
    }

    companion object {
        private val MONTHS = listOf("حمل", "ثور", "جوزا", "سرطان", "اسد", "سنبله", "میزان", "عقرب", "قوس", "جدی", "دلو", "حوت")

        // Years at which the 33-year leap pattern shifts (the arithmetic Solar Hijri calendar).
        private val BREAKS = intArrayOf(-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210, 1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178)

        fun today(): PersianDate = of(LocalDate.now())

        fun of(date: LocalDate): PersianDate {
            var year = date.year - 621
            val (leap, march) = yearStart(year)
            var k = (date.toEpochDay() - LocalDate.of(date.year, 3, march).toEpochDay()).toInt()
            if (k in 0..185) return PersianDate(year, 1 + k / 31, k % 31 + 1)
            if (k > 185) {
                k -= 186
            } else {
                // Before 1 Hamal: the last months of the year before.
                year -= 1
                k += if (leap == 1) 180 else 179
            }
            return PersianDate(year, 7 + k / 30, k % 30 + 1)
        }

        /** `۱۴۰۳/۰۱/۰۱`. */
        fun short(millis: Long): String = of(local(millis).toLocalDate()).formatPersian()
        /** `۱۴۰۳/۰۱/۰۱ ۱۴:۰۵`. */
        fun shortWithTime(millis: Long): String = short(millis) + " " + time(millis)
        /** `۱ حمل ۱۴۰۳`. */
        fun long(millis: Long): String = of(local(millis).toLocalDate()).let { "${fa(it.day)} ${MONTHS[it.month - 1]} ${fa(it.year)}" }
        /** `۱۴:۰۵`. */
        fun time(millis: Long): String = local(millis).let { "${pad(it.hour)}:${pad(it.minute)}" }.toPersianDigits()

        private fun local(millis: Long) = LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault())
        private fun pad(n: Int) = n.toString().padStart(2, '0')

        /**
         * For Solar Hijri [year]: years since its last leap year (0 = a leap year itself) and the
         * March day of the Gregorian year [year] + 621 on which it starts.
         */
        private fun yearStart(year: Int): Pair<Int, Int> {
            val gy = year + 621
            var leapJ = -14
            var jp = BREAKS[0]
            var jump = 0
            for (i in 1 until BREAKS.size) {
                val jm = BREAKS[i]
                jump = jm - jp
                if (year < jm) break
                leapJ += jump / 33 * 8 + jump % 33 / 4
                jp = jm
            }
            var n = year - jp
            leapJ += n / 33 * 8 + (n % 33 + 3) / 4
            if (jump % 33 == 4 && jump - n == 4) leapJ += 1
            val leapG = gy / 4 - (gy / 100 + 1) * 3 / 4 - 150
            val march = 20 + leapJ - leapG
            if (jump - n < 6) n = n - jump + (jump + 4) / 33 * 33
            var leap = ((n + 1) % 33 - 1) % 4
            if (leap == -1) leap = 4
            return leap to march
        }
    }
}
