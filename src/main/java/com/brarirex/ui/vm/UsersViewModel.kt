package com.brarirex.ui.vm

import androidx.lifecycle.ViewModel
import com.brarirex.data.repo.Repo
import com.brarirex.prefs.Settings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The Users section: who may sign in, with which role and PIN. */
@Suppress("UNUSED_PARAMETER")
class UsersViewModel(settings: Settings, repo: Repo) : ViewModel() {
    private val store = UserStore(settings)
    private val _users = MutableStateFlow(store.all())
    val users: StateFlow<List<AppUser>> = _users.asStateFlow()

    /** Only the owner may give the owner's role. Returns why it was refused, or null. */
    fun add(name: String, role: UserRole, pin: String, by: UserRole): String? {
        if (role == UserRole.ADMIN && by != UserRole.ADMIN) return "فقط مالک می‌تواند مالکِ دیگری بسازد."
        return store.add(name, role, pin).also { _users.value = store.all() }
    }

    /** Nobody removes themselves, and only the owner removes an owner. Returns why it was refused, or null. */
    fun remove(user: AppUser, by: AuthUi): String? {
        if (user.id == by.userId) return "حسابِ خودتان را نمی‌توانید پاک کنید."
        if (user.role == UserRole.ADMIN && by.role != UserRole.ADMIN) return "فقط مالک می‌تواند مالک را پاک کند."
        store.remove(user.id)
        _users.value = store.all()
        return null
    }
}
