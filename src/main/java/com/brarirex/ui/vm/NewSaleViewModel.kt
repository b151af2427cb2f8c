package com.brarirex.ui.vm

import com.brarirex.data.entities.FinishedSale
import com.brarirex.data.entities.FinishedStock
import com.brarirex.data.repo.Repo
import com.brarirex.prefs.SalePrefs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/** One line of the open invoice: a finished product, how many, and the unit price. */
data class SaleLine(val stock: FinishedStock? = null, val qtyText: String = "", val priceText: String = "")

/** The open sale invoice: its lines and the amount received. */
data class NewSaleUi(val lines: List<SaleLine> = listOf(SaleLine()), val receivedText: String = "")

/** The sale invoice of finished products; a fresh one has one empty line. */
class NewSaleViewModel(repo: Repo) : RepoViewModel(repo) {
    private val _ui = MutableStateFlow(NewSaleUi())
    val ui: StateFlow<NewSaleUi> = _ui.asStateFlow()
    val stock: StateFlow<List<FinishedStock>> = repo.observeFinishedStock().state(emptyList())

    /** How many pieces the open invoice holds. */
    val itemCount: StateFlow<Int> = _ui.map { u -> u.lines.filter { it.stock != null }.sumOf { it.qtyText.typedInt() } }.state(0)

    fun addLine() = _ui.update { it.copy(lines = it.lines + SaleLine()) }

    fun setLine(index: Int, line: SaleLine) = _ui.update { it.copy(lines = it.lines.toMutableList().apply { set(index, line) }) }

    fun setReceived(text: String) = _ui.update { it.copy(receivedText = text) }

    /** One more of [stock] on the invoice: on its own line, else on the first empty line, else a new one. */
    fun addItem(stock: FinishedStock) = _ui.update { u ->
        val i = u.lines.indexOfFirst { it.stock?.id == stock.id }.takeIf { it >= 0 } ?: u.lines.indexOfFirst { it.stock == null }
        if (i < 0) return@update u.copy(lines = u.lines + SaleLine(stock, "1"))
        u.copy(lines = u.lines.toMutableList().apply { set(i, this[i].copy(stock = stock, qtyText = "${this[i].qtyText.typedInt() + 1}")) })
    }

    /** Books the invoice (an empty received amount means paid in full); a fresh invoice follows. */
    fun save() {
        val u = _ui.value
        val filled = u.lines.filter { it != SaleLine() }
        if (filled.any { it.stock == null }) return run { message.value = "کالای هر سطر را برگزینید." }
        val sales = filled.map {
            FinishedSale(
                code = "", productName = it.stock!!.name, size = it.stock.size, qty = it.qtyText.typedInt(),
                unitPrice = it.priceText.typedLong(), total = 0, cost = 0, customerName = "فروشِ نقد", createdAt = 0,
            )
        }
        val received = if (u.receivedText.isBlank()) sales.sumOf { it.qty * it.unitPrice } else u.receivedText.typedLong()
        act(onDone = { _ui.value = NewSaleUi(); message.value = "فاکتور ثبت شد." }) {
            repo.sellFinished(sales, received, SalePrefs.allowNegative)
        }
    }
}
