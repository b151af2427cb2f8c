/*
 * An audit_log row of user, role, action, detail and time at; an id of 0 gets a generated key.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "audit_log")
data class AuditLog(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val user: String,
    val role: String,
    val action: String,
    val detail: String,
    val at: Long,
)
