/*
 * Persists and reads quality-check records in the qc_records table through a RoomDatabase. Writes
 * go through insert, which hands a QcRecord to one reusable insert adapter that maps its nine
 * fields onto the statement's placeholders. Reads come from two Flow-returning queries that share
 * the same row-to-QcRecord mapping and differ only in the optional orderId filter. The id column
 * is stored as text and passes through the single Converters instance in both directions, so a
 * stored id that converts back to null makes a read throw.
 */
package com.brarirex.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.brarirex.data.Converters
import com.brarirex.data.entities.QcRecord

import kotlin.reflect.KClass
import kotlin.uuid.Uuid

import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_NULLABLE",
    "RemoveRedundantQualifierName", "UNNECESSARY_NOT_NULL_ASSERTION")
public class QcRecordDao_Impl(
  __db: RoomDatabase,
) : QcRecordDao {
  private val __db: RoomDatabase

  /**
   * One Converters instance is shared by the insert adapter and both queries to turn Uuid ids into
   * text and back.
   */
  private val __converters: Converters = Converters()

  /**
   * Built once in init and reused for every insert; its SQL lists the columns in the same order as
   * the bind indices 1 to 9 below, so the two must change together.
   */
  private val __insertAdapterOfQcRecord: EntityInsertAdapter<QcRecord>
  init {
    this.__db = __db
    this.__insertAdapterOfQcRecord = object : EntityInsertAdapter<QcRecord>() {
      // OR ABORT means a row that breaks a constraint of qc_records makes SQLite abort this
      // statement and the insert call throw, rather than replacing or skipping the existing row.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `qc_records` (`id`,`orderId`,`orderCode`,`inspector`,`result`,`problem`,`note`,`tailor`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: QcRecord) {
        // A null from the converter is bound as SQL NULL rather than rejected at this point.
        val _tmp: String? = __converters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        statement.bindText(2, entity.orderId)
        statement.bindText(3, entity.orderCode)
        statement.bindText(4, entity.inspector)
        statement.bindText(5, entity.result)
        statement.bindText(6, entity.problem)
        statement.bindText(7, entity.note)
        statement.bindText(8, entity.tailor)
        statement.bindLong(9, entity.createdAt)
      }
    }
  }

  /**
   * Runs the insert on a writable connection inside a transaction and suspends until it finishes;
   * writing qc_records also marks that table as changed, which is what makes the observe flows
   * below query again.
   */
  public override suspend fun insert(record: QcRecord): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfQcRecord.insert(_connection, record)
  }

  public override fun observeForOrder(orderId: String): Flow<List<QcRecord>> {
    val _sql: String = "SELECT * FROM qc_records WHERE orderId = ? ORDER BY createdAt DESC"
    // The flow re-runs this whole block and builds a fresh list each time qc_records is reported
    // changed; it runs without a transaction, and a query that matches nothing emits an empty
    // list.
    return createFlow(__db, false, arrayOf("qc_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // orderId fills the single ? placeholder, so only rows whose orderId equals it exactly are
        // returned; for matching records created at 100, 300 and 200 the list comes out as 300,
        // 200, 100.
        _stmt.bindText(_argIndex, orderId)
        // Column positions are looked up once per query rather than once per row, and a column
        // missing from the result makes this throw before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfOrderCode: Int = getColumnIndexOrThrow(_stmt, "orderCode")
        val _columnIndexOfInspector: Int = getColumnIndexOrThrow(_stmt, "inspector")
        val _columnIndexOfResult: Int = getColumnIndexOrThrow(_stmt, "result")
        val _columnIndexOfProblem: Int = getColumnIndexOrThrow(_stmt, "problem")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfTailor: Int = getColumnIndexOrThrow(_stmt, "tailor")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<QcRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: QcRecord
          val _tmpId: Uuid
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfId)
          }
          // The id must convert back to a non-null Uuid; a NULL id column or text the converter
          // maps to null fails the whole emission with the exception below instead of skipping
          // that row.
          val _tmp_1: Uuid? = __converters.stringToUuid(_tmp)
          if (_tmp_1 == null) {
            throw IllegalStateException("Expected NON-NULL 'kotlin.uuid.Uuid', but it was NULL.")
          } else {
            _tmpId = _tmp_1
          }
          val _tmpOrderId: String
          _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          val _tmpOrderCode: String
          _tmpOrderCode = _stmt.getText(_columnIndexOfOrderCode)
          val _tmpInspector: String
          _tmpInspector = _stmt.getText(_columnIndexOfInspector)
          val _tmpResult: String
          _tmpResult = _stmt.getText(_columnIndexOfResult)
          val _tmpProblem: String
          _tmpProblem = _stmt.getText(_columnIndexOfProblem)
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpTailor: String
          _tmpTailor = _stmt.getText(_columnIndexOfTailor)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              QcRecord(_tmpId,_tmpOrderId,_tmpOrderCode,_tmpInspector,_tmpResult,_tmpProblem,_tmpNote,_tmpTailor,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeAll(): Flow<List<QcRecord>> {
    val _sql: String = "SELECT * FROM qc_records ORDER BY createdAt DESC"
    // Same mapping as observeForOrder without the filter: every row of qc_records, newest
    // createdAt first, emitted again whenever the table changes.
    return createFlow(__db, false, arrayOf("qc_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfOrderCode: Int = getColumnIndexOrThrow(_stmt, "orderCode")
        val _columnIndexOfInspector: Int = getColumnIndexOrThrow(_stmt, "inspector")
        val _columnIndexOfResult: Int = getColumnIndexOrThrow(_stmt, "result")
        val _columnIndexOfProblem: Int = getColumnIndexOrThrow(_stmt, "problem")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfTailor: Int = getColumnIndexOrThrow(_stmt, "tailor")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<QcRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: QcRecord
          val _tmpId: Uuid
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfId)
          }
          val _tmp_1: Uuid? = __converters.stringToUuid(_tmp)
          if (_tmp_1 == null) {
            throw IllegalStateException("Expected NON-NULL 'kotlin.uuid.Uuid', but it was NULL.")
          } else {
            _tmpId = _tmp_1
          }
          val _tmpOrderId: String
          _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          val _tmpOrderCode: String
          _tmpOrderCode = _stmt.getText(_columnIndexOfOrderCode)
          val _tmpInspector: String
          _tmpInspector = _stmt.getText(_columnIndexOfInspector)
          val _tmpResult: String
          _tmpResult = _stmt.getText(_columnIndexOfResult)
          val _tmpProblem: String
          _tmpProblem = _stmt.getText(_columnIndexOfProblem)
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpTailor: String
          _tmpTailor = _stmt.getText(_columnIndexOfTailor)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              QcRecord(_tmpId,_tmpOrderId,_tmpOrderCode,_tmpInspector,_tmpResult,_tmpProblem,_tmpNote,_tmpTailor,_tmpCreatedAt)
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
     * Reports no converters to be supplied from outside; the Converters this class needs is
     * created directly in __converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
