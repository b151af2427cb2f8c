/*
 * Holds one customer order. Other tables refer to it by the text form of its Uuid id. createOrder
 * sets both orderCode and shortCode to A-n, and Repo moves its status one stage at a time, logging
 * each move.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlin.uuid.Uuid

/**
 * The counters follow the stages: sendToSewing sets underSewCount to qty, toReview zeroes it and
 * sets doneSewCount and reviewQty, and a passed QC sets deliveredQty. A dueDate of 0 means no due
 * date.
 */
@Entity(tableName = "orders")
data class Order(
    @PrimaryKey val id: Uuid = Uuid.random(),
    val orderCode: String,
    val shortCode: String,
    val designTitle: String,
    val qty: Int,
    val fabricType: String,
    val fabricColor: String,
    val size: String,
    val fabricUnit: String,
    val fabricAmount: Double,
    val fabricSource: String = "NEW",
    val fabricPrice: Long,
    val workCost: Long,
    val workCostSource: String = "CREDIT",
    val workCostPayee: String = "",
    val sewingCost: Long = 0,
    val agreedPrice: Long = 0,
    val customerName: String,
    val customerPhone: String,
    val status: String,
    val assignedTailor: String? = null,
    val assignedInspector: String? = null,
    val underSewCount: Int,
    val doneSewCount: Int,
    val deliveredQty: Int = 0,
    val reviewQty: Int = 0,
    val storedQty: Int = 0,
    val storedCost: Long = 0,
    val reviewed: Boolean,
    val materialsConsumed: Boolean = false,
    val stageChangedAt: Long = 0,
    val dueDate: Long = 0,
    val createdAt: Long,
)
