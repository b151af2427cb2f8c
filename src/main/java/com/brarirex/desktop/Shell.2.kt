package com.brarirex.desktop

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.brarirex.data.repo.Repo
import com.brarirex.ui.components.NoAccessNotice
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.nav.allowedFor
import com.brarirex.ui.nav.deskSectionForRoute
import com.brarirex.ui.screens.CustomerDetailScreen
import com.brarirex.ui.screens.OrderDetailScreen
import com.brarirex.ui.vm.Access
import com.brarirex.ui.vm.AuthViewModel
import com.brarirex.ui.vm.CustomerDetailViewModel
import com.brarirex.ui.vm.OrderDetailViewModel
import com.brarirex.ui.vm.Permissions
import com.brarirex.ui.vm.UserRole

/** The screen to render for the desk's current navigation state. */
@Composable
private fun ShellContent(repo: Repo, role: UserRole, access: Access, nav: DeskNav, auth: AuthViewModel) {
    // Branch order sets precedence: an open order outranks an open customer, and both render
    // before the access check, so they show even in a section the access would deny.
    val orderId = nav.openOrder
    // Outside Customers and FollowUp, a set customer is neither shown nor cleared here; the
    // section renders instead.
    val customerId = nav.openCustomer
    val section = nav.section
    when {
        // An open order takes over the whole content area.
        orderId != null -> {
            // Keyed by class alone, so one view model serves every order opened from this store;
            // the factory runs only on first creation, and the id goes to the screen.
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
            // Keyed by class alone, so one instance serves every customer; the id goes to the
            // screen.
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
            val moneyAsPayment = nav.moneyAsPayment
            SectionContent(
                section = section,
                repo = repo,
                role = role,
                onSectionSelected = { onSectionSelected(nav, it) },
                onCustomerOpened = { onCustomerOpened(nav, it) },
                onSearch = { onSearch(nav, it) },
                access = access,
                moneyAsPayment = moneyAsPayment,
                onMoneyAsPaymentChanged = { onMoneyAsPaymentChanged(nav, it) },
                auth = auth,
            )
        }
    }
}

/** Resolves a route to its desk section, or null if none matches. */
fun sectionForRoute(route: String): DeskSection? = deskSectionForRoute(route)
