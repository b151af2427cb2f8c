package com.brarirex.data.dao

import com.brarirex.data.HubDigest
import kotlinx.coroutines.flow.Flow

/** The dashboard's reads: the rows [HubDigest] computes its figures from. */
interface DashboardDao {
    fun observeInside(): Flow<List<HubDigest.Inside>>
    fun observeDebts(): Flow<List<HubDigest.DebtRow>>
    fun observeMaterials(): Flow<List<HubDigest.MaterialUse>>
    fun observeProducts(): Flow<List<HubDigest.ProductSale>>
    fun observeBelowCost(): Flow<List<HubDigest.BelowCost>>
    fun observeMoney(): Flow<List<HubDigest.MoneyRow>>
}
