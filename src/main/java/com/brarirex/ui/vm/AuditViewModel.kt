package com.brarirex.ui.vm

import com.brarirex.data.entities.AuditLog
import com.brarirex.data.repo.Repo
import kotlinx.coroutines.flow.StateFlow

/** Who did what and when, newest first. */
class AuditViewModel(repo: Repo) : RepoViewModel(repo) {
    val entries: StateFlow<List<AuditLog>> = repo.db.auditDao().observeRecent().state(emptyList())
}
