/*
 * Walks AuthViewModel and UsersViewModel through their persisted user rules. The mutating calls
 * return null on success and a non-null message when they refuse, which is why success is checked
 * with assertNull. A new AuthViewModel over the same settings directory stands for a restart and
 * reads the owner back from auth.properties.
 */
package com.brarirex.ui.vm

import com.brarirex.data.LedgerTest
import com.brarirex.prefs.Settings
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File

class AuthViewModelTest : LedgerTest() {
    @Test
    fun firstRunOwnerThenSignInWithThePinOnly() {
        val auth = AuthViewModel(Settings(dir))
        assertTrue(auth.ui.value.needsSetup)
        // A two-digit PIN is refused, while four digits are accepted on the next line.
        assertNotNull(auth.createOwner("کریم", "12"), "a two-digit PIN is refused")
        assertNull(auth.createOwner("کریم", "1234"))
        assertFalse(auth.ui.value.needsSetup)
        // Once an owner exists, createOwner refuses any other.
        assertNotNull(auth.createOwner("دیگری", "5678"), "only one first-run owner")

        // A new instance (a restart) reads the same owner; the PIN is not stored in plain text.
        val again = AuthViewModel(Settings(dir))
        val owner = again.users().single()
        assertEquals(UserRole.ADMIN, owner.role)
        // The PIN text must not appear in the file, so what is stored is derived from it.
        assertFalse(File(dir, "auth.properties").readText().contains("1234"))
        assertFalse(again.signIn(owner.id, "4321"))
        assertFalse(again.ui.value.isLoggedIn)
        // Persian digits are the same PIN.
        assertTrue(again.signIn(owner.id, "۱۲۳۴"))
        assertEquals("کریم", again.ui.value.name)
        assertTrue(again.ui.value.access.isManager)

        // changePin acts on the signed-in user and needs that user's current PIN.
        assertNotNull(again.changePin("0000", "9999"), "the current PIN must be right")
        assertNull(again.changePin("1234", "9999"))
        again.logout()
        assertFalse(again.ui.value.isLoggedIn)
        // After the change the old PIN fails and only the new one signs in.
        assertFalse(again.signIn(owner.id, "1234"))
        assertTrue(again.signIn(owner.id, "9999"))
    }

    @Test
    fun usersRulesKeepTheOwner() {
        val settings = Settings(dir)
        val auth = AuthViewModel(settings)
        auth.createOwner("مالک", "1111")
        val users = UsersViewModel(settings, repo)
        // A MANAGER may not add an ADMIN, while an ADMIN may add a seller.
        assertNotNull(users.add("مدیر دوم", UserRole.ADMIN, "2222", by = UserRole.MANAGER))
        assertNull(users.add("سارا", UserRole.SALES, "3333", by = UserRole.ADMIN))
        assertNotNull(users.add("سارا", UserRole.SALES, "4444", by = UserRole.ADMIN), "names are unique")
        val owner = users.users.value.first { it.role == UserRole.ADMIN }
        val sara = users.users.value.first { it.name == "سارا" }
        assertTrue(auth.signIn(owner.id, "1111"))
        // remove takes the target user and the acting session; a user cannot remove the session's
        // own account.
        assertNotNull(users.remove(owner, auth.ui.value), "nobody removes themselves")
        // A MANAGER session still cannot remove the ADMIN owner.
        assertNotNull(users.remove(owner, AuthUi(true, sara.id, "سارا", UserRole.MANAGER)))
        assertNull(users.remove(sara, auth.ui.value))
        // After the seller is removed only the owner is left, and the auth side sees this because
        // both view models use the same settings.
        assertEquals(listOf(owner.id), auth.users().map { it.id })
    }
}
