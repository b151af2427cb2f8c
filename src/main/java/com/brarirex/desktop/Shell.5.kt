package com.brarirex.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.brarirex.data.repo.Repo
import com.brarirex.desktop.data.DeskPrefs
import com.brarirex.desktop.data.DesktopAutoBackup
import com.brarirex.licence.Licensing
import com.brarirex.prefs.Settings
import com.brarirex.ui.components.WorkStage
import com.brarirex.ui.nav.DeskGroup
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.Access
import com.brarirex.ui.vm.ActionCenterViewModel
import com.brarirex.ui.vm.AttendanceViewModel
import com.brarirex.ui.vm.AuditViewModel
import com.brarirex.ui.vm.AuthViewModel
import com.brarirex.ui.vm.BreakTimeViewModel
import com.brarirex.ui.vm.CustomersViewModel
import com.brarirex.ui.vm.CuttingViewModel
import com.brarirex.ui.vm.DashboardViewModel
import com.brarirex.ui.vm.FinanceViewModel
import com.brarirex.ui.vm.FinishedSaleViewModel
import com.brarirex.ui.vm.JournalViewModel
import com.brarirex.ui.vm.LedgerViewModel
import com.brarirex.ui.vm.LicenceViewModel
import com.brarirex.ui.vm.MasterDataViewModel
import com.brarirex.ui.vm.MoneyMoveViewModel
import com.brarirex.ui.vm.NewSaleViewModel
import com.brarirex.ui.vm.PayrollViewModel
import com.brarirex.ui.vm.PerformanceViewModel
import com.brarirex.ui.vm.ProcurementViewModel
import com.brarirex.ui.vm.PurchasePlanViewModel
import com.brarirex.ui.vm.PurchaseReturnViewModel
import com.brarirex.ui.vm.RecurringExpenseViewModel
import com.brarirex.ui.vm.ReportsViewModel
import com.brarirex.ui.vm.SampleWorkshopViewModel
import com.brarirex.ui.vm.SelfTestViewModel
import com.brarirex.ui.vm.UserRole
import com.brarirex.ui.vm.UsersViewModel
import com.brarirex.ui.vm.WarehouseViewModel
import com.brarirex.ui.vm.WorkshopLoadViewModel

/**
 * Maps the selected section to its screen and view model. Sections with no branch here render
 * nothing.
 */
@Composable
private fun SectionContent(
    section: DeskSection, repo: Repo, role: UserRole,
    go: (DeskSection) -> Unit,
    onOpenCustomer: (Int) -> Unit, onOpenOrder: (Int) -> Unit,
    access: Access, moneyAsPayment: Boolean = false,
    onMoney: (String) -> Unit, auth: AuthViewModel,
) {
    // One Settings per composition, used by the Users and Licence branches.
    val settings = remember { Settings() }
    when (section) {
        DeskSection.Measure -> MeasurementsContent(repo, onOpenCustomer, role, access)
        DeskSection.TailorApp -> TailorAppContent(repo, auth)
        DeskSection.Review -> {
            // Shares its MasterDataViewModel with the MasterData section, so both see the same
            // tailors and inspectors state.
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
        DeskSection.Sale -> {
            // viewModel() without a key stores one instance per class in the current owner, so
            // this WarehouseViewModel is the same object the Warehouse section gets. Its factory
            // runs only on first creation, and that instance keeps the first repo.
            val vm: WarehouseViewModel =
                viewModel(factory = viewModelFactory { initializer { WarehouseViewModel(repo) } })
            SaleStockScreen(
                vm = vm,
                moneyAsPayment = moneyAsPayment,
                onMoneyDrilldown = onMoney,
                warehouseLabel = "نمونہ دکان",
            )
        }
        DeskSection.Procurement -> {
            val vm: ProcurementViewModel =
                viewModel(factory = viewModelFactory { initializer { ProcurementViewModel(repo) } })
            ProcurementScreen(vm)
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
        DeskSection.NewSale -> {
            val vm: NewSaleViewModel = viewModel(factory = viewModelFactory { initializer { NewSaleViewModel(repo) } })
            NewSaleScreen(vm, moneyAsPayment = moneyAsPayment,
                onMoneyDrilldown = onMoney,
                warehouseLabel = "نمونہ دکان")
        }
        DeskSection.Customers -> {
            val vm: CustomersViewModel = viewModel(factory = viewModelFactory { initializer { CustomersViewModel(repo) } })
            CustomersScreen(vm)
        }
        DeskSection.Ledger -> {
            val vm: LedgerViewModel =
                viewModel(factory = viewModelFactory { initializer { LedgerViewModel(repo) } })
            LedgerScreen(vm)
        }
        DeskSection.Money -> {
            val vm: FinanceViewModel =
                viewModel(factory = viewModelFactory { initializer { FinanceViewModel(repo) } })
            FinanceScreen(vm, auth, role)
        }
        DeskSection.Dashboard -> viewModel(factory = viewModelFactory { initializer { DashboardViewModel(repo) } })
            .let { DashboardScreen(it, onOpenCustomer, onOpenOrder, onMoney) }
        DeskSection.MoneyMove -> {
            val vm: MoneyMoveViewModel =
                viewModel(factory = viewModelFactory { initializer { MoneyMoveViewModel(repo) } })
            MoneyMoveScreen(vm)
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
        DeskSection.Sample -> viewModel(factory = viewModelFactory { initializer { SampleWorkshopViewModel(repo) } })
            .let { SampleWorkshopScreen(it) }
        DeskSection.Users -> {
            val vm: UsersViewModel =
                viewModel(factory = viewModelFactory { initializer { UsersViewModel(settings, repo) } })
            UsersScreen(vm, auth, role)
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
        DeskSection.Workshop -> viewModel(factory = viewModelFactory { initializer { WorkshopLoadViewModel(repo) } })
            .let { WorkshopLoadScreen(it) }
        DeskSection.Cutting -> {
            val vm: CuttingViewModel =
                viewModel(factory = viewModelFactory { initializer { CuttingViewModel(repo) } })
            // A stage chip jumps to the section that handles that stage.
            CuttingScreen(vm, onStage = { stage: WorkStage ->
                go(
                    when (stage) {
                        // This when has no else branch, so a new WorkStage will not compile until
                        // it is mapped to a section here.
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
        DeskSection.MasterData -> {
            val vm: MasterDataViewModel =
                viewModel(factory = viewModelFactory { initializer { MasterDataViewModel(repo) } })
            MasterDataScreen(vm)
        }
        DeskSection.FinishedSale -> {
            val vm: FinishedSaleViewModel =
                viewModel(factory = viewModelFactory { initializer { FinishedSaleViewModel(repo) } })
            // Same NewSaleViewModel as the NewSale section, so picked stock lands on the open invoice.
            val newSaleVm: NewSaleViewModel =
                viewModel(factory = viewModelFactory { initializer { NewSaleViewModel(repo) } })
            // Reads the shared invoice's item count, so this screen shows how many items the open
            // NewSale invoice already holds.
            val invoiceCount by newSaleVm.itemCount.collectAsState()
            FinishedSaleScreen(vm, invoiceCount = invoiceCount, onAddToInvoice = { newSaleVm.addItem(it) })
        }
        DeskSection.Bookings -> {
            // Shares its FinanceViewModel with the Money section, since both ask for the same
            // class without a key.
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
            // Only ADMIN may change licence details, and every other role gets a read-only screen.
            LicenceScreen(vm, canEdit = role == UserRole.ADMIN)
        }
        else -> {}
    }
}

// ─── Sidebar ─────────────────────────────────────────────────────────────────
@Composable
private fun Sidebar(
    repo: Repo, nav: DeskNav, access: Access, auth: AuthViewModel,
) {
  val settings = remember { Settings() }
  // remember keeps a single flow across recompositions instead of making a new query each time.
  // The badge reads 0 until the first count arrives.
  val pendingRequests by remember { repo.pendingTailorRequestCount() }.collectAsState(initial = 0)
  val vm: ActionCenterViewModel =
      viewModel(factory = viewModelFactory { initializer { ActionCenterViewModel(repo) } })
  val autoBackup by DesktopAutoBackup.status.collectAsState()
  val ui by vm.ui.collectAsState()
  // Action Center badge: open alerts and whether any of them is urgent.
  var alerts = ui.openAlerts
  var urgentAlerts = ui.hasUrgent
  // Only ActionCenter and WorkshopLink carry badges. Pending tailor requests are counted but never
  // flagged urgent, and every other section gets 0 and false.
  fun badgeOf(s: DeskSection): Pair<Int, Boolean> = when (s) {
    DeskSection.ActionCenter -> alerts to urgentAlerts
    DeskSection.WorkshopLink -> pendingRequests to false
    else -> 0 to false
  }
  // Read from DeskPrefs only when first composed. After that, the in-memory set is the source, and
  // each toggle writes it back.
  var folded by remember { mutableStateOf(DeskPrefs.collapsed(settings)) }
  Column(
    modifier = Modifier.fillMaxHeight().width(236.dp)
        .background(com.brarirex.ui.screens.glass.GlassSpec.Border)
        .padding(vertical = 16.dp, horizontal = 8.dp),
    verticalArrangement = Arrangement.spacedBy(6.dp),
  ) {
    Text("نمونہ دکان", fontSize = 17.sp, fontFamily = com.brarirex.ui.theme.UrduFontFamily,
        fontWeight = FontWeight.Bold, color = com.brarirex.ui.theme.Nafees.DesktopTokens.Accent,
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp).align(Alignment.CenterHorizontally))
    // The group holding the current section always stays open, so
    // navigation never lands on a hidden item.
    DeskGroup.values().filter { access.canSeeGroup(it) }.forEach { group ->
      val own = group != DeskGroup.HEES && group != DeskGroup.SETTINGS
      val contains = nav.section.group == group
      // HEES and SETTINGS are never collapsible and always render open. Any other group is open if
      // it holds the current section or is not in the folded set.
      val open = !own || contains || group !in folded
      // Badges of a folded group are summed onto its header.
      val hidden = if (open) emptyList() else nav.visibleSectionsIn(group, access)
      GroupHeader(
          title = groupTitle(group), collapsed = !open, canToggle = own && !contains,
          hiddenCount = hidden.sumOf { badgeOf(it).first },
          hiddenUrgent = hidden.any { badgeOf(it).second },
          onToggle = {
            folded = if (group in folded) folded - group else folded + group
            DeskPrefs.setCollapsed(settings, folded)
          },
      )
      // A folded group draws only its header and skips its items.
      if (!open) return@forEach
      nav.visibleSectionsIn(group, access).forEach { s ->
        val (count, urgent) = badgeOf(s)
        SidebarItem(
            section = s, selected = nav.section == s, count = count, urgent = urgent,
            onClick = { nav.go(s) })
      }
    }
    // Takes the leftover height, pushing the backup status and logout button to the bottom of the
    // sidebar.
    Spacer(Modifier.weight(1f))
    Text(
        autoBackup.label,
        fontSize = 9.sp,
        color = if (autoBackup.ok) Color(0xFF9AAFA0) else Color(0xFFE6C276),
    )
    // Signing out goes through the shared AuthViewModel, so every screen using it sees the change.
    DsButton("لاگ آؤٹ", onClick = { auth.signOut() }, modifier = Modifier.fillMaxWidth())
  }
}
