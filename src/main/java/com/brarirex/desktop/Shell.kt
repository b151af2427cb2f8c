/*
 * Lays out the desktop window with Compose: a glass sidebar first in a padded row, then a content
 * card that holds an optional licence banner, the active screen and a floating notice host, with
 * the command palette drawn over everything. All navigation state lives in the DeskNav passed in.
 * Shell reads its section, open order, open customer and palette flags, and the sidebar, the
 * callbacks and the palette write them back, so each change recomposes the matching branch.
 * ShellContent picks what fills the card in a fixed precedence: open order, then open customer,
 * then an access check, then SectionContent, which maps each section to its screen and view model.
 * View models come from viewModel(), so sections that ask for the same class under the same owner
 * reuse one instance.
 */
package com.brarirex.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.brarirex.data.repo.Repo
import com.brarirex.desktop.data.DeskPrefs
import com.brarirex.desktop.data.DesktopAutoBackup
import com.brarirex.licence.LicenceGate
import com.brarirex.licence.Licensing
import com.brarirex.prefs.BackupPrefs
import com.brarirex.prefs.CompanyPrefs
import com.brarirex.prefs.LocalSettings
import com.brarirex.prefs.Settings
import com.brarirex.ui.components.CountPill
import com.brarirex.ui.components.LicenceBanner
import com.brarirex.ui.components.LicenceRefusalDialog
import com.brarirex.ui.components.NoAccessNotice
import com.brarirex.ui.components.WorkStage
import com.brarirex.ui.nav.DeskGroup
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.nav.allowedFor
import com.brarirex.ui.nav.deskSectionForRoute
import com.brarirex.ui.nav.icon
import com.brarirex.ui.screens.CustomerDetailScreen
import com.brarirex.ui.screens.OrderDetailScreen
import com.brarirex.ui.theme.Radius
import com.brarirex.ui.theme.pillShape
import com.brarirex.ui.vm.Access
import com.brarirex.ui.vm.ActionCenterViewModel
import com.brarirex.ui.vm.AttendanceViewModel
import com.brarirex.ui.vm.AuditViewModel
import com.brarirex.ui.vm.AuthViewModel
import com.brarirex.ui.vm.BreakTimeViewModel
import com.brarirex.ui.vm.CustomerDetailViewModel
import com.brarirex.ui.vm.CustomersViewModel
import com.brarirex.ui.vm.CuttingViewModel
import com.brarirex.ui.vm.DashboardViewModel
import com.brarirex.ui.vm.FinanceViewModel
import com.brarirex.ui.vm.FinishedSaleViewModel
import com.brarirex.ui.vm.HubDashboardViewModel
import com.brarirex.ui.vm.JournalViewModel
import com.brarirex.ui.vm.LedgerViewModel
import com.brarirex.ui.vm.LicenceViewModel
import com.brarirex.ui.vm.MasterDataViewModel
import com.brarirex.ui.vm.MoneyMoveViewModel
import com.brarirex.ui.vm.NewSaleViewModel
import com.brarirex.ui.vm.OrdersViewModel
import com.brarirex.ui.vm.OrderDetailViewModel
import com.brarirex.ui.vm.PayrollViewModel
import com.brarirex.ui.vm.PerformanceViewModel
import com.brarirex.ui.vm.Permissions
import com.brarirex.ui.vm.ProcurementViewModel
import com.brarirex.ui.vm.PurchasePlanViewModel
import com.brarirex.ui.vm.PurchaseReturnViewModel
import com.brarirex.ui.vm.RecurringExpenseViewModel
import com.brarirex.ui.vm.ReportsViewModel
import com.brarirex.ui.vm.SampleWorkshopViewModel
import com.brarirex.ui.vm.SelfTestViewModel
import com.brarirex.ui.vm.SewingViewModel
import com.brarirex.ui.vm.UserRole
import com.brarirex.ui.vm.UsersViewModel
import com.brarirex.ui.vm.WarehouseViewModel
import com.brarirex.ui.vm.WorkshopLinkAccess
import com.brarirex.ui.vm.WorkshopLoadViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * The desktop shell: sidebar, licence notices and the current section's content.
 * Shows the ledger problem panel instead when there is no [repo].
 */
@Composable
fun Shell(repo: Repo?, role: UserRole, access: Access, nav: DeskNav, auth: AuthViewModel) {
    // After this early return, repo is smart-cast to a non-null Repo for every call below. Nothing
    // else is composed without it: no palette listener, no sidebar and no licence dialog.
    if (repo == null) {
        LedgerProblem()
        return
    }
    // The menu bar's "search" opens the palette on any page.
    LaunchedEffect(nav) { nav.searches.collect { nav.palette = true } }
    // Box stacks its children in order, so the backdrop paints first, the padded row sits over it,
    // and the palette, added last, covers both.
    Box(Modifier.fillMaxSize()) {
        DeskBackdrop()
        Row(Modifier.fillMaxSize().padding(12.dp)) {
            Sidebar(repo = repo, nav = nav, access = access, auth = auth)
            Spacer(Modifier.width(12.dp))
            // The status stays null until one is known. It is collected here so that the banner
            // check further down recomposes whenever the licence status changes.
            val licenceState by LicenceGate.status.collectAsState()
            // Remembered per nav so the callback stays stable across recompositions.
            val openLicence = remember(nav) { { nav.go(DeskSection.Licence) } }
            // The dialog and the banner get the same remembered lambda, so both lead to the
            // Licence section.
            LicenceRefusalDialog(onOpenLicence = openLicence)
            // The content card.
            Column(
                Modifier
                    .fillMaxSize()
                    .deskGlass(RoundedCornerShape(24.dp), 6.dp)
                    .background(bg),
            ) {
                // No banner on the licence page itself, nor on the home screen
                // while no order is open.
                val onOwnPage = nav.section == DeskSection.Licence ||
                    (nav.section == DeskSection.Home && nav.openOrder == null)
                // For example, on Home with no open order there is no banner. On Home with an
                // order open, the order screen replaces the home screen, so the banner shows again
                // if the status asks for it.
                if (!onOwnPage) {
                    // A null status, or one that does not need a banner, adds nothing above the
                    // content.
                    licenceState?.let { status ->
                        if (status.needsBanner) {
                            Box(Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp)) {
                                LicenceBanner(openLicence)
                            }
                        }
                    }
                }
                // NoticeHost is the later child of this Box, so it draws over the current screen,
                // pinned to the bottom centre.
                Box(Modifier.fillMaxSize()) {
                    ShellContent(repo = repo, role = role, access = access, nav = nav, auth = auth)
                    // Notices float at the bottom of the content.
                    NoticeHost(Modifier.align(Alignment.BottomCenter))
                }
            }
        }
        // Drawn last so it floats above the rest.
        if (nav.palette) CommandPalette(repo = repo, access = access, nav = nav)
    }
}

/** The screen to render for the desk's current navigation state. */
@Composable
private fun ShellContent(repo: Repo, role: UserRole, access: Access, nav: DeskNav, auth: AuthViewModel) {
    // The nav values are copied into locals so the null checks in the when below can smart-cast
    // them. A mutable property read twice could not be smart-cast.
    val orderId = nav.openOrder
    val customerId = nav.openCustomer
    val section = nav.section
    // Branches are tested top-down and the first match wins. The open order is checked before the
    // access check, so an open order fills the card whatever section is current. Example:
    // openOrder = "X", openCustomer = 5 and section Customers show the order. After the order is
    // closed, openCustomer is still 5, so the customer detail appears.
    when {
        // An open order takes over the whole content area.
        orderId != null -> {
            // The factory lambda's receiver is the CreationExtras, which is handed on to
            // createOrderDetailViewModel. It runs only when no OrderDetailViewModel exists yet
            // under the current owner.
            val vm = viewModel<OrderDetailViewModel> { createOrderDetailViewModel(repo, this) }
            OrderDetailScreen(
                vm = vm,
                orderId = orderId,
                canReturnSale = Permissions.canReturnSale(role),
                canEditOrder = Permissions.canEditOrder(role),
                onClose = { nav.openOrder = null },
            )
        }
        // An open customer takes over the content area in the Customers and FollowUp sections.
        customerId != null && (section == DeskSection.Customers || section == DeskSection.FollowUp) -> {
            // Same pattern as the order branch. If an open customer is set in any other section,
            // this branch is skipped and the section itself renders.
            val vm = viewModel<CustomerDetailViewModel> { createCustomerDetailViewModel(repo, this) }
            CustomerDetailScreen(
                vm = vm,
                customerId = customerId,
                onClose = { nav.openCustomer = null },
                onSearch = { query -> onCustomerSearch(nav, query) },
            )
        }
        // Sections the current access does not allow show a notice instead of the screen.
        !allowedFor(section, access) -> NoAccessNotice(onHome = { nav.go(DeskSection.Home) })
        else -> {
            // Each callback goes through one of the small nav helpers below, so screens never
            // touch DeskNav directly. The exception is saves, which is passed through as a flow.
            SectionContent(
                section = section,
                repo = repo,
                role = role,
                go = { onSectionSelected(nav, it) },
                onOpenCustomer = { onCustomerOpened(nav, it) },
                onOpenOrder = { onOrderOpened(nav, it) },
                access = access,
                moneyAsPayment = nav.moneyAsPayment,
                onMoney = { onMoneyOpened(nav, it) },
                auth = auth,
                saves = nav.saves,
            )
        }
    }
}

/**
 * Plain section change. Its effect on the open order or open customer is left to DeskNav.go.
 */
private fun onSectionSelected(nav: DeskNav, section: DeskSection) = nav.go(section)

/** A customer opens over the Customers list, or over FollowUp when it was picked there. */
private fun onCustomerOpened(nav: DeskNav, customerId: Long) {
    // The section is switched before the id is set, because the customer branch in ShellContent
    // only matches in Customers or FollowUp. Example: from Dashboard this goes to Customers and
    // then opens the id. From FollowUp the section stays, so the detail covers the follow-up list.
    if (nav.section != DeskSection.Customers && nav.section != DeskSection.FollowUp) nav.go(DeskSection.Customers)
    nav.openCustomer = customerId
}

/** An order found on a page (search, list or card) opens over the content. */
private fun onOrderOpened(nav: DeskNav, orderId: String) {
    // Only the order is set and the section is left alone, so closing the order (openOrder = null)
    // returns to the page it was opened from.
    nav.openOrder = orderId
}

/** A drill-down into the money (from a sale, a wage or a balance) opens the money moves, keeping the payment mode. */
@Suppress("UNUSED_PARAMETER")
private fun onMoneyOpened(nav: DeskNav, source: String) = nav.goMoney(nav.moneyAsPayment)

/** Looking for another customer from an open one: the palette, with what was typed. */
private fun onCustomerSearch(nav: DeskNav, query: String) {
    // Clearing the customer drops the customer branch, so the list shows behind the palette.
    nav.openCustomer = null
    // The typed text reaches the palette only through nav. CommandPalette receives just repo,
    // access and nav.
    nav.paletteQuery = query
    nav.palette = true
}

/** Resolves a route to its desk section, or null if none matches. */
fun sectionForRoute(route: String): DeskSection? = deskSectionForRoute(route)

/**
 * Builds the sidebar column: a brand block, a scrollable list of permitted sections grouped by
 * DeskGroup with folding and badges, a hairline, and the account footer, which opens About. Badge
 * counts come from two sources. Pending workshop requests are read from the repo flow, and alerts
 * come from the ActionCenterViewModel when that section is allowed. Folded groups are read once
 * from DeskPrefs and written back on every toggle.
 */
@Composable
private fun Sidebar(repo: Repo, nav: DeskNav, access: Access, auth: AuthViewModel) {
    // The same settings object feeds both the last auto-backup time and the folded-group
    // preference.
    val settings = LocalSettings.current
    // The flow is remembered with repo and access as keys. Without that, each recomposition would
    // build a new flow and collectAsState would restart it. Users who cannot see requests get a
    // constant 0, so the Requests badge never shows, and the initial 0 covers the time before the
    // first emission.
    val pendingRequests by remember(repo, access) {
        if (WorkshopLinkAccess.seesRequests(access)) repo.observePendingRequestCount()
        else flowOf(0)
    }.collectAsState(0)

    // Alerts per section, fed to the badges (and rolled into the group header).
    // Derived from the ActionCenterViewModel.
    var alerts = 0
    // These locals are recomputed on every recomposition. They stay 0 and false when ActionCenter
    // is not allowed, so no alert badge appears.
    var urgentAlerts = false
    // The view model is only requested when the section is allowed, so users without access never
    // create it.
    if (allowedFor(DeskSection.ActionCenter, access)) {
        val actionVm: ActionCenterViewModel = viewModel { ActionCenterViewModel(repo) }
        val autoBackup by DesktopAutoBackup.status.collectAsState()
        // Keyed on autoBackup.last, so the effect runs on first composition and again each time
        // the auto backup records a new last time. Each run pushes the stored time from
        // BackupPrefs into the view model.
        LaunchedEffect(actionVm, autoBackup.last) {
            actionVm.setLastBackup(BackupPrefs.lastAuto(settings))
        }
        val ui by actionVm.ui.collectAsState()
        // ui.total is the alert count shown on the ActionCenter entry, and any ui.urgent above 0
        // colours it as urgent.
        alerts = ui.total
        urgentAlerts = ui.urgent > 0
    }

    // Badge (count, urgent) shown next to one sidebar entry.
    fun badgeOf(s: DeskSection): Pair<Int, Boolean> = when (s) {
        // Example: 7 alerts, 2 of them urgent, give (7, true) for ActionCenter. Three pending
        // requests give (3, false) for Requests. Every other entry gets (0, false) and so no pill.
        DeskSection.ActionCenter -> alerts to urgentAlerts
        DeskSection.Requests -> pendingRequests to false
        else -> 0 to false
    }

    // Which collapsible sidebar groups are folded — persisted so the app reopens
    // the way you left it. The group holding the selected page never folds, so
    // "where am I" stays visible.
    var folded by remember { mutableStateOf(DeskPrefs.collapsed(settings)) }

    // Three parts stacked vertically. The brand row and the footer keep their natural height, and
    // the weighted list between them takes the rest.
    Column(
        Modifier
            .width(SidebarWidth)
            .fillMaxHeight()
            .deskGlass(RoundedCornerShape(24.dp))
            .padding(horizontal = 12.dp, vertical = 16.dp),
    ) {
        // Brand
        Row(
            Modifier.padding(start = 8.dp, end = 8.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The badge is clipped before it is filled, so the brand colour takes the rounded
            // shape.
            Box(
                Modifier
                    .size(34.dp)
                    .clip(RoundedCornerShape(Radius.md))
                    .background(brand),
                contentAlignment = Alignment.Center,
            ) {
                Text("خ", color = MaterialTheme.colorScheme.onPrimary, fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium)
            }
            Column {
                Text("خیاط‌یار", color = brand,
                    fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                // platformName is the label shown under the app name. It is not defined in this
                // code.
                Text(
                    platformName,
                    color = muted,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }

        // weight(1f) gives the list all the height left over, and verticalScroll lets it scroll
        // when the sections do not fit. The hairline and footer stay pinned at the bottom.
        Column(
            Modifier.weight(1f).fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // Groups appear in DeskGroup declaration order. Inside each group, the entries keep
            // DeskSection order, filtered to what access allows.
            DeskGroup.entries.forEach { group ->
                val items = DeskSection.entries.filter { it.group == group && allowedFor(it, access) }
                // A group with no permitted section gets no header at all.
                if (items.isEmpty()) return@forEach
                // A group you're standing in never folds.
                val holdsCurrent = nav.section in items
                // Example: folded holds group G and the current section is in G. Then isCollapsed
                // is false and the header cannot be toggled. After navigating out of G, it folds
                // again, because folded still holds G.
                val isCollapsed = group in folded && !holdsCurrent

                // Roll the group's own alerts up to its header while it is folded:
                // a count, and whether any of them is urgent.
                val badges = items.map { badgeOf(it) }
                // Example: a folded group holding ActionCenter (5, true) and Requests (3, false)
                // shows a header pill of 8, marked urgent. While expanded, the header count is 0
                // and each entry shows its own pill.
                val hidden = badges.filter { it.first > 0 }
                val hiddenCount = if (isCollapsed) hidden.sumOf { it.first } else 0
                val hiddenUrgent = isCollapsed && hidden.any { it.second }

                GroupHeader(
                    title = group.title,
                    collapsed = isCollapsed,
                    canToggle = !holdsCurrent,
                    hiddenCount = hiddenCount,
                    hiddenUrgent = hiddenUrgent,
                ) {
                    // Each toggle adds or removes the group and replaces the whole set. The new
                    // value differs from the old, so the state write triggers recomposition, and
                    // the set is persisted at once.
                    folded = if (group in folded) folded - group else folded + group
                    DeskPrefs.setCollapsed(settings, folded)
                }

                // Entries of a folded group are not composed at all, so only the header pill
                // reflects their badges.
                if (!isCollapsed) {
                    items.forEach { s ->
                        val (count, urgent) = badgeOf(s)
                        // No entry is highlighted while an order is open, because the order screen
                        // replaces the section's own page.
                        SidebarItem(
                            section = s,
                            selected = s == nav.section && nav.openOrder == null,
                            count = count,
                            urgent = urgent,
                        ) { nav.go(s) }
                    }
                }
            }
            // Leaves room below the last entry before the scroll area ends.
            Spacer(Modifier.height(8.dp))
        }

        // A 1dp filled box serves as the divider between the list and the footer.
        Box(Modifier.fillMaxWidth().padding(vertical = 8.dp)
            .height(1.dp).background(Hairline))
        AccountFooter(auth) { nav.go(DeskSection.About) }
    }
}

/** One sidebar entry: icon, title and an optional count pill; highlighted when selected. */
@Composable
private fun SidebarItem(
    section: DeskSection,
    selected: Boolean,
    count: Int,
    urgent: Boolean,
    onClick: () -> Unit,
) {
    // Modifier order matters here. The clip comes first, so the highlight and the click ripple
    // follow the pill shape. The padding comes after clickable, so the whole padded row responds
    // to clicks.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(pillShape)
            .then(
                if (selected) {
                    Modifier
                        .background(brandSoft)
                        .border(1.dp, brand.copy(alpha = 0.12f), pillShape)
                } else {
                    Modifier
                }
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The icon is decorative, since the title text sits beside it.
        Icon(
            section.icon,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = if (selected) brand else muted,
        )
        // The weight pushes the count pill to the row's end, and long titles are cut to one line
        // with an ellipsis.
        Text(
            section.title,
            modifier = Modifier.weight(1f),
            color = if (selected) brand else ink,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium,
        )
        // Counts of zero or below draw no pill.
        if (count > 0) {
            CountPill(count, urgent = urgent)
        }
    }
}

// Group header row: a title, an optional count pill and a collapse/expand icon when toggling is allowed.
@Composable
private fun GroupHeader(
    title: String,
    collapsed: Boolean,
    canToggle: Boolean,
    hiddenCount: Int,
    hiddenUrgent: Boolean,
    onToggle: () -> Unit,
) {
    // The top and bottom padding sits outside the clip and click area, so the gap above a header
    // is not clickable. Headers that cannot toggle get no click handler at all.
    Row(
        Modifier.fillMaxWidth().padding(top = 12.dp, bottom = 2.dp)
            .clip(pillShape)
            .then(if (canToggle) Modifier.clickable(onClick = onToggle) else Modifier)
            .padding(horizontal = 12.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            title,
            style = MaterialTheme.typography.labelMedium,
            color = muted,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.weight(1f),
        )
        // This is set above zero only while the group is folded, so an expanded header never shows
        // a pill.
        if (hiddenCount > 0) {
            CountPill(
                hiddenCount,
                Modifier.padding(end = 8.dp),
                hiddenUrgent,
            )
        }
        if (canToggle) {
            // The icon and its accessibility label both follow the folded state. The label is one
            // of two fixed phrases built around the group title.
            Icon(
                if (collapsed) Icons.Default.ExpandMore else Icons.Default.ExpandLess,
                contentDescription = if (collapsed) "باز کردنِ $title" else "جمع کردنِ $title",
                tint = muted,
                modifier = Modifier.size(18.dp),
            )
        }
    }
}

/**
 * Maps the selected section to its screen and view model; every section has a branch.
 */
@Composable
private fun SectionContent(
    section: DeskSection, repo: Repo, role: UserRole,
    go: (DeskSection) -> Unit,
    onOpenCustomer: (Long) -> Unit, onOpenOrder: (String) -> Unit,
    access: Access, moneyAsPayment: Boolean = false,
    onMoney: (String) -> Unit, auth: AuthViewModel,
    saves: Flow<DeskSection>,
) {
    // One Settings per composition, used by the Users, Licence, shop profile and sale branches.
    val settings = remember { Settings() }
    // Each viewModel call runs its factory only when no instance of that class exists yet under
    // the current owner. Later calls return that instance, with the repo it was first built with.
    // That is how sections asking for the same class end up sharing state.
    when (section) {
        DeskSection.Measure -> MeasurementsContent(repo, onOpenCustomer, role, access)
        DeskSection.TailorApp -> TailorAppContent(repo, auth)
        // The screen receives the view model together with the tailor and inspector lists
        // collected from it, so it recomposes when either list changes.
        DeskSection.Review -> {
            val vm: MasterDataViewModel =
                viewModel(factory = viewModelFactory { initializer { MasterDataViewModel(repo) } })
            val tailors by vm.tailors.collectAsState()
            val inspectors by vm.inspectors.collectAsState()
            InspectionScreen(vm, tailors, inspectors)
        }
        DeskSection.Warehouse -> {
            val vm: WarehouseViewModel =
                viewModel(factory = viewModelFactory { initializer { WarehouseViewModel(repo) } })
            WarehouseScreen(vm = vm)
        }
        // This uses the same WarehouseViewModel class as the Warehouse section. A blank company
        // name falls back to the fixed shop label.
        DeskSection.Sale -> {
            val vm: WarehouseViewModel =
                viewModel(factory = viewModelFactory { initializer { WarehouseViewModel(repo) } })
            SaleStockScreen(
                vm = vm,
                moneyAsPayment = moneyAsPayment,
                onMoneyDrilldown = onMoney,
                warehouseLabel = CompanyPrefs.name(settings).ifBlank { "نمونہ دکان" },
                saves = saves,
            )
        }
        DeskSection.Procurement -> {
            val vm: ProcurementViewModel =
                viewModel(factory = viewModelFactory { initializer { ProcurementViewModel(repo) } })
            ProcurementScreen(vm, saves)
        }
        DeskSection.PurchasePlan -> {
            val vm: PurchasePlanViewModel =
                viewModel(factory = viewModelFactory { initializer { PurchasePlanViewModel(repo) } })
            PurchasePlanScreen(vm, auth, role)
        }
        DeskSection.PurchaseReturns -> {
            val vm: PurchaseReturnViewModel =
                viewModel(factory = viewModelFactory { initializer { PurchaseReturnViewModel(repo) } })
            PurchaseReturnScreen(vm, auth, role)
        }
        // The fallback label and the payment mode passed here match the Sale branch.
        DeskSection.NewSale -> {
            val vm: NewSaleViewModel = viewModel(factory = viewModelFactory { initializer { NewSaleViewModel(repo) } })
            NewSaleScreen(vm, moneyAsPayment = moneyAsPayment,
                onMoneyDrilldown = onMoney,
                warehouseLabel = CompanyPrefs.name(settings).ifBlank { "نمونہ دکان" },
                saves = saves)
        }
        DeskSection.Customers -> {
            val vm: CustomersViewModel = viewModel(factory = viewModelFactory { initializer { CustomersViewModel(repo) } })
            CustomersScreen(vm, onOpenCustomer, saves)
        }
        DeskSection.Ledger -> {
            val vm: LedgerViewModel =
                viewModel(factory = viewModelFactory { initializer { LedgerViewModel(repo) } })
            LedgerScreen(vm)
        }
        DeskSection.Money -> {
            val vm: FinanceViewModel =
                viewModel(factory = viewModelFactory { initializer { FinanceViewModel(repo) } })
            // The section is passed so the shared FinanceScreen can tell Money from Finance.
            FinanceScreen(vm, auth, role, section)
        }
        // Written as an expression with let, but it resolves the view model the same way as the
        // block branches.
        DeskSection.Dashboard -> viewModel<DashboardViewModel>(factory = viewModelFactory { initializer { DashboardViewModel(repo) } })
            .let { DashboardScreen(it, onOpenCustomer, onOpenOrder, onMoney, access, go) }
        DeskSection.MoneyMove -> {
            val vm: MoneyMoveViewModel =
                viewModel(factory = viewModelFactory { initializer { MoneyMoveViewModel(repo) } })
            MoneyMoveScreen(vm, saves)
        }
        DeskSection.Payroll -> {
            val vm: PayrollViewModel =
                viewModel(factory = viewModelFactory { initializer { PayrollViewModel(repo) } })
            PayrollScreen(vm, auth, onMoney, role)
        }
        DeskSection.Performance -> {
            val vm: PerformanceViewModel =
                viewModel(factory = viewModelFactory { initializer { PerformanceViewModel(repo) } })
            PerformanceScreen(vm, auth, role)
        }
        DeskSection.Sample -> viewModel<SampleWorkshopViewModel>(factory = viewModelFactory { initializer { SampleWorkshopViewModel(repo) } })
            .let { SampleWorkshopScreen(it) }
        DeskSection.Users -> {
            val vm: UsersViewModel =
                viewModel(factory = viewModelFactory { initializer { UsersViewModel(settings, repo) } })
            UsersScreen(vm, auth, role, saves)
        }
        DeskSection.Journal -> {
            val vm: JournalViewModel =
                viewModel(factory = viewModelFactory { initializer { JournalViewModel(repo) } })
            JournalScreen(vm)
        }
        DeskSection.Reports -> {
            val vm: ReportsViewModel =
                viewModel(factory = viewModelFactory { initializer { ReportsViewModel(repo) } })
            ReportsScreen(vm, auth = auth, role = role)
        }
        DeskSection.Audit -> {
            val vm: AuditViewModel =
                viewModel(factory = viewModelFactory { initializer { AuditViewModel(repo) } })
            AuditScreen(vm)
        }
        DeskSection.Workshop -> viewModel<WorkshopLoadViewModel>(factory = viewModelFactory { initializer { WorkshopLoadViewModel(repo) } })
            .let { WorkshopLoadScreen(it) }
        // Example: tapping a SEW chip calls go(Sewing), CHECK goes to Review, and CUT stays on
        // Cutting.
        DeskSection.Cutting -> {
            val vm: CuttingViewModel =
                viewModel(factory = viewModelFactory { initializer { CuttingViewModel(repo) } })
            // A stage chip jumps to the section that handles that stage.
            CuttingScreen(vm, onStage = { stage: WorkStage ->
                go(
                    when (stage) {
                        WorkStage.CUT -> DeskSection.Cutting
                        WorkStage.SEW -> DeskSection.Sewing
                        WorkStage.CHECK -> DeskSection.Review
                    }
                )
            })
        }
        DeskSection.Attendance -> {
            val vm: AttendanceViewModel =
                viewModel(factory = viewModelFactory { initializer { AttendanceViewModel(repo) } })
            AttendanceScreen(vm, auth, role)
        }
        DeskSection.BreakTime -> {
            val vm: BreakTimeViewModel =
                viewModel(factory = viewModelFactory { initializer { BreakTimeViewModel(repo) } })
            BreakTimeScreen(vm, auth, role)
        }
        DeskSection.RecurringExpenses -> {
            val vm: RecurringExpenseViewModel =
                viewModel(factory = viewModelFactory { initializer { RecurringExpenseViewModel(repo) } })
            RecurringExpenseScreen(vm, auth, role)
        }
        DeskSection.ShopProfile -> ShopProfileScreen(settings)
        DeskSection.MasterData -> {
            val vm: MasterDataViewModel =
                viewModel(factory = viewModelFactory { initializer { MasterDataViewModel(repo) } })
            MasterDataScreen(vm)
        }
        // The invoice count shown on the screen comes from the NewSale view model, and each picked
        // item is added there through addItem.
        DeskSection.FinishedSale -> {
            val vm: FinishedSaleViewModel =
                viewModel(factory = viewModelFactory { initializer { FinishedSaleViewModel(repo) } })
            // Same NewSaleViewModel as the NewSale section, so picked stock lands on the open invoice.
            val newSaleVm: NewSaleViewModel =
                viewModel(factory = viewModelFactory { initializer { NewSaleViewModel(repo) } })
            val invoiceCount by newSaleVm.itemCount.collectAsState()
            FinishedSaleScreen(vm, invoiceCount = invoiceCount, onAddToInvoice = { newSaleVm.addItem(it) }, canReturnSale = Permissions.canReturnSale(role))
        }
        DeskSection.Bookings -> {
            val vm: FinanceViewModel =
                viewModel(factory = viewModelFactory { initializer { FinanceViewModel(repo) } })
            BookingsScreen(vm, moneyAsPayment)
        }
        DeskSection.SelfTest -> {
            val vm: SelfTestViewModel =
                viewModel(factory = viewModelFactory { initializer { SelfTestViewModel(repo) } })
            SelfTestScreen(vm)
        }
        DeskSection.Setup -> SetupScreen(auth)
        DeskSection.Licence -> {
            val vm: LicenceViewModel =
                viewModel(factory = viewModelFactory { initializer { LicenceViewModel(Licensing(settings, repo)) } })
            // Only the ADMIN role gets the edit controls.
            LicenceScreen(vm, canEdit = role == UserRole.ADMIN, saves = saves)
        }
        // Home and OrderSearch share one OrdersViewModel, as the Warehouse and Sale sections share theirs.
        DeskSection.Home -> HomeScreen(viewModel { OrdersViewModel(repo) }, onOpenOrder)
        // The same OrdersViewModel class as Home, so the two screens share one instance under the
        // same owner.
        DeskSection.OrderSearch -> OrderSearchScreen(viewModel { OrdersViewModel(repo) }, onOpenOrder)
        // The same ActionCenterViewModel as the sidebar's badge.
        DeskSection.ActionCenter -> ActionCenterScreen(viewModel { ActionCenterViewModel(repo) }, go)
        // access is passed into the view model only when it is first created. A later access
        // change reaches the screen through its second argument, not through the view model.
        DeskSection.Requests -> RequestsScreen(viewModel { HubDashboardViewModel(repo, access) }, go)
        DeskSection.WorkshopLink -> WorkshopLinkScreen(viewModel { WorkshopLinkViewModel(repo, settings) }, access)
        // Same CustomersViewModel class as the Customers section. Opening a customer from here
        // keeps FollowUp as the section, per onCustomerOpened.
        DeskSection.FollowUp -> FollowUpScreen(viewModel { CustomersViewModel(repo) }, onOpenCustomer, auth, role)
        DeskSection.Sewing -> SewingScreen(viewModel { SewingViewModel(repo) })
        // Same FinishedSaleViewModel class as the FinishedSale section.
        DeskSection.FinishedWarehouse -> FinishedWarehouseScreen(viewModel { FinishedSaleViewModel(repo) }, saves)
        // Wallet and bank: the same FinanceViewModel and screen as the Money section.
        DeskSection.Finance -> FinanceScreen(viewModel { FinanceViewModel(repo) }, auth, role, section)
        // The trailing lambda sends the user back to Dashboard. go is also passed in, so the
        // settings pages can jump to other sections.
        DeskSection.Settings -> SettingsSection(repo, role, access, auth, go) { go(DeskSection.Dashboard) }
        // Leaving the backup screen returns to Dashboard.
        DeskSection.Backup -> BackupScreen { go(DeskSection.Dashboard) }
        // No view model or callback is needed here.
        DeskSection.Guide -> GuideScreen()
        // Entered from the sidebar footer. Leaving it returns to Dashboard.
        DeskSection.About -> AboutSection { go(DeskSection.Dashboard) }
    }
}
