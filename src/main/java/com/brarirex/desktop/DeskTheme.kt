package com.brarirex.desktop

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.platform.Font
import androidx.compose.ui.unit.dp

// The one colour palette of the desktop app.
val bg = Color(0xFFF3F5F4)
val cardBg = Color(0xFFFFFFFF)
val ink = Color(0xFF1C2430)
val muted = Color(0xFF6B7684)
val brand = Color(0xFF0E7C66)
val brandSoft = Color(0xFFDDF1EC)
val bad = Color(0xFFD4543C)
val badSoft = Color(0xFFFBE4DF)
val Hairline = Color(0xFFE2E6E9)

val SidebarWidth = 248.dp

/** The app's font: the resource `font/vazirmatn.ttf` (a copy of DejaVu Sans, which has the Persian letters). */
val vazirmatn = FontFamily(Font("font/vazirmatn.ttf"))
