package com.brarirex.ui.vm

import com.brarirex.data.entities.LedgerEntry
import com.brarirex.data.entities.Party
import com.brarirex.data.repo.Repo
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine

/** A party's balance: its debits less its credits, so above zero it owes the shop and below zero the shop owes it. */
data class PartyBalance(val type: String, val name: String, val phone: String, val balance: Long)

/** The parties (suppliers and others) with their balances and ledger entries. */
class LedgerViewModel(repo: Repo) : RepoViewModel(repo) {
    val entries: StateFlow<List<LedgerEntry>> = repo.money.observeLedgerEntries().state(emptyList())
    val balances: StateFlow<List<PartyBalance>> =
        combine(repo.money.observeParties(), repo.money.observeLedgerEntries(), ::partyBalances).state(emptyList())
}

/** Each party's balance, also of a party that only its entries name. */
fun partyBalances(parties: List<Party>, entries: List<LedgerEntry>): List<PartyBalance> =
    (parties.map { it.type to it.name } + entries.map { it.partyType to it.partyName }).distinct().map { (type, name) ->
        PartyBalance(
            type, name, parties.firstOrNull { it.type == type && it.name == name }?.phone ?: "",
            entries.filter { it.partyType == type && it.partyName == name }.sumOf { it.debit - it.credit },
        )
    }
