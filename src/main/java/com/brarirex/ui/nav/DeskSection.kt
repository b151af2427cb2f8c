/*
 * Lists every desktop page with its sidebar group, and maps each page to an icon. Sidebar order is
 * declaration order in both enums, so moving an entry moves it on screen. allowedFor only checks
 * membership in the role's section set. deskSectionForRoute matches enum names, not titles: for
 * example " /settings " is trimmed, loses its slash and matches Settings ignoring case, while an
 * unknown name gives null.
 */
package com.brarirex.ui.nav

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Assignment
import androidx.compose.material.icons.automirrored.filled.AssignmentReturn
import androidx.compose.material.icons.automirrored.filled.FactCheck
import androidx.compose.material.icons.automirrored.filled.Help
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Backup
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Checkroom
import androidx.compose.material.icons.filled.ContentCut
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.EventAvailable
import androidx.compose.material.icons.filled.EventRepeat
import androidx.compose.material.icons.filled.Factory
import androidx.compose.material.icons.filled.FreeBreakfast
import androidx.compose.material.icons.filled.HealthAndSafety
import androidx.compose.material.icons.filled.HistoryEdu
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.ManageAccounts
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.PhoneInTalk
import androidx.compose.material.icons.filled.PointOfSale
import androidx.compose.material.icons.filled.Policy
import androidx.compose.material.icons.filled.RocketLaunch
import androidx.compose.material.icons.filled.Science
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Sell
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Store
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.Straighten
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material.icons.filled.Warehouse
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.ui.graphics.vector.ImageVector
import com.brarirex.ui.vm.Access

/** The sidebar's groups, in sidebar order. */
enum class DeskGroup(val title: String) {
    /**
     * Groups appear in this order; a group's title is what the sidebar heads it with.
     */
    TODAY("امروز"),
    CUSTOMERS("مشتریان"),
    PRODUCTION("تولید"),
    STOCK("انبار و فروش"),
    MONEY("پول"),
    STAFF("کارکنان"),
    SYSTEM("سیستم"),
}

/** Every page of the desktop shell, in sidebar order within its [group]. */
enum class DeskSection(val title: String, val group: DeskGroup) {
    /**
     * Each page names its group; pages of a group appear in the order declared here, whether or
     * not they sit next to each other in this list.
     */
    Dashboard("داشبورد", DeskGroup.TODAY),
    /**
     * The title differs from the name; routes use the name Home, not the title.
     */
    Home("سفارش‌ها", DeskGroup.TODAY),
    ActionCenter("هشدارها", DeskGroup.TODAY),
    Requests("درخواست‌های گوشی", DeskGroup.TODAY),
    WorkshopLink("کارگاهِ وصل", DeskGroup.TODAY),
    OrderSearch("جست‌وجوی سفارش", DeskGroup.TODAY),
    Customers("مشتریان", DeskGroup.CUSTOMERS),
    FollowUp("پیگیریِ بدهی", DeskGroup.CUSTOMERS),
    Measure("اندازه‌ها", DeskGroup.CUSTOMERS),
    Bookings("پیش‌پرداخت‌ها", DeskGroup.CUSTOMERS),
    Workshop("بارِ کارگاه", DeskGroup.PRODUCTION),
    Cutting("برش", DeskGroup.PRODUCTION),
    Sewing("دوخت", DeskGroup.PRODUCTION),
    Review("بازبینی", DeskGroup.PRODUCTION),
    TailorApp("کارهای خیاط", DeskGroup.PRODUCTION),
    MasterData("اطلاعاتِ پایه", DeskGroup.PRODUCTION),
    Warehouse("انبارِ مواد", DeskGroup.STOCK),
    Sale("فروش از انبار", DeskGroup.STOCK),
    NewSale("فاکتورِ فروش", DeskGroup.STOCK),
    FinishedWarehouse("انبارِ آماده", DeskGroup.STOCK),
    FinishedSale("فروشِ آماده", DeskGroup.STOCK),
    Procurement("خرید", DeskGroup.STOCK),
    PurchasePlan("برنامهٔ خرید", DeskGroup.STOCK),
    PurchaseReturns("برگشتِ خرید", DeskGroup.STOCK),
    Money("دخل و خرج", DeskGroup.MONEY),
    Finance("صندوق و بانک", DeskGroup.MONEY),
    MoneyMove("جابه‌جاییِ پول", DeskGroup.MONEY),
    Ledger("حسابِ طرف‌ها", DeskGroup.MONEY),
    Journal("دفترِ روزنامه", DeskGroup.MONEY),
    RecurringExpenses("مصارفِ ماهانه", DeskGroup.MONEY),
    Reports("گزارش‌ها", DeskGroup.MONEY),
    Attendance("حاضری", DeskGroup.STAFF),
    BreakTime("وقتِ استراحت", DeskGroup.STAFF),
    Payroll("معاش و مزد", DeskGroup.STAFF),
    Performance("کارکرد", DeskGroup.STAFF),
    Users("کاربران", DeskGroup.STAFF),
    Audit("رویدادها", DeskGroup.STAFF),
    /**
     * Renaming any entry changes the route string that finds it, so stored or typed routes to the
     * old name stop matching.
     */
    Settings("تنظیمات", DeskGroup.SYSTEM),
    ShopProfile("مشخصاتِ دکان", DeskGroup.SYSTEM),
    Backup("پشتیبان و بازیابی", DeskGroup.SYSTEM),
    Licence("مجوز", DeskGroup.SYSTEM),
    SelfTest("خودآزمایی", DeskGroup.SYSTEM),
    Sample("کارگاهِ نمونه", DeskGroup.SYSTEM),
    Setup("راه‌اندازی", DeskGroup.SYSTEM),
    Guide("راهنما", DeskGroup.SYSTEM),
    /**
     * A new page needs an icon below and must be added to a role's sections before allowedFor lets
     * anyone open it.
     */
    About("درباره", DeskGroup.SYSTEM),
}

/**
 * The when has no else, so adding a DeskSection entry will not compile until it gets an icon here.
 */
val DeskSection.icon: ImageVector
    get() = when (this) {
        DeskSection.Dashboard -> Icons.Default.Dashboard
        DeskSection.Home -> Icons.Default.Home
        DeskSection.ActionCenter -> Icons.Default.NotificationsActive
        DeskSection.Requests -> Icons.Default.Inbox
        DeskSection.WorkshopLink -> Icons.Default.Wifi
        DeskSection.OrderSearch -> Icons.Default.Search
        DeskSection.Customers -> Icons.Default.People
        DeskSection.FollowUp -> Icons.Default.PhoneInTalk
        DeskSection.Measure -> Icons.Default.Straighten
        DeskSection.Bookings -> Icons.Default.EventAvailable
        DeskSection.Workshop -> Icons.Default.Factory
        DeskSection.Cutting -> Icons.Default.ContentCut
        DeskSection.Sewing -> Icons.Default.Checkroom
        // Icons under AutoMirrored flip horizontally in right-to-left layouts, which suits arrows
        // and page-like shapes in this Persian interface.
        DeskSection.Review -> Icons.AutoMirrored.Filled.FactCheck
        DeskSection.TailorApp -> Icons.Default.PhoneAndroid
        DeskSection.MasterData -> Icons.Default.Category
        DeskSection.Warehouse -> Icons.Default.Warehouse
        DeskSection.Sale -> Icons.Default.Sell
        DeskSection.NewSale -> Icons.Default.PointOfSale
        DeskSection.FinishedWarehouse -> Icons.Default.Inventory2
        DeskSection.FinishedSale -> Icons.Default.Storefront
        DeskSection.Procurement -> Icons.Default.ShoppingCart
        DeskSection.PurchasePlan -> Icons.AutoMirrored.Filled.Assignment
        DeskSection.PurchaseReturns -> Icons.AutoMirrored.Filled.AssignmentReturn
        DeskSection.Money -> Icons.Default.Payments
        DeskSection.Finance -> Icons.Default.AccountBalanceWallet
        DeskSection.MoneyMove -> Icons.Default.SwapHoriz
        DeskSection.Ledger -> Icons.AutoMirrored.Filled.MenuBook
        DeskSection.Journal -> Icons.Default.HistoryEdu
        DeskSection.RecurringExpenses -> Icons.Default.EventRepeat
        DeskSection.Reports -> Icons.Default.BarChart
        DeskSection.Attendance -> Icons.Default.AccessTime
        DeskSection.BreakTime -> Icons.Default.FreeBreakfast
        DeskSection.Payroll -> Icons.AutoMirrored.Filled.ReceiptLong
        DeskSection.Performance -> Icons.AutoMirrored.Filled.TrendingUp
        DeskSection.Users -> Icons.Default.ManageAccounts
        DeskSection.Audit -> Icons.Default.Policy
        // Icons.Default.Settings here is the icon, not the DeskSection entry of the same name.
        DeskSection.Settings -> Icons.Default.Settings
        DeskSection.ShopProfile -> Icons.Default.Store
        DeskSection.Backup -> Icons.Default.Backup
        DeskSection.Licence -> Icons.Default.VerifiedUser
        DeskSection.SelfTest -> Icons.Default.HealthAndSafety
        DeskSection.Sample -> Icons.Default.Science
        DeskSection.Setup -> Icons.Default.RocketLaunch
        DeskSection.Guide -> Icons.AutoMirrored.Filled.Help
        DeskSection.About -> Icons.Default.Info
    }

/** Whether [access] may open [section]. */
fun allowedFor(section: DeskSection, access: Access): Boolean = section in access.sections

/** The section whose name is [route] (any case, a leading slash ignored), or null. */
fun deskSectionForRoute(route: String): DeskSection? =
    DeskSection.entries.firstOrNull { it.name.equals(route.trim().removePrefix("/"), ignoreCase = true) }
