/*
 * Maps AttendanceRecord to and from the attendance table over a RoomDatabase. The constructor
 * builds one insert adapter and one update adapter. Each holds its SQL and the order in which a
 * record's five fields are bound, and insert and update pass the record to them inside a write
 * transaction. findOpen and findLast each prepare their query, bind the employee, read at most one
 * row into a record and close the statement before returning. Apart from the database and the two
 * adapters, nothing is shared between calls.
 */
package com.brarirex.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.brarirex.data.entities.AttendanceRecord
import kotlin.reflect.KClass

/**
 * The Room-backed AttendanceDao over the attendance table.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class AttendanceDao_Impl(
  __db: RoomDatabase,
) : AttendanceDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfAttendanceRecord: EntityInsertAdapter<AttendanceRecord>
  private val __updateAdapterOfAttendanceRecord: EntityDeleteOrUpdateAdapter<AttendanceRecord>
  init {
    this.__db = __db
    this.__insertAdapterOfAttendanceRecord = object : EntityInsertAdapter<AttendanceRecord>() {
      // The column list must match bind(): id, employee, checkIn, checkOut and createdAt fill
      // parameters 1 to 5. An id of 0 is sent through nullif as NULL, so SQLite picks the row id,
      // while OR ABORT makes a constraint clash throw and undo only this statement.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `attendance` (`id`,`employee`,`checkIn`,`checkOut`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AttendanceRecord) {
        // The raw id is bound, 0 included; the nullif in the SQL decides whether it is kept.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.employee)
        statement.bindLong(3, entity.checkIn)
        // An open shift binds SQL NULL here, which is the value findOpen's IS NULL test looks for.
        val _tmpCheckOut: Long? = entity.checkOut
        if (_tmpCheckOut == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpCheckOut)
        }
        statement.bindLong(5, entity.createdAt)
      }
    }
    this.__updateAdapterOfAttendanceRecord = object : EntityDeleteOrUpdateAdapter<AttendanceRecord>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `attendance` SET `id` = ?,`employee` = ?,`checkIn` = ?,`checkOut` = ?,`createdAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AttendanceRecord) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.employee)
        statement.bindLong(3, entity.checkIn)
        val _tmpCheckOut: Long? = entity.checkOut
        if (_tmpCheckOut == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpCheckOut)
        }
        statement.bindLong(5, entity.createdAt)
        // The WHERE id equals parameter 1, so the id column itself never changes.
        statement.bindLong(6, entity.id)
      }
    }
  }

  /**
   * Runs as a write inside a transaction (false, true) and returns the id of the inserted row.
   */
  public override suspend fun insert(record: AttendanceRecord): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfAttendanceRecord.insertAndReturnId(_connection, record)
    _result
  }

  /**
   * Every column of the row is overwritten from the record, so fields that should stay as they are
   * must be carried over from a copy read first. The changed-row count from handle is discarded.
   */
  public override suspend fun update(record: AttendanceRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfAttendanceRecord.handle(_connection, record)
  }

  /**
   * The employee's latest shift that has no check-out yet, or null.
   */
  public override suspend fun findOpen(employee: String): AttendanceRecord? {
    // When an employee has several open shifts, the greatest checkIn wins. For example, open
    // shifts at checkIn 100 and 250 return the one at 250.
    val _sql: String = "SELECT * FROM attendance WHERE employee = ? AND checkOut IS NULL ORDER BY checkIn DESC LIMIT 1"
    // Read-only and outside a transaction (true, false).
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, employee)
        // Columns are looked up by name in the SELECT * result; a missing column throws instead of
        // reading the wrong slot.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmployee: Int = getColumnIndexOrThrow(_stmt, "employee")
        val _columnIndexOfCheckIn: Int = getColumnIndexOrThrow(_stmt, "checkIn")
        val _columnIndexOfCheckOut: Int = getColumnIndexOrThrow(_stmt, "checkOut")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        // Stays null when step() finds no row, either for an unknown employee or for one with no
        // open shift.
        val _result: AttendanceRecord?
        if (_stmt.step()) {
          val _item: AttendanceRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEmployee: String
          _tmpEmployee = _stmt.getText(_columnIndexOfEmployee)
          val _tmpCheckIn: Long
          _tmpCheckIn = _stmt.getLong(_columnIndexOfCheckIn)
          // The WHERE clause leaves only rows whose checkOut is NULL, so in this query the value
          // is always null.
          val _tmpCheckOut: Long?
          if (_stmt.isNull(_columnIndexOfCheckOut)) {
            _tmpCheckOut = null
          } else {
            _tmpCheckOut = _stmt.getLong(_columnIndexOfCheckOut)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // Constructor order is id, employee, checkIn, checkOut, createdAt.
          _item = AttendanceRecord(_tmpId,_tmpEmployee,_tmpCheckIn,_tmpCheckOut,_tmpCreatedAt)
          _result = _item
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a read or a column lookup throws.
        _stmt.close()
      }
    }
  }

  /**
   * The employee's latest shift, open or closed, or null.
   */
  public override suspend fun findLast(employee: String): AttendanceRecord? {
    // This is findOpen without the checkOut filter. With an open shift at checkIn 100 and a closed
    // one at 250, the closed shift is returned, not the older open one.
    val _sql: String = "SELECT * FROM attendance WHERE employee = ? ORDER BY checkIn DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, employee)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmployee: Int = getColumnIndexOrThrow(_stmt, "employee")
        val _columnIndexOfCheckIn: Int = getColumnIndexOrThrow(_stmt, "checkIn")
        val _columnIndexOfCheckOut: Int = getColumnIndexOrThrow(_stmt, "checkOut")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: AttendanceRecord?
        if (_stmt.step()) {
          val _item: AttendanceRecord
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEmployee: String
          _tmpEmployee = _stmt.getText(_columnIndexOfEmployee)
          val _tmpCheckIn: Long
          _tmpCheckIn = _stmt.getLong(_columnIndexOfCheckIn)
          // A NULL checkOut here means the employee's newest shift is still open.
          val _tmpCheckOut: Long?
          if (_stmt.isNull(_columnIndexOfCheckOut)) {
            _tmpCheckOut = null
          } else {
            _tmpCheckOut = _stmt.getLong(_columnIndexOfCheckOut)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = AttendanceRecord(_tmpId,_tmpEmployee,_tmpCheckIn,_tmpCheckOut,_tmpCreatedAt)
          _result = _item
        } else {
          _result = null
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
