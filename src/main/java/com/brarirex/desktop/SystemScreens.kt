/*
 * Draws the system screens: building a sample workshop, the shop name, the self-test report and
 * the guide. The sample and self-test screens collect view-model state and start work through
 * vm.create or vm.run, and their buttons stay disabled while a run is in progress. The shop name
 * is read from and written to Settings through CompanyPrefs, with no view model. The guide takes
 * each section's text from guideText.
 */
package com.brarirex.desktop

import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.font.FontWeight
import com.brarirex.prefs.CompanyPrefs
import com.brarirex.prefs.Settings
import com.brarirex.selftest.CheckStatus
import com.brarirex.ui.components.AppCard
import com.brarirex.ui.components.AppScreen
import com.brarirex.ui.format.fa
import com.brarirex.ui.nav.DeskGroup
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.SampleWorkshopViewModel
import com.brarirex.ui.vm.SelfTestViewModel

/** Fills the ledger with a sample workshop to look around in. */
@Composable
fun SampleWorkshopScreen(vm: SampleWorkshopViewModel) {
    val running by vm.running.collectAsState()
    val message by vm.message.collectAsState()
    AppScreen(DeskSection.Sample.title, scroll = true) {
        AppCard {
            Text(
                "کارگاهِ نمونه اطلاعاتِ پایه، سفارش‌ها در هر مرحله، مشتریانِ بدهکار، انبار، پول، کارکنان و حاضری " +
                    "را به دفتر می‌افزاید. آنچه به همان نام در دفتر هست دوباره افزوده نمی‌شود.",
            )
            // Disabled while running, so a second build can't be started from here during a run.
            Button(enabled = !running, onClick = { vm.create() }) { Text("ساختِ کارگاهِ نمونه") }
            message?.let { Text(it) }
        }
    }
}

/** The shop's name, kept in the settings; the sale screens show it. */
@Composable
fun ShopProfileScreen(settings: Settings) {
    // The name is read from settings once, on first composition. Later changes made elsewhere are
    // not picked up while this screen stays composed.
    var name by remember { mutableStateOf(CompanyPrefs.name(settings)) }
    var saved by remember { mutableStateOf(false) }
    AppScreen(DeskSection.ShopProfile.title, scroll = true) {
        AppCard {
            // Any edit clears saved, so the confirmation shows only while the text matches what
            // was stored.
            OutlinedTextField(name, { name = it; saved = false }, label = { Text("نامِ دکان") }, singleLine = true)
            if (saved) Text("ذخیره شد.")
            // The name is trimmed before storing, but the field keeps the untrimmed text.
            Button(onClick = { CompanyPrefs.setName(settings, name.trim()); saved = true }) { Text("ذخیره") }
        }
    }
}

/** The checks of this ledger's rows, then the accounting rules run on a scratch ledger. */
@Composable
fun SelfTestScreen(vm: SelfTestViewModel) {
    val ui by vm.ui.collectAsState()
    AppScreen(DeskSection.SelfTest.title, scroll = true) {
        AppCard {
            // While running, a progress text replaces the count, which otherwise reads passed
            // against results.size, for example 18 of 20. The color depends only on failed, so any
            // failure shows the bad color even during a run.
            Text(
                if (ui.running) "در حالِ بررسی…" else "این دفتر: ${fa(ui.passed)} قبول از ${fa(ui.results.size)} بررسی",
                color = if (ui.failed == 0) brand else bad,
                fontWeight = FontWeight.SemiBold,
            )
            // Only a FAIL status gets the cross. Every other status shows a tick.
            ui.results.forEach { r ->
                Line(r.name, r.detail) { Text(if (r.status == CheckStatus.FAIL) "✕" else "✓", color = if (r.status == CheckStatus.FAIL) bad else brand) }
            }
            Button(enabled = !ui.running, onClick = { vm.run() }) { Text("بررسی دوباره") }
        }
        // SelfCheckCard is drawn after the results card with showRows set, and it takes no view
        // model from this screen.
        SelfCheckCard(showRows = true)
    }
}

/** Help: what each section of the sidebar is for, group by group. */
@Composable
fun GuideScreen() {
    AppScreen(DeskSection.Guide.title, scroll = true) {
        // Groups follow DeskGroup.entries order, and each group's sections follow
        // DeskSection.entries order after filtering by group. A group with no sections still gets
        // a card holding only its title.
        DeskGroup.entries.forEach { group ->
            AppCard {
                Text(group.title, fontWeight = FontWeight.SemiBold)
                DeskSection.entries.filter { it.group == group }.forEach { Line(it.title, guideText(it)) }
            }
        }
    }
}

/** One section's help text. */
fun guideText(section: DeskSection): String = when (section) {
    // The when is an expression with no else branch, so every DeskSection needs a branch. A new
    // section won't compile until its help text is added here.
    DeskSection.Dashboard -> "خلاصهٔ امروز: سفارش‌ها، داخلِ کارگاه، درخواست‌های گوشی، پول، بدهی‌ها و انبار؛ هر کارت بخشِ خودش را باز می‌کند."
    DeskSection.Home -> "فهرستِ سفارش‌ها؛ یکی را باز کنید تا مرحله‌ها، پرداخت‌ها و ویرایشش را ببینید."
    DeskSection.ActionCenter -> "هشدارهایی که کاری می‌خواهند، با شمار و فوریت."
    DeskSection.Requests -> "درخواست‌های گوشیِ کارگران؛ با تأیید، در زمانِ فشردنِ دکمه ثبت می‌شوند."
    DeskSection.WorkshopLink -> "وصلِ گوشی‌های کارگاه از شبکهٔ محلی: نشانی، کد و QR، دستگاه‌ها."
    DeskSection.OrderSearch -> "جست‌وجوی سفارش با کد، نامِ مشتری یا شماره."
    DeskSection.Customers -> "مشتریان با شماره و بدهی؛ یکی را باز کنید تا سفارش‌ها و اندازه‌هایش را ببینید."
    DeskSection.FollowUp -> "مشتریانِ بدهکار برای تماس و پیگیری."
    DeskSection.Measure -> "اندازه‌های هر مشتری."
    DeskSection.Bookings -> "پیش‌پرداخت‌ها و دریافت‌ها."
    DeskSection.Workshop -> "بارِ کارگاه: چند سفارش در هر مرحله است."
    DeskSection.Cutting -> "برشِ سفارش‌ها و سپردنِ آن‌ها به خیاط."
    DeskSection.Sewing -> "کارهای دوخت؛ با تحویل، مزدِ خیاط ثبت می‌شود."
    DeskSection.Review -> "بازبینی و کنترلِ کیفیت به دستِ بازبین؛ قبول، سفارش را تحویل می‌کند."
    DeskSection.TailorApp -> "کارهای خودِ خیاط."
    DeskSection.MasterData -> "نوعِ پارچه، رنگ، اندازه، خیاط، بازبین، طرح و هزینهٔ کار."
    DeskSection.Warehouse -> "موجودی و جابه‌جاییِ مواد."
    DeskSection.Sale -> "فروشِ مواد از انبار."
    DeskSection.NewSale -> "فاکتورِ فروشِ کالای آماده با مبلغِ دریافتی."
    DeskSection.FinishedWarehouse -> "موجودیِ کالای آماده."
    DeskSection.FinishedSale -> "فروشِ کالای آماده و افزودن به فاکتور."
    DeskSection.Procurement -> "فاکتورِ خرید؛ اقلام به انبار می‌روند و بهایش از صندوق یا بانک پرداخت می‌شود."
    DeskSection.PurchasePlan -> "موادی که زیرِ حداقل رسیده‌اند و باید خرید."
    DeskSection.PurchaseReturns -> "برگشتِ قلمی از فاکتورِ خرید به فروشنده."
    DeskSection.Money -> "دریافت و پرداخت از صندوق یا بانک، با موجودیِ هر دو؛ مبلغِ خالی یا صفر پذیرفته نیست."
    DeskSection.Finance -> "موجودیِ صندوق و بانک و همهٔ دریافت‌ها و پرداخت‌ها."
    DeskSection.MoneyMove -> "بردنِ پول از صندوق به بانک یا برعکس؛ جمعِ هر دو همان می‌ماند."
    DeskSection.Ledger -> "ماندهٔ حسابِ هر طرف: بدهکار یا بستانکار."
    DeskSection.Journal -> "سندهای دفترِ روزنامه و ماندهٔ هر حساب؛ هر دریافت و پرداخت سندِ ترازِ خودش را دارد."
    DeskSection.RecurringExpenses -> "مصارفی که هر ماه در روزِ خودشان پرداخت می‌شوند؛ هر ماه یک بار ثبت می‌شوند."
    DeskSection.Reports -> "دریافت، پرداخت و ماندهٔ هر ماه."
    DeskSection.Attendance -> "ورود و خروجِ کارکنان؛ هر نوبت یک ردیف."
    DeskSection.BreakTime -> "وقت‌های استراحت که یادآوری می‌شوند."
    DeskSection.Payroll -> "پرداختِ مزدِ مانده‌ی خیاط‌ها و معاشِ ماهانهٔ کارکنان؛ هر ماه یک بار."
    DeskSection.Performance -> "کارِ دوختِ هر خیاط و ساعتِ کارِ هر کس."
    DeskSection.Users -> "کاربرانِ این کامپیوتر، نقش و رمزشان."
    DeskSection.Audit -> "هر کاری که انجام شد: چه کسی، چه وقت."
    DeskSection.Settings -> "سیاستِ فروش، خروجیِ CSV، قفلِ خودکار و پاک کردنِ داده‌ها."
    DeskSection.ShopProfile -> "نامِ دکان، که صفحه‌های فروش نشان می‌دهند."
    DeskSection.Backup -> "پشتیبانِ دستی و خودکار، و بازیابی از یک فایل."
    DeskSection.Licence -> "وضعیتِ مجوزِ برنامه."
    DeskSection.SelfTest -> "بررسیِ قاعده‌های حسابداری و ردیف‌های این دفتر."
    DeskSection.Sample -> "ساختِ یک کارگاهِ نمونه برای آشنایی."
    DeskSection.Setup -> "راه‌اندازیِ نخست و ساختِ مالک."
    DeskSection.Guide -> "همین راهنما."
    DeskSection.About -> "نسخه و دربارهٔ برنامه."
}
