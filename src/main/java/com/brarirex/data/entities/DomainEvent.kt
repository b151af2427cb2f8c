/*
 * A domain_events row carrying a payload string for one aggregate and aggregateId, with its user,
 * role and time; processedAt stays null until set.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "domain_events")
data class DomainEvent(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val type: String,
    val aggregate: String,
    val aggregateId: String,
    val payload: String,
    val user: String,
    val role: String,
    val at: Long,
    val processedAt: Long? = null,
)
