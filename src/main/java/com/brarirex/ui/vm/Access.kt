package com.brarirex.ui.vm

import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.nav.allowedFor

/** What a role may open: the sections it sees, and whether it has the manager's rights. */
data class Access(val isManager: Boolean, val sections: Set<DeskSection>) {
    companion object {
        /** The owner and managers open every section. */
        val MANAGER = Access(true, DeskSection.entries.toSet())

        // Every role reaches these, so the no-access notice's way home is always open.
        private val everyone = setOf(
            DeskSection.Dashboard, DeskSection.Home, DeskSection.Attendance, DeskSection.BreakTime,
            DeskSection.Licence, DeskSection.Guide, DeskSection.About,
        )

        fun forRole(role: UserRole): Access = when (role) {
            UserRole.ADMIN, UserRole.MANAGER -> MANAGER
            UserRole.SALES -> Access(
                false,
                everyone + setOf(
                    DeskSection.OrderSearch, DeskSection.WorkshopLink, DeskSection.Customers,
                    DeskSection.FollowUp, DeskSection.Measure, DeskSection.Bookings, DeskSection.Sale,
                    DeskSection.NewSale, DeskSection.FinishedWarehouse, DeskSection.FinishedSale,
                    DeskSection.Settings,
                ),
            )
            UserRole.TAILOR -> Access(false, everyone + DeskSection.TailorApp)
        }
    }
}

/** Rights that screens check by role. */
object Permissions {
    /** Wiping the ledger is for the owner and managers. */
    fun canResetData(role: UserRole): Boolean = Access.forRole(role).isManager
    fun canReturnSale(role: UserRole): Boolean = Access.forRole(role).isManager
    fun canEditOrder(role: UserRole): Boolean = role != UserRole.TAILOR
}

/** Rights on the workshop link (the LAN hub for the workers' phones). */
object WorkshopLinkAccess {
    /** Phone requests are seen by whoever may open the Requests section. */
    fun seesRequests(access: Access): Boolean = allowedFor(DeskSection.Requests, access)
    fun canRunHub(access: Access): Boolean = access.isManager
}
