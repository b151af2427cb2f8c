package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brarirex.util.nowMillis

@Entity(tableName = "sync_requests")
data class SyncRequest(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val deviceName: String,
    val worker: String,
    val type: String,
    val summary: String,
    val refId: Long = 0,
    val amount: Int = 0,
    val note: String = "",
    val status: String = "PENDING",
    val createdAt: Long = nowMillis(),
    val decidedAt: Long? = null,
    val decidedNote: String = "",
    val clientKey: String? = null,
    val clientAt: Long? = null,
    val receivedAt: Long? = null,
    val deviceId: String? = null,
    val protocol: Int = 1,
)

/** How far ahead of the hub's receipt a phone may date a press before its clock is doubted. */
private const val CLOCK_SLACK_MS = 5 * 60_000L

/**
 * True when the phone dated the press later than the hub received it (beyond [CLOCK_SLACK_MS]):
 * its clock cannot be right, so the pressed time is not trusted as it stands.
 */
fun clockSuspect(r: SyncRequest): Boolean =
    r.clientAt != null && r.receivedAt != null && r.clientAt > r.receivedAt + CLOCK_SLACK_MS
