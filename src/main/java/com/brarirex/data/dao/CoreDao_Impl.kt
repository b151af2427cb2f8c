/*
 * Serves the repository's core reads over attendance, break_times, customers and
 * finance_transactions, plus one write for break times. Each observe method runs a fixed query
 * inside createFlow, so its Flow reruns whenever its one table changes and emits a newly built
 * list. countInside runs once as a plain read. Break times are written through an
 * insert-or-replace adapter built in the constructor. The Converters instance is used only in
 * observeTx, to turn the stored id text into a Uuid.
 */
package com.brarirex.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.brarirex.data.Converters
import com.brarirex.data.entities.AttendanceRecord
import com.brarirex.data.entities.BreakTime
import com.brarirex.data.entities.Customer
import com.brarirex.data.entities.FinanceTransaction
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass
import kotlin.uuid.Uuid

/**
 * The Room-backed CoreDao over the attendance, break_times, customers and finance_transactions
 * tables.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class CoreDao_Impl(
  __db: RoomDatabase,
) : CoreDao {
  private val __db: RoomDatabase

  /**
   * Used only by observeTx, where the finance row id is the one column that needs converting.
   */
  private val __converters: Converters = Converters()

  private val __upsertAdapterOfBreakTime: EntityInsertAdapter<BreakTime>
  init {
    this.__db = __db
    // A break time with id 0 gets a new row; one with a stored id replaces that row.
    this.__upsertAdapterOfBreakTime = object : EntityInsertAdapter<BreakTime>() {
      // Binding order must match this column list: id, title, hour, minute, enabled, createdAt.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `break_times` (`id`,`title`,`hour`,`minute`,`enabled`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BreakTime) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        // hour and minute are widened from Int. No range check is made here, so a value such as 25
        // is stored as given.
        statement.bindLong(3, entity.hour.toLong())
        statement.bindLong(4, entity.minute.toLong())
        // SQLite has no boolean column type, so true is stored as 1 and false as 0;
        // observeBreakTimes reads the value back.
        val _tmp: Int = if (entity.enabled) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        statement.bindLong(6, entity.createdAt)
      }
    }
  }

  /**
   * Shifts that began at or after [since], newest first.
   */
  public override fun observeAttendanceSince(since: Long): Flow<List<AttendanceRecord>> {
    // since is inclusive: a shift whose checkIn equals since is listed. A still-open shift that
    // began before since is left out, because only checkIn is tested.
    val _sql: String = "SELECT * FROM attendance WHERE checkIn >= ? ORDER BY checkIn DESC"
    // Only attendance is tracked, so check-ins and check-outs re-emit while writes to other tables
    // do not.
    return createFlow(__db, false, arrayOf("attendance")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, since)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmployee: Int = getColumnIndexOrThrow(_stmt, "employee")
        val _columnIndexOfCheckIn: Int = getColumnIndexOrThrow(_stmt, "checkIn")
        val _columnIndexOfCheckOut: Int = getColumnIndexOrThrow(_stmt, "checkOut")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<AttendanceRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: AttendanceRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEmployee: String
          _tmpEmployee = _stmt.getText(_columnIndexOfEmployee)
          val _tmpCheckIn: Long
          _tmpCheckIn = _stmt.getLong(_columnIndexOfCheckIn)
          val _tmpCheckOut: Long?
          if (_stmt.isNull(_columnIndexOfCheckOut)) {
            _tmpCheckOut = null
          } else {
            _tmpCheckOut = _stmt.getLong(_columnIndexOfCheckOut)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = AttendanceRecord(_tmpId,_tmpEmployee,_tmpCheckIn,_tmpCheckOut,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * How many shifts have no check-out yet.
   */
  public override suspend fun countInside(): Int {
    // Counts open shifts across all employees; an employee with two open shifts counts twice.
    val _sql: String = "SELECT COUNT(*) FROM attendance WHERE checkOut IS NULL"
    // Read-only and outside a transaction; it runs once rather than as a Flow.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) returns one row, holding 0 when no shift is open.
        if (_stmt.step()) {
          val _tmp: Int
          // SQLite returns the count as a Long, and it is narrowed to Int.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Break times in the order of the day.
   */
  public override fun observeBreakTimes(): Flow<List<BreakTime>> {
    // Ordered by hour, then minute, so 9:45 comes before 10:05. Enabled and disabled break times
    // are both listed.
    val _sql: String = "SELECT * FROM break_times ORDER BY hour ASC, minute ASC"
    return createFlow(__db, false, arrayOf("break_times")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfHour: Int = getColumnIndexOrThrow(_stmt, "hour")
        val _columnIndexOfMinute: Int = getColumnIndexOrThrow(_stmt, "minute")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<BreakTime> = mutableListOf()
        while (_stmt.step()) {
          val _item: BreakTime
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpHour: Int
          _tmpHour = _stmt.getLong(_columnIndexOfHour).toInt()
          val _tmpMinute: Int
          _tmpMinute = _stmt.getLong(_columnIndexOfMinute).toInt()
          val _tmpEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          // Any non-zero value reads as true, not only 1.
          _tmpEnabled = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = BreakTime(_tmpId,_tmpTitle,_tmpHour,_tmpMinute,_tmpEnabled,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A write transaction around the single INSERT OR REPLACE; the id given to a new row is not
   * returned.
   */
  public override suspend fun upsertBreakTime(breakTime: BreakTime): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfBreakTime.insert(_connection, breakTime)
  }

  /**
   * Customers by name.
   */
  public override fun observeCustomers(): Flow<List<Customer>> {
    // Lists every customer with no filter; customers with the same name come in no fixed order.
    val _sql: String = "SELECT * FROM customers ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("customers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _result: MutableList<Customer> = mutableListOf()
        while (_stmt.step()) {
          val _item: Customer
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPhone: String?
          if (_stmt.isNull(_columnIndexOfPhone)) {
            _tmpPhone = null
          } else {
            _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          }
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          _item = Customer(_tmpId,_tmpName,_tmpPhone,_tmpAddress)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every money row, newest first.
   */
  public override fun observeTx(): Flow<List<FinanceTransaction>> {
    // There is no limit, so each emission reads the whole table, newest createdAt first.
    val _sql: String = "SELECT * FROM finance_transactions ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("finance_transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<FinanceTransaction> = mutableListOf()
        while (_stmt.step()) {
          val _item: FinanceTransaction
          val _tmpId: Uuid
          // The id is read as nullable text so that a NULL column reaches the converter as null.
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfId)
          }
          val _tmp_1: Uuid? = __converters.stringToUuid(_tmp)
          // If the converter yields null, error() throws IllegalStateException, and the query
          // fails instead of emitting a partial list.
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'kotlin.uuid.Uuid', but it was NULL.")
          } else {
            _tmpId = _tmp_1
          }
          val _tmpOrderId: String?
          if (_stmt.isNull(_columnIndexOfOrderId)) {
            _tmpOrderId = null
          } else {
            _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // Constructor order is id, orderId, type, source, amount, note, category, createdAt.
          _item = FinanceTransaction(_tmpId,_tmpOrderId,_tmpType,_tmpSource,_tmpAmount,_tmpNote,_tmpCategory,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
