/*
 * Exposes the master-data lists from repo.book, plus the orders in the REVIEW status and all QC
 * records, as state flows, and sends every add or check through act, whose block yields either the
 * repo's result or a refusal text. People go through repo.addPerson and titled entries through
 * repo.addMaster. Each is given a lambda that does the actual insert with the values those calls
 * hand back, so checks on the code, name or title stay in the repo.
 */
package com.brarirex.ui.vm

import com.brarirex.data.entities.DesignItem
import com.brarirex.data.entities.FabricColor
import com.brarirex.data.entities.FabricType
import com.brarirex.data.entities.Inspector
import com.brarirex.data.entities.SizeOption
import com.brarirex.data.entities.Tailor
import com.brarirex.data.entities.WorkCost
import com.brarirex.data.repo.Repo

/** Master data (tailors, inspectors, fabrics, colours, sizes, designs, work costs) and the review of sewn orders. */
class MasterDataViewModel(repo: Repo) : RepoViewModel(repo) {
    val tailors = repo.book.observeTailors().state(emptyList())
    val inspectors = repo.book.observeInspectors().state(emptyList())
    val fabricTypes = repo.book.observeFabricTypes().state(emptyList())
    val colors = repo.book.observeColors().state(emptyList())
    val sizes = repo.book.observeSizes().state(emptyList())
    val designs = repo.book.observeDesigns().state(emptyList())
    val workCosts = repo.book.observeWorkCosts().state(emptyList())
    /**
     * Only orders whose status string is exactly REVIEW appear here; orders at other stages are
     * left out.
     */
    val reviewOrders = repo.db.orderDao().observeByStatus("REVIEW").state(emptyList())
    val checks = repo.db.qcRecordDao().observeAll().state(emptyList())

    fun addTailor(code: String, name: String, phone: String, onDone: () -> Unit) = act(onDone) {
        // The insert uses c and n as addPerson hands them back, not the raw code and name. The
        // phone is trimmed, and a blank one is stored as null.
        repo.addPerson(code, name) { c, n -> repo.book.insertTailor(Tailor(code = c, name = n, phone = phone.trim().ifEmpty { null })) }
    }

    fun addInspector(code: String, name: String, phone: String, onDone: () -> Unit) = act(onDone) {
        repo.addPerson(code, name) { c, n -> repo.book.insertInspector(Inspector(code = c, name = n, phone = phone.trim().ifEmpty { null })) }
    }

    /**
     * addMaster passes the title back as it, so the entity gets that value rather than the raw
     * argument.
     */
    fun addFabricType(title: String, onDone: () -> Unit) = act(onDone) { repo.addMaster(title) { repo.book.insertFabricType(FabricType(title = it)) } }

    fun addColor(title: String, onDone: () -> Unit) = act(onDone) { repo.addMaster(title) { repo.book.insertColor(FabricColor(title = it)) } }

    fun addSize(title: String, onDone: () -> Unit) = act(onDone) { repo.addMaster(title) { repo.book.insertSize(SizeOption(title = it)) } }

    fun addDesign(title: String, onDone: () -> Unit) = act(onDone) { repo.addMaster(title) { repo.book.insertDesign(DesignItem(title = it)) } }

    fun addWorkCost(title: String, price: String, onDone: () -> Unit) = act(onDone) {
        // The guard refuses zero and negative prices before addMaster runs, so no WorkCost is
        // inserted with them. For example, "0" gives p = 0, and the refusal text is returned.
        val p = price.typedLong()
        if (p <= 0) "قیمت باید بیشتر از صفر باشد." else repo.addMaster(title) { repo.book.insertWorkCost(WorkCost(title = it, price = p)) }
    }

    /** [inspector]'s check of order [orderId]; a pass delivers it. */
    fun check(orderId: String, inspector: String, tailor: String, pass: Boolean, problem: String, note: String, onDone: () -> Unit) =
        act(onDone) { repo.recordQc(orderId, inspector, tailor, pass, problem, note) }
}

/** How sewing assignments and wages name a tailor: "[T1] احمد". */
val Tailor.label: String get() = "[$code] $name"
