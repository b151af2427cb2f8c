package com.brarirex.ui.components

import com.brarirex.ui.vm.AuthUi

/** The signed-in person's name, as the account footer shows it. */
fun accountName(ui: AuthUi): String = ui.name

/** The signed-in person's role, as the account footer's pill shows it. */
fun accountRole(ui: AuthUi): String = ui.role.title
