package com.brarirex.ui.vm

import com.brarirex.data.HubDigest
import com.brarirex.data.entities.MaterialStock
import com.brarirex.data.repo.Repo
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

/** The purchase plan: the materials at or below their minimum (as the dashboard counts them), and the minimum of each. */
class PurchasePlanViewModel(repo: Repo) : RepoViewModel(repo) {
    val materials: StateFlow<List<MaterialStock>> = repo.observeMaterials().state(emptyList())
    val below: StateFlow<List<MaterialStock>> = repo.observeMaterials().map { all -> all.filter { HubDigest.isLow(it.amount, it.minLevel) } }.state(emptyList())

    /** Sets the minimum of [material]; an empty or negative minimum is refused. */
    fun setMinimum(material: MaterialStock, text: String, by: String, role: UserRole) {
        val min = text.typedDouble()
        if (text.isBlank() || min < 0) return run { message.value = "حداقل را بنویسید." }
        act(onDone = { message.value = "حداقلِ «${material.name}» ثبت شد." }) {
            repo.setMinLevel(material, min, by, role.name)
            null
        }
    }
}
