/*
 * Stores and lists supplier ledger rows in the supplier_ledger table through a RoomDatabase.
 * insert binds a SupplierLedger's six fields, with the id turned into text by the shared
 * Converters, and runs in a suspending write transaction. observeAll reads every row back into
 * SupplierLedger objects, newest createdAt first, as a Flow that queries again whenever
 * supplier_ledger changes, so an insert shows up in the next emitted list.
 */
package com.brarirex.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.brarirex.data.Converters
import com.brarirex.data.entities.SupplierLedger

import kotlin.reflect.KClass
import kotlin.uuid.Uuid

import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_NULLABLE",
    "RemoveRedundantQualifierName", "UNNECESSARY_NOT_NULL_ASSERTION")
public class SupplierDao_Impl(
  __db: RoomDatabase,
) : SupplierDao {
  private val __db: RoomDatabase

  private val __converters: Converters = Converters()

  private val __insertAdapterOfSupplierLedger: EntityInsertAdapter<SupplierLedger>
  init {
    this.__db = __db
    this.__insertAdapterOfSupplierLedger = object : EntityInsertAdapter<SupplierLedger>() {
      // OR ABORT means a row that breaks a constraint of supplier_ledger aborts the statement and
      // makes the insert call throw; the column order here must match the bind indices 1 to 6.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `supplier_ledger` (`id`,`supplier`,`amount`,`type`,`note`,`createdAt`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SupplierLedger) {
        // The id goes through the same converter the query uses to read it back; a null result is
        // bound as SQL NULL.
        val _tmp: String? = __converters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        statement.bindText(2, entity.supplier)
        statement.bindLong(3, entity.amount)
        statement.bindText(4, entity.type)
        statement.bindText(5, entity.note)
        statement.bindLong(6, entity.createdAt)
      }
    }
  }

  public override suspend fun insert(row: SupplierLedger): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfSupplierLedger.insert(_connection, row)
  }

  public override fun observeAll(): Flow<List<SupplierLedger>> {
    val _sql: String = "SELECT * FROM supplier_ledger ORDER BY createdAt DESC"
    // Re-run on each change to supplier_ledger, outside a transaction; an empty table emits an
    // empty list, and rows created at 5, 9 and 7 come out as 9, 7, 5.
    return createFlow(__db, false, arrayOf("supplier_ledger")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSupplier: Int = getColumnIndexOrThrow(_stmt, "supplier")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<SupplierLedger> = mutableListOf()
        while (_stmt.step()) {
          val _item: SupplierLedger
          val _tmpId: Uuid
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfId)
          }
          // A NULL id, or one the converter maps to null, fails the whole emission with the
          // exception below instead of dropping that row.
          val _tmp_1: Uuid? = __converters.stringToUuid(_tmp)
          if (_tmp_1 == null) {
            throw IllegalStateException("Expected NON-NULL 'kotlin.uuid.Uuid', but it was NULL.")
          } else {
            _tmpId = _tmp_1
          }
          val _tmpSupplier: String
          _tmpSupplier = _stmt.getText(_columnIndexOfSupplier)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              SupplierLedger(_tmpId,_tmpSupplier,_tmpAmount,_tmpType,_tmpNote,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closed in finally so the statement is released even when a conversion throws partway
        // through the list.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No converters need to be supplied from outside, because __converters is instantiated in this
     * class.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
