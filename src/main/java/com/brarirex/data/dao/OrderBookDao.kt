/*
 * Declares the order book's persistence calls in three shapes. Observe methods return Flows; most
 * are keyed by an order id or a customer name string, and the measurements flow is keyed by a Long
 * customer id. Master-data and customer inserts return a Long. Payment, transaction, stage, fabric
 * and work-item inserts return nothing. nextOrderNumber and setNextOrderNumber read and store the
 * order counter as a nullable Long.
 */
package com.brarirex.data.dao

import com.brarirex.data.entities.Customer
import com.brarirex.data.entities.CustomerInstallment
import com.brarirex.data.entities.CustomerMeasurement
import com.brarirex.data.entities.CustomerPayment
import com.brarirex.data.entities.DesignItem
import com.brarirex.data.entities.FabricColor
import com.brarirex.data.entities.FabricType
import com.brarirex.data.entities.FinanceTransaction
import com.brarirex.data.entities.Inspector
import com.brarirex.data.entities.OrderFabric
import com.brarirex.data.entities.OrderPhoto
import com.brarirex.data.entities.OrderStageLog
import com.brarirex.data.entities.OrderWorkItem
import com.brarirex.data.entities.SewingAssignment
import com.brarirex.data.entities.SizeOption
import com.brarirex.data.entities.Tailor
import com.brarirex.data.entities.WorkCost
import kotlinx.coroutines.flow.Flow

/**
 * The reads and writes of the orders, customers and production screens that the other DAOs lack:
 * master data, customers with their measurements, and an order's payments, stages, fabrics, work
 * items and photos. Each master-data or customer insert returns the new row id, or -1 when its
 * unique title, code or name is already taken.
 */
interface OrderBookDao {
    /**
     * The seven observers above the inserts return the full master-data lists, with no key.
     */
    fun observeTailors(): Flow<List<Tailor>>
    fun observeInspectors(): Flow<List<Inspector>>
    fun observeFabricTypes(): Flow<List<FabricType>>
    fun observeColors(): Flow<List<FabricColor>>
    fun observeSizes(): Flow<List<SizeOption>>
    fun observeDesigns(): Flow<List<DesignItem>>
    fun observeWorkCosts(): Flow<List<WorkCost>>
    suspend fun insertTailor(tailor: Tailor): Long
    suspend fun insertInspector(inspector: Inspector): Long
    suspend fun insertFabricType(type: FabricType): Long
    suspend fun insertColor(color: FabricColor): Long
    suspend fun insertSize(size: SizeOption): Long
    suspend fun insertDesign(design: DesignItem): Long
    suspend fun insertWorkCost(cost: WorkCost): Long
    /**
     * A customer is inserted by value and later fetched by name through customerByName.
     */
    suspend fun insertCustomer(customer: Customer): Long
    /**
     * Returns null when no customer has that name.
     */
    suspend fun customerByName(name: String): Customer?
    fun observeMeasurements(customerId: Long): Flow<List<CustomerMeasurement>>
    suspend fun upsertMeasurement(measurement: CustomerMeasurement)
    fun observeInstallments(customerName: String): Flow<List<CustomerInstallment>>
    /**
     * Payments can be watched either per customer name here or per order id through
     * observePayments.
     */
    fun observeCustomerPayments(customerName: String): Flow<List<CustomerPayment>>
    fun observePayments(orderId: String): Flow<List<CustomerPayment>>
    suspend fun insertPayment(payment: CustomerPayment)
    /**
     * Writes a finance transaction separately from insertPayment, so recording both takes two
     * calls.
     */
    suspend fun insertTx(tx: FinanceTransaction)
    fun observeStageLogs(orderId: String): Flow<List<OrderStageLog>>
    suspend fun insertStageLog(log: OrderStageLog)
    fun observeFabrics(orderId: String): Flow<List<OrderFabric>>
    suspend fun insertFabric(fabric: OrderFabric)
    fun observeWorkItems(orderId: String): Flow<List<OrderWorkItem>>
    suspend fun insertWorkItem(item: OrderWorkItem)
    fun observePhotos(orderId: String): Flow<List<OrderPhoto>>
    fun observeAssignments(): Flow<List<SewingAssignment>>
    /**
     * Null when no counter has been stored yet.
     */
    suspend fun nextOrderNumber(): Long?
    suspend fun setNextOrderNumber(next: Long)
}
