package com.brarirex.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarirex.data.repo.Repo
import com.brarirex.desktop.data.DesktopDatabase
import com.brarirex.desktop.data.openDatabase
import java.io.File
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.io.TempDir

/** A fresh ledger in a folder of its own for each test, closed after it. */
abstract class LedgerTest {
    @TempDir
    lateinit var dir: File
    protected lateinit var db: DesktopDatabase
    protected lateinit var repo: Repo
    private val vms = mutableListOf<ViewModel>()

    @BeforeEach
    fun open() {
        db = openDatabase(File(dir, "ledger.db"))
        repo = Repo(db)
    }

    @AfterEach
    fun close() {
        // Every read of the view models has ended before the ledger closes under them.
        runBlocking { vms.forEach { it.viewModelScope.coroutineContext.job.cancelAndJoin() } }
        db.close()
    }

    /** Keeps this view model, to stop it before the ledger closes. */
    protected fun <T : ViewModel> T.kept(): T = also { vms += it }

    protected suspend fun <T> Flow<T>.await(ok: (T) -> Boolean): T = withTimeout(5_000) { first(ok) }
}
