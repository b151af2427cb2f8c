/*
 * A cutting_records row whose Uuid key defaults to Uuid.random(), so each record has its key
 * before insert, along with its pieces, waste and note.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlin.uuid.Uuid

@Entity(tableName = "cutting_records")
data class CuttingRecord(
    @PrimaryKey val id: Uuid = Uuid.random(),
    val orderId: String,
    val orderCode: String,
    val cutter: String,
    val pieces: Int,
    val waste: String,
    val note: String,
    val createdAt: Long,
)
