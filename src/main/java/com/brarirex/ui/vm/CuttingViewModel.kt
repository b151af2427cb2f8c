package com.brarirex.ui.vm

import com.brarirex.data.repo.Repo

/** Orders waiting to be cut: record a cut, then give the order to a tailor. */
class CuttingViewModel(repo: Repo) : RepoViewModel(repo) {
    val orders = repo.db.orderDao().observeByStatus("CUTTING").state(emptyList())
    val tailors = repo.book.observeTailors().state(emptyList())
    val cutters = repo.db.cuttingRecordDao().observeCutters().state(emptyList())

    fun cut(orderId: String, cutter: String, pieces: String, waste: String, note: String, onDone: () -> Unit) =
        act(onDone) { repo.recordCut(orderId, cutter, pieces.typedInt(), waste, note) }

    fun toSewing(orderId: String, tailorLabel: String, unitWage: String, onDone: () -> Unit) =
        act(onDone) { repo.sendToSewing(orderId, tailorLabel, unitWage.typedLong()) }
}
