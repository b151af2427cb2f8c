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
    StockPage(DeskSection.Sample.title) {
        AppCard {
            Text(
                "کارگاهِ نمونه اطلاعاتِ پایه، سفارش\u200cها در هر مرحله، مشتریانِ بدهکار، انبار، پول، کارکنان و حاضری " +
                    "را به دفتر می\u200cافزاید. آنچه به همان نام در دفتر هست دوباره افزوده نمی\u200cشود.",
            )
            Button(enabled = !running, onClick = { vm.create() }) { Text("ساختِ کارگاهِ نمونه") }
            message?.let { Text(it) }
        }
    }
}

/** The shop's name, kept in the settings; the sale screens show it. */
@Composable
fun ShopProfileScreen(settings: Settings) {
    var name by remember { mutableStateOf(CompanyPrefs.name(settings)) }
    var saved by remember { mutableStateOf(false) }
    StockPage(DeskSection.ShopProfile.title) {
        AppCard {
            OutlinedTextField(name, { name = it; saved = false }, label = { Text("نامِ دکان") }, singleLine = true)
            if (saved) Text("ذخیره شد.")
            Button(onClick = { CompanyPrefs.setName(settings, name.trim()); saved = true }) { Text("ذخیره") }
        }
    }
}

/** The checks of this ledger's rows, then the accounting rules run on a scratch ledger. */
@Composable
fun SelfTestScreen(vm: SelfTestViewModel) {
    val ui by vm.ui.collectAsState()
    StockPage(DeskSection.SelfTest.title) {
        AppCard {
            Text(
                if (ui.running) "در حالِ بررسی…" else "این دفتر: ${fa(ui.passed)} قبول از ${fa(ui.results.size)} بررسی",
                color = if (ui.failed == 0) brand else bad,
                fontWeight = FontWeight.SemiBold,
            )
            ui.results.forEach { r ->
                Line(r.name, r.detail) { Text(if (r.status == CheckStatus.FAIL) "✕" else "✓", color = if (r.status == CheckStatus.FAIL) bad else brand) }
            }
            Button(enabled = !ui.running, onClick = { vm.run() }) { Text("بررسی دوباره") }
        }
        SelfCheckCard(showRows = true)
    }
}

/** Help: what each section of the sidebar is for, group by group. */
@Composable
fun GuideScreen() {
    StockPage(DeskSection.Guide.title) {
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
    DeskSection.Dashboard -> "خلاصهٔ امروز: سفارش\u200cها، داخلِ کارگاه، درخواست\u200cهای گوشی، پول، بدهی\u200cها و انبار؛ هر کارت بخشِ خودش را باز می\u200cکند."
    DeskSection.Home -> "فهرستِ سفارش\u200cها؛ یکی را باز کنید تا مرحله\u200cها، پرداخت\u200cها و ویرایشش را ببینید."
    DeskSection.ActionCenter -> "هشدارهایی که کاری می\u200cخواهند، با شمار و فوریت."
    DeskSection.Requests -> "درخواست\u200cهای گوشیِ کارگران؛ با تأیید، در زمانِ فشردنِ دکمه ثبت می\u200cشوند."
    DeskSection.WorkshopLink -> "وصلِ گوشی\u200cهای کارگاه از شبکهٔ محلی: نشانی، کد و QR، دستگاه\u200cها."
    DeskSection.OrderSearch -> "جست\u200cوجوی سفارش با کد، نامِ مشتری یا شماره."
    DeskSection.Customers -> "مشتریان با شماره و بدهی؛ یکی را باز کنید تا سفارش\u200cها و اندازه\u200cهایش را ببینید."
    DeskSection.FollowUp -> "مشتریانِ بدهکار برای تماس و پیگیری."
    DeskSection.Measure -> "اندازه\u200cهای هر مشتری."
    DeskSection.Bookings -> "پیش\u200cپرداخت\u200cها و دریافت\u200cها."
    DeskSection.Workshop -> "بارِ کارگاه: چند سفارش در هر مرحله است."
    DeskSection.Cutting -> "برشِ سفارش\u200cها و سپردنِ آن\u200cها به خیاط."
    DeskSection.Sewing -> "کارهای دوخت؛ با تحویل، مزدِ خیاط ثبت می\u200cشود."
    DeskSection.Review -> "بازبینی و کنترلِ کیفیت به دستِ بازبین؛ قبول، سفارش را تحویل می\u200cکند."
    DeskSection.TailorApp -> "کارهای خودِ خیاط."
    DeskSection.MasterData -> "نوعِ پارچه، رنگ، اندازه، خیاط، بازبین، طرح و هزینهٔ کار."
    DeskSection.Warehouse -> "موجودی و جابه\u200cجاییِ مواد."
    DeskSection.Sale -> "فروشِ مواد از انبار."
    DeskSection.NewSale -> "فاکتورِ فروشِ کالای آماده با مبلغِ دریافتی."
    DeskSection.FinishedWarehouse -> "موجودیِ کالای آماده."
    DeskSection.FinishedSale -> "فروشِ کالای آماده و افزودن به فاکتور."
    DeskSection.Procurement -> "فاکتورِ خرید؛ اقلام به انبار می\u200cروند و بهایش از صندوق یا بانک پرداخت می\u200cشود."
    DeskSection.PurchasePlan -> "موادی که زیرِ حداقل رسیده\u200cاند و باید خرید."
    DeskSection.PurchaseReturns -> "برگشتِ قلمی از فاکتورِ خرید به فروشنده."
    DeskSection.Money -> "دریافت و پرداخت از صندوق یا بانک، با موجودیِ هر دو؛ مبلغِ خالی یا صفر پذیرفته نیست."
    DeskSection.Finance -> "موجودیِ صندوق و بانک و همهٔ دریافت\u200cها و پرداخت\u200cها."
    DeskSection.MoneyMove -> "بردنِ پول از صندوق به بانک یا برعکس؛ جمعِ هر دو همان می\u200cماند."
    DeskSection.Ledger -> "ماندهٔ حسابِ هر طرف: بدهکار یا بستانکار."
    DeskSection.Journal -> "سندهای دفترِ روزنامه و ماندهٔ هر حساب؛ هر دریافت و پرداخت سندِ ترازِ خودش را دارد."
    DeskSection.RecurringExpenses -> "مصارفی که هر ماه در روزِ خودشان پرداخت می\u200cشوند؛ هر ماه یک بار ثبت می\u200cشوند."
    DeskSection.Reports -> "دریافت، پرداخت و ماندهٔ هر ماه."
    DeskSection.Attendance -> "ورود و خروجِ کارکنان؛ هر نوبت یک ردیف."
    DeskSection.BreakTime -> "وقت\u200cهای استراحت که یادآوری می\u200cشوند."
    DeskSection.Payroll -> "پرداختِ مزدِ مانده\u200cی خیاط\u200cها و معاشِ ماهانهٔ کارکنان؛ هر ماه یک بار."
    DeskSection.Performance -> "کارِ دوختِ هر خیاط و ساعتِ کارِ هر کس."
    DeskSection.Users -> "کاربرانِ این کامپیوتر، نقش و رمزشان."
    DeskSection.Audit -> "هر کاری که انجام شد: چه کسی، چه وقت."
    DeskSection.Settings -> "سیاستِ فروش، خروجیِ CSV، قفلِ خودکار و پاک کردنِ داده\u200cها."
    DeskSection.ShopProfile -> "نامِ دکان، که صفحه‌های فروش نشان می‌دهند."
    DeskSection.Backup -> "پشتیبانِ دستی و خودکار، و بازیابی از یک فایل."
    DeskSection.Licence -> "وضعیتِ مجوزِ برنامه."
    DeskSection.SelfTest -> "بررسیِ قاعده\u200cهای حسابداری و ردیف\u200cهای این دفتر."
    DeskSection.Sample -> "ساختِ یک کارگاهِ نمونه برای آشنایی."
    DeskSection.Setup -> "راه\u200cاندازیِ نخست و ساختِ مالک."
    DeskSection.Guide -> "همین راهنما."
    DeskSection.About -> "نسخه و دربارهٔ برنامه."
}
