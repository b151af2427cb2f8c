package com.brarirex.desktop

import androidx.lifecycle.viewmodel.CreationExtras
import com.brarirex.data.repo.Repo
import com.brarirex.ui.vm.CustomerDetailViewModel
import com.brarirex.ui.vm.OrderDetailViewModel

/** The shell's one view model for every order it opens; the order id goes to the screen. */
@Suppress("UNUSED_PARAMETER")
internal fun createOrderDetailViewModel(repo: Repo, extras: CreationExtras): OrderDetailViewModel = OrderDetailViewModel(repo)

/** The shell's one view model for every customer it opens; the customer id goes to the screen. */
@Suppress("UNUSED_PARAMETER")
internal fun createCustomerDetailViewModel(repo: Repo, extras: CreationExtras): CustomerDetailViewModel = CustomerDetailViewModel(repo)
