package com.brarirex.ui.vm

import androidx.lifecycle.ViewModel
import com.brarirex.prefs.Settings
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.nav.allowedFor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** Who is signed in at this computer. Signed out, [role] stays at its default and counts for nothing. */
data class AuthUi(
    val isLoggedIn: Boolean = false,
    val userId: String? = null,
    val name: String = "",
    val role: UserRole = UserRole.SALES,
    /** No user exists yet: the first run sets up the owner. */
    val needsSetup: Boolean = false,
) {
    val access: Access = Access.forRole(role)

    fun canAccessSection(section: DeskSection): Boolean = isLoggedIn && allowedFor(section, access)
}

/** Sign-in with a user's PIN, sign-out, change of PIN and the first-run owner. */
class AuthViewModel(settings: Settings) : ViewModel() {
    private val store = UserStore(settings)
    private val _ui = MutableStateFlow(AuthUi(needsSetup = store.all().isEmpty()))
    val ui: StateFlow<AuthUi> = _ui.asStateFlow()

    /** The people who may sign in, for the sign-in screen. */
    fun users(): List<AppUser> = store.all()

    /** Signs [userId] in when [pin] matches; a wrong PIN is refused with false. */
    fun signIn(userId: String, pin: String): Boolean {
        val user = store.all().firstOrNull { it.id == userId && it.pinMatches(pin) } ?: return false
        _ui.value = AuthUi(isLoggedIn = true, userId = user.id, name = user.name, role = user.role)
        return true
    }

    fun logout() {
        _ui.value = AuthUi(needsSetup = store.all().isEmpty())
    }

    /** First run: creates the owner (ADMIN). Returns why it was refused, or null. */
    fun createOwner(name: String, pin: String): String? {
        if (store.all().isNotEmpty()) return "مالک پیش‌تر ثبت شده است."
        val problem = store.add(name, UserRole.ADMIN, pin)
        if (problem == null) _ui.update { it.copy(needsSetup = false) }
        return problem
    }

    /** Changes the signed-in user's PIN after checking the current one. Returns why it was refused, or null. */
    fun changePin(current: String, new: String): String? {
        val user = store.all().firstOrNull { it.id == _ui.value.userId } ?: return "کسی وارد نشده است."
        if (!user.pinMatches(current)) return "رمزِ فعلی درست نیست."
        return store.setPin(user.id, new)
    }
}
