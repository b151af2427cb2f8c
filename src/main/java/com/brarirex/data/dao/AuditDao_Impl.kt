/*
 * Writes audit lines to audit_log and streams the newest of them back. The insert adapter binds an
 * AuditLog's six fields in column order and runs inside a write transaction. observeRecent wraps
 * its query in a Flow that reruns whenever audit_log changes.
 */
package com.brarirex.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.brarirex.data.entities.AuditLog
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * The Room-backed AuditDao over the audit_log table.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class AuditDao_Impl(
  __db: RoomDatabase,
) : AuditDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfAuditLog: EntityInsertAdapter<AuditLog>
  init {
    this.__db = __db
    this.__insertAdapterOfAuditLog = object : EntityInsertAdapter<AuditLog>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `audit_log` (`id`,`user`,`role`,`action`,`detail`,`at`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AuditLog) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.user)
        statement.bindText(3, entity.role)
        statement.bindText(4, entity.action)
        statement.bindText(5, entity.detail)
        statement.bindLong(6, entity.at)
      }
    }
  }

  /**
   * Uses insert rather than insertAndReturnId, so the assigned id is not returned to the caller.
   */
  public override suspend fun insert(entry: AuditLog): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAuditLog.insert(_connection, entry)
  }

  /**
   * The newest 500 lines, newest first; re-emits on every write to audit_log.
   */
  public override fun observeRecent(): Flow<List<AuditLog>> {
    // LIMIT 500 caps each emission. With 800 lines stored, only the 500 latest by at are read and
    // the older 300 never reach the list.
    val _sql: String = "SELECT * FROM audit_log ORDER BY at DESC LIMIT 500"
    // The false means no transaction. Because audit_log is listed, every write to it triggers a
    // fresh query and emission, including a write that changes nothing among the newest 500.
    return createFlow(__db, false, arrayOf("audit_log")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUser: Int = getColumnIndexOrThrow(_stmt, "user")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfAction: Int = getColumnIndexOrThrow(_stmt, "action")
        val _columnIndexOfDetail: Int = getColumnIndexOrThrow(_stmt, "detail")
        val _columnIndexOfAt: Int = getColumnIndexOrThrow(_stmt, "at")
        val _result: MutableList<AuditLog> = mutableListOf()
        // An empty table emits an empty list, not null.
        while (_stmt.step()) {
          val _item: AuditLog
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUser: String
          _tmpUser = _stmt.getText(_columnIndexOfUser)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpAction: String
          _tmpAction = _stmt.getText(_columnIndexOfAction)
          val _tmpDetail: String
          _tmpDetail = _stmt.getText(_columnIndexOfDetail)
          val _tmpAt: Long
          _tmpAt = _stmt.getLong(_columnIndexOfAt)
          _item = AuditLog(_tmpId,_tmpUser,_tmpRole,_tmpAction,_tmpDetail,_tmpAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No converters are needed, because every field is a Long or a String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
