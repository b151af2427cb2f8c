/*
 * Stores, lists and settles rows of the tailor_wages table through Room, converting each row to
 * and from a TailorWage. Writes go through one insert adapter built in the constructor, which
 * binds the nine columns in a fixed order, and through one UPDATE statement. The read methods
 * share the same mapping: columns are looked up by name, `settled` is turned from 0/1 into a
 * Boolean and a NULL `settledAt` becomes null. The two Flow methods re-run their query whenever
 * Room reports a change to tailor_wages, so inserts and settlements here reach their collectors
 * without further calls.
 */
package com.brarirex.`data`.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.brarirex.`data`.entities.TailorWage

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class TailorWageDao_Impl(
  __db: RoomDatabase,
) : TailorWageDao {
  /**
   * Database that every method here runs against; the insert adapter and all queries share it.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insert call, so the SQL and bind order are defined in a
   * single place.
   */
  private val __insertAdapterOfTailorWage: EntityInsertAdapter<TailorWage>
  init {
    this.__db = __db
    this.__insertAdapterOfTailorWage = object : EntityInsertAdapter<TailorWage>() {
      // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new rowid: an id of 0 gets a
      // fresh key, while an id of 5 is stored as 5. OR IGNORE means a row that breaks a key or
      // unique constraint is skipped silently, leaving the existing row unchanged.
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `tailor_wages` (`id`,`orderId`,`orderCode`,`tailorLabel`,`amount`,`assignmentId`,`settled`,`settledAt`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      // Bind indexes 1 to 9 must follow the column list in the INSERT above; reordering one side
      // without the other writes values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: TailorWage) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.orderId)
        statement.bindText(3, entity.orderCode)
        statement.bindText(4, entity.tailorLabel)
        statement.bindLong(5, entity.amount)
        statement.bindLong(6, entity.assignmentId)
        // The Boolean is stored as 1 or 0, which is the form the `settled = 0` filters in the
        // queries below compare against.
        val _tmp: Int = if (entity.settled) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        val _tmpSettledAt: Long? = entity.settledAt
        // `settledAt` is nullable, so an unsettled wage is stored with NULL rather than a number.
        if (_tmpSettledAt == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpSettledAt)
        }
        statement.bindLong(9, entity.createdAt)
      }
    }
  }

  /**
   * Runs as a write (not read-only) inside a transaction; a row ignored by OR IGNORE still returns
   * normally, so callers get no signal that nothing was inserted.
   */
  public override suspend fun insert(wage: TailorWage): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfTailorWage.insert(_connection, wage)
  }

  /**
   * Emits the unsettled wages, newest createdAt first, and emits again each time tailor_wages is
   * invalidated, for example after insert or settleForTailor.
   */
  public override fun observePending(): Flow<List<TailorWage>> {
    val _sql: String = "SELECT * FROM tailor_wages WHERE settled = 0 ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("tailor_wages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are resolved by column name once per run, so a result that lacks any of these
        // columns throws here instead of reading the wrong column.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfOrderCode: Int = getColumnIndexOrThrow(_stmt, "orderCode")
        val _columnIndexOfTailorLabel: Int = getColumnIndexOrThrow(_stmt, "tailorLabel")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfAssignmentId: Int = getColumnIndexOrThrow(_stmt, "assignmentId")
        val _columnIndexOfSettled: Int = getColumnIndexOrThrow(_stmt, "settled")
        val _columnIndexOfSettledAt: Int = getColumnIndexOrThrow(_stmt, "settledAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<TailorWage> = mutableListOf()
        // Each step() moves to the next row; an empty result gives an empty list, not null.
        while (_stmt.step()) {
          val _item: TailorWage
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpOrderId: String
          _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          val _tmpOrderCode: String
          _tmpOrderCode = _stmt.getText(_columnIndexOfOrderCode)
          val _tmpTailorLabel: String
          _tmpTailorLabel = _stmt.getText(_columnIndexOfTailorLabel)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpAssignmentId: Long
          _tmpAssignmentId = _stmt.getLong(_columnIndexOfAssignmentId)
          val _tmpSettled: Boolean
          val _tmp: Int
          // Any nonzero stored value counts as settled, for example 1 gives true and 0 gives
          // false.
          _tmp = _stmt.getLong(_columnIndexOfSettled).toInt()
          _tmpSettled = _tmp != 0
          val _tmpSettledAt: Long?
          if (_stmt.isNull(_columnIndexOfSettledAt)) {
            _tmpSettledAt = null
          } else {
            _tmpSettledAt = _stmt.getLong(_columnIndexOfSettledAt)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = TailorWage(_tmpId,_tmpOrderId,_tmpOrderCode,_tmpTailorLabel,_tmpAmount,_tmpAssignmentId,_tmpSettled,_tmpSettledAt,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read of unsettled wages, run read-only and outside a transaction; with no ORDER BY,
   * the row order is not set by the query.
   */
  public override suspend fun pendingList(): List<TailorWage> {
    val _sql: String = "SELECT * FROM tailor_wages WHERE settled = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfOrderCode: Int = getColumnIndexOrThrow(_stmt, "orderCode")
        val _columnIndexOfTailorLabel: Int = getColumnIndexOrThrow(_stmt, "tailorLabel")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfAssignmentId: Int = getColumnIndexOrThrow(_stmt, "assignmentId")
        val _columnIndexOfSettled: Int = getColumnIndexOrThrow(_stmt, "settled")
        val _columnIndexOfSettledAt: Int = getColumnIndexOrThrow(_stmt, "settledAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<TailorWage> = mutableListOf()
        while (_stmt.step()) {
          val _item: TailorWage
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpOrderId: String
          _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          val _tmpOrderCode: String
          _tmpOrderCode = _stmt.getText(_columnIndexOfOrderCode)
          val _tmpTailorLabel: String
          _tmpTailorLabel = _stmt.getText(_columnIndexOfTailorLabel)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpAssignmentId: Long
          _tmpAssignmentId = _stmt.getLong(_columnIndexOfAssignmentId)
          val _tmpSettled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSettled).toInt()
          _tmpSettled = _tmp != 0
          val _tmpSettledAt: Long?
          if (_stmt.isNull(_columnIndexOfSettledAt)) {
            _tmpSettledAt = null
          } else {
            _tmpSettledAt = _stmt.getLong(_columnIndexOfSettledAt)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = TailorWage(_tmpId,_tmpOrderId,_tmpOrderCode,_tmpTailorLabel,_tmpAmount,_tmpAssignmentId,_tmpSettled,_tmpSettledAt,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same mapping as observePending but without the settled filter, so settled and pending wages
   * appear together, newest first.
   */
  public override fun observeAll(): Flow<List<TailorWage>> {
    val _sql: String = "SELECT * FROM tailor_wages ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("tailor_wages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfOrderCode: Int = getColumnIndexOrThrow(_stmt, "orderCode")
        val _columnIndexOfTailorLabel: Int = getColumnIndexOrThrow(_stmt, "tailorLabel")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfAssignmentId: Int = getColumnIndexOrThrow(_stmt, "assignmentId")
        val _columnIndexOfSettled: Int = getColumnIndexOrThrow(_stmt, "settled")
        val _columnIndexOfSettledAt: Int = getColumnIndexOrThrow(_stmt, "settledAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<TailorWage> = mutableListOf()
        while (_stmt.step()) {
          val _item: TailorWage
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpOrderId: String
          _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          val _tmpOrderCode: String
          _tmpOrderCode = _stmt.getText(_columnIndexOfOrderCode)
          val _tmpTailorLabel: String
          _tmpTailorLabel = _stmt.getText(_columnIndexOfTailorLabel)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpAssignmentId: Long
          _tmpAssignmentId = _stmt.getLong(_columnIndexOfAssignmentId)
          val _tmpSettled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSettled).toInt()
          _tmpSettled = _tmp != 0
          val _tmpSettledAt: Long?
          if (_stmt.isNull(_columnIndexOfSettledAt)) {
            _tmpSettledAt = null
          } else {
            _tmpSettledAt = _stmt.getLong(_columnIndexOfSettledAt)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = TailorWage(_tmpId,_tmpOrderId,_tmpOrderCode,_tmpTailorLabel,_tmpAmount,_tmpAssignmentId,_tmpSettled,_tmpSettledAt,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks only the still-pending rows whose tailorLabel matches exactly. For example, if label A
   * has rows with settled 0, 0 and 1, the two pending rows get this settledAt and the settled row
   * keeps its old time. No match leaves the table unchanged, and the call returns nothing either
   * way.
   */
  public override suspend fun settleForTailor(tailorLabel: String, settledAt: Long): Unit {
    val _sql: String =
        "UPDATE tailor_wages SET settled = 1, settledAt = ? WHERE tailorLabel = ? AND settled = 0"
    return performSuspending(__db, false, true) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        // Index 1 is the `settledAt = ?` placeholder and index 2 is the `tailorLabel = ?`
        // placeholder, following their order in the SQL.
        _stmt.bindLong(_argIndex, settledAt)
        _argIndex = 2
        _stmt.bindText(_argIndex, tailorLabel)
        // One step() runs the UPDATE; it returns no rows, and `use` closes the statement
        // afterwards.
        _stmt.step()
      }
    }
  }

  /**
   * Returns an empty list because every column maps to a String, Long or Boolean directly, so no
   * type converters are needed.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
