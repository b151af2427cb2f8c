/*
 * Shows the about screen: a bold title line and a description paragraph inside an AppScreen whose
 * back action calls onBack.
 */
package com.brarirex.desktop

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.brarirex.ui.components.AppScreen

@Composable internal fun AboutSection(onBack: () -> Unit) = AppScreen("دربارهٔ خیاط‌یار", onBack) {
    Text("خیاط‌یار — مدیریت کارگاه خیاطی", fontWeight = FontWeight.Bold)
    Text("نسخه‌ی ویندوز (دسکتاپ). همان حساب و داده‌های نسخه‌ی موبایل را با Google باز می‌کند؛ پس از آنلاین شدن، داده‌های محلی با ابر یکی می‌شوند.")
}
