/*
 * Streams the events recorded for one aggregate from domain_events. observeFor binds the aggregate
 * and its id as the two query parameters inside createFlow. The returned Flow reruns the query
 * whenever domain_events changes and emits the full list for that pair each time. Each row is read
 * column by column into a DomainEvent.
 */
package com.brarirex.data.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.brarirex.data.entities.DomainEvent
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * The Room-backed DomainEventDao over the domain_events table.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class DomainEventDao_Impl(
  __db: RoomDatabase,
) : DomainEventDao {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  /**
   * Every event of one aggregate, newest first.
   */
  public override fun observeFor(aggregate: String, aggregateId: String): Flow<List<DomainEvent>> {
    // Both values must match exactly, and an unknown pair emits an empty list. Events with equal
    // at have no fixed order between them.
    val _sql: String = "SELECT * FROM domain_events WHERE aggregate = ? AND aggregateId = ? ORDER BY at DESC"
    // Any write to domain_events re-emits, even one for another aggregate, because invalidation is
    // per table.
    return createFlow(__db, false, arrayOf("domain_events")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Parameters are positional: aggregate fills the first ? and aggregateId the second, so
        // swapping them matches nothing.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, aggregate)
        _argIndex = 2
        _stmt.bindText(_argIndex, aggregateId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfAggregate: Int = getColumnIndexOrThrow(_stmt, "aggregate")
        val _columnIndexOfAggregateId: Int = getColumnIndexOrThrow(_stmt, "aggregateId")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfUser: Int = getColumnIndexOrThrow(_stmt, "user")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfAt: Int = getColumnIndexOrThrow(_stmt, "at")
        val _columnIndexOfProcessedAt: Int = getColumnIndexOrThrow(_stmt, "processedAt")
        val _result: MutableList<DomainEvent> = mutableListOf()
        while (_stmt.step()) {
          val _item: DomainEvent
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpAggregate: String
          _tmpAggregate = _stmt.getText(_columnIndexOfAggregate)
          val _tmpAggregateId: String
          _tmpAggregateId = _stmt.getText(_columnIndexOfAggregateId)
          val _tmpPayload: String
          _tmpPayload = _stmt.getText(_columnIndexOfPayload)
          val _tmpUser: String
          _tmpUser = _stmt.getText(_columnIndexOfUser)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpAt: Long
          _tmpAt = _stmt.getLong(_columnIndexOfAt)
          // A NULL processedAt stays null rather than being read as 0.
          val _tmpProcessedAt: Long?
          if (_stmt.isNull(_columnIndexOfProcessedAt)) {
            _tmpProcessedAt = null
          } else {
            _tmpProcessedAt = _stmt.getLong(_columnIndexOfProcessedAt)
          }
          // Constructor order is id, type, aggregate, aggregateId, payload, user, role, at,
          // processedAt.
          _item = DomainEvent(_tmpId,_tmpType,_tmpAggregate,_tmpAggregateId,_tmpPayload,_tmpUser,_tmpRole,_tmpAt,_tmpProcessedAt)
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
