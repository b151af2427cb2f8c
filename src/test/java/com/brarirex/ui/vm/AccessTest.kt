/*
 * Checks the role rules. ADMIN and MANAGER open every desk section, SALES and TAILOR open only
 * their own, and every role reaches Home and Licence. Permissions and WorkshopLinkAccess give
 * rights by role, AuthUi opens no section until signed in, and deskSectionForRoute maps route text
 * to a section or null.
 */
package com.brarirex.ui.vm

import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.nav.allowedFor
import com.brarirex.ui.nav.deskSectionForRoute
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class AccessTest {
    @Test
    fun managersOpenEverySectionOthersOnlyTheirOwn() {
        for (role in listOf(UserRole.ADMIN, UserRole.MANAGER)) {
            val access = Access.forRole(role)
            assertTrue(access.isManager)
            // entries iterates over every section, so none is left unchecked for managers.
            assertTrue(DeskSection.entries.all { allowedFor(it, access) }, "$role")
        }
        val sales = Access.forRole(UserRole.SALES)
        assertFalse(sales.isManager)
        // Sections a seller must not open: money, payroll, alerts, purchasing, users, backup and
        // requests.
        for (s in listOf(DeskSection.Finance, DeskSection.Payroll, DeskSection.ActionCenter,
            DeskSection.PurchasePlan, DeskSection.Users, DeskSection.Backup, DeskSection.Requests)) {
            assertFalse(allowedFor(s, sales), "a seller must not open $s")
        }
        assertTrue(allowedFor(DeskSection.NewSale, sales) && allowedFor(DeskSection.FinishedWarehouse, sales))
        val tailor = Access.forRole(UserRole.TAILOR)
        assertTrue(allowedFor(DeskSection.TailorApp, tailor))
        // A tailor opens the tailor app but not the customer list.
        assertFalse(allowedFor(DeskSection.Customers, tailor))
        // The no-access notice leads home, and the banner to the licence page: every role reaches both.
        for (role in UserRole.entries) {
            assertTrue(allowedFor(DeskSection.Home, Access.forRole(role)) && allowedFor(DeskSection.Licence, Access.forRole(role)))
        }
    }

    @Test
    fun rightsFollowTheRole() {
        assertTrue(Permissions.canResetData(UserRole.MANAGER))
        assertFalse(Permissions.canResetData(UserRole.SALES))
        assertFalse(Permissions.canReturnSale(UserRole.SALES))
        // Editing an order is allowed to a seller but not to a tailor, unlike returns and resets.
        assertTrue(Permissions.canEditOrder(UserRole.SALES))
        assertFalse(Permissions.canEditOrder(UserRole.TAILOR))
        assertFalse(WorkshopLinkAccess.seesRequests(Access.forRole(UserRole.SALES)))
        assertTrue(WorkshopLinkAccess.canRunHub(Access.MANAGER))
        // Signed out, no section is open whatever the default role.
        assertFalse(AuthUi().canAccessSection(DeskSection.Dashboard))
        assertTrue(AuthUi(isLoggedIn = true).canAccessSection(DeskSection.Dashboard))
    }

    @Test
    fun routesNameTheirSection() {
        // A leading slash and a lower-case name both resolve to the section.
        assertEquals(DeskSection.WorkshopLink, deskSectionForRoute("/workshoplink"))
        assertEquals(DeskSection.Settings, deskSectionForRoute("Settings"))
        // Unknown route text gives null, not a default section.
        assertNull(deskSectionForRoute("nowhere"))
    }
}
