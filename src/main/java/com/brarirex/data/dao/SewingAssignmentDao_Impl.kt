/*
 * Implements SewingAssignmentDao on a RoomDatabase by binding SewingAssignment fields to SQL
 * parameters by position. Two adapters are built once in init and hold the insert and update
 * statements; insert and update run them inside performSuspending write calls. getById and
 * openList instead prepare a SELECT, map its columns by name into new SewingAssignment objects,
 * and close the statement in finally. The column list in each SQL string must match that adapter's
 * bind indexes, so a new field means editing the query text and the bind calls together.
 */
package com.brarirex.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.brarirex.data.entities.SewingAssignment
import kotlin.reflect.KClass

/**
 * The Room-backed SewingAssignmentDao over the sewing_assignments table.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class SewingAssignmentDao_Impl(
  __db: RoomDatabase,
) : SewingAssignmentDao {
  /**
   * Every query and write goes through this database; it is assigned once in init and never
   * replaced.
   */
  private val __db: RoomDatabase

  /**
   * Built once and reused for every insert, so the SQL text is created a single time per DAO
   * instance.
   */
  private val __insertAdapterOfSewingAssignment: EntityInsertAdapter<SewingAssignment>
  private val __updateAdapterOfSewingAssignment: EntityDeleteOrUpdateAdapter<SewingAssignment>
  init {
    this.__db = __db
    // nullif(?, 0) turns an id of 0 into NULL so the database assigns the key, while any other id
    // is inserted as given. OR ABORT makes a clash on an existing id fail the statement instead of
    // overwriting the row.
    this.__insertAdapterOfSewingAssignment = object : EntityInsertAdapter<SewingAssignment>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `sewing_assignments` (`id`,`orderId`,`orderCode`,`tailorLabel`,`qty`,`unitWage`,`status`,`createdAt`,`doneAt`,`quality`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      // Indexes 1 to 10 follow the column order in the INSERT text; shifting one column misplaces
      // every value after it.
      protected override fun bind(statement: SQLiteStatement, entity: SewingAssignment) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.orderId)
        statement.bindText(3, entity.orderCode)
        statement.bindText(4, entity.tailorLabel)
        // qty is an Int and bindLong takes a Long, so it is widened here and narrowed again with
        // toInt when read back.
        statement.bindLong(5, entity.qty.toLong())
        statement.bindLong(6, entity.unitWage)
        statement.bindText(7, entity.status)
        statement.bindLong(8, entity.createdAt)
        val _tmpDoneAt: Long? = entity.doneAt
        // bindLong cannot take a null Long, so an unset doneAt must be bound as SQL NULL
        // explicitly.
        if (_tmpDoneAt == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpDoneAt)
        }
        statement.bindText(10, entity.quality)
      }
    }
    this.__updateAdapterOfSewingAssignment = object : EntityDeleteOrUpdateAdapter<SewingAssignment>() {
      // Every column is rewritten, including id, which gets the same value it is matched on in
      // WHERE, so the key never changes. An assignment whose id has no row changes nothing.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `sewing_assignments` SET `id` = ?,`orderId` = ?,`orderCode` = ?,`tailorLabel` = ?,`qty` = ?,`unitWage` = ?,`status` = ?,`createdAt` = ?,`doneAt` = ?,`quality` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SewingAssignment) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.orderId)
        statement.bindText(3, entity.orderCode)
        statement.bindText(4, entity.tailorLabel)
        statement.bindLong(5, entity.qty.toLong())
        statement.bindLong(6, entity.unitWage)
        statement.bindText(7, entity.status)
        statement.bindLong(8, entity.createdAt)
        val _tmpDoneAt: Long? = entity.doneAt
        if (_tmpDoneAt == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpDoneAt)
        }
        statement.bindText(10, entity.quality)
        // The eleventh parameter fills WHERE `id` = ?; it is the same entity.id bound at index 1.
        statement.bindLong(11, entity.id)
      }
    }
  }

  /**
   * Runs as a write inside a transaction, and insertAndReturnId yields the rowid of the new row,
   * which callers can use when they passed id 0.
   */
  public override suspend fun insert(assignment: SewingAssignment): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfSewingAssignment.insertAndReturnId(_connection, assignment)
    _result
  }

  /**
   * The changed-row count produced by handle is dropped, so callers cannot tell whether any row
   * matched the id.
   */
  public override suspend fun update(assignment: SewingAssignment): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfSewingAssignment.handle(_connection, assignment)
  }

  public override suspend fun getById(id: Long): SewingAssignment? {
    val _sql: String = "SELECT * FROM sewing_assignments WHERE id = ?"
    // Read-only call with no transaction; the single parameter is the id, bound at index 1.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // Indexes are looked up by name because SELECT * fixes no column order; a missing column
        // throws rather than reading the wrong one.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfOrderCode: Int = getColumnIndexOrThrow(_stmt, "orderCode")
        val _columnIndexOfTailorLabel: Int = getColumnIndexOrThrow(_stmt, "tailorLabel")
        val _columnIndexOfQty: Int = getColumnIndexOrThrow(_stmt, "qty")
        val _columnIndexOfUnitWage: Int = getColumnIndexOrThrow(_stmt, "unitWage")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfDoneAt: Int = getColumnIndexOrThrow(_stmt, "doneAt")
        val _columnIndexOfQuality: Int = getColumnIndexOrThrow(_stmt, "quality")
        val _result: SewingAssignment?
        if (_stmt.step()) {
          val _item: SewingAssignment
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpOrderId: String
          _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          val _tmpOrderCode: String
          _tmpOrderCode = _stmt.getText(_columnIndexOfOrderCode)
          val _tmpTailorLabel: String
          _tmpTailorLabel = _stmt.getText(_columnIndexOfTailorLabel)
          val _tmpQty: Int
          // Narrowing with toInt keeps only the low 32 bits of a stored value outside Int range.
          _tmpQty = _stmt.getLong(_columnIndexOfQty).toInt()
          val _tmpUnitWage: Long
          _tmpUnitWage = _stmt.getLong(_columnIndexOfUnitWage)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpDoneAt: Long?
          if (_stmt.isNull(_columnIndexOfDoneAt)) {
            _tmpDoneAt = null
          } else {
            _tmpDoneAt = _stmt.getLong(_columnIndexOfDoneAt)
          }
          val _tmpQuality: String
          _tmpQuality = _stmt.getText(_columnIndexOfQuality)
          _item = SewingAssignment(_tmpId,_tmpOrderId,_tmpOrderCode,_tmpTailorLabel,_tmpQty,_tmpUnitWage,_tmpStatus,_tmpCreatedAt,_tmpDoneAt,_tmpQuality)
          _result = _item
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or read
        // throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun openList(): List<SewingAssignment> {
    // Only rows whose status is exactly the text SEWING are returned, oldest createdAt first; any
    // other spelling or case is excluded.
    val _sql: String = "SELECT * FROM sewing_assignments WHERE status = 'SEWING' ORDER BY createdAt"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfOrderCode: Int = getColumnIndexOrThrow(_stmt, "orderCode")
        val _columnIndexOfTailorLabel: Int = getColumnIndexOrThrow(_stmt, "tailorLabel")
        val _columnIndexOfQty: Int = getColumnIndexOrThrow(_stmt, "qty")
        val _columnIndexOfUnitWage: Int = getColumnIndexOrThrow(_stmt, "unitWage")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfDoneAt: Int = getColumnIndexOrThrow(_stmt, "doneAt")
        val _columnIndexOfQuality: Int = getColumnIndexOrThrow(_stmt, "quality")
        val _result: MutableList<SewingAssignment> = mutableListOf()
        // Builds one SewingAssignment per row; with no SEWING rows the loop never runs and an
        // empty list comes back.
        while (_stmt.step()) {
          // Same null handling as getById, so an unfinished assignment keeps doneAt null.
          val _tmpDoneAt: Long? = if (_stmt.isNull(_columnIndexOfDoneAt)) null else _stmt.getLong(_columnIndexOfDoneAt)
          _result.add(SewingAssignment(_stmt.getLong(_columnIndexOfId),_stmt.getText(_columnIndexOfOrderId),_stmt.getText(_columnIndexOfOrderCode),_stmt.getText(_columnIndexOfTailorLabel),_stmt.getLong(_columnIndexOfQty).toInt(),_stmt.getLong(_columnIndexOfUnitWage),_stmt.getText(_columnIndexOfStatus),_stmt.getLong(_columnIndexOfCreatedAt),_tmpDoneAt,_stmt.getText(_columnIndexOfQuality)))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reports an empty list, since every field is read and written with plain text and long
   * bindings.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
