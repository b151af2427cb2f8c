package com.brarirex.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.brarirex.data.Converters
import com.brarirex.data.entities.CuttingRecord
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlin.uuid.Uuid
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CuttingRecordDao_Impl(
  __db: RoomDatabase,
) : CuttingRecordDao {
  private val __db: RoomDatabase

  private val __converters: Converters = Converters()

  private val __insertAdapterOfCuttingRecord: EntityInsertAdapter<CuttingRecord>
  init {
    this.__db = __db
    this.__insertAdapterOfCuttingRecord = object : EntityInsertAdapter<CuttingRecord>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `cutting_records` (`id`,`orderId`,`orderCode`,`cutter`,`pieces`,`waste`,`note`,`createdAt`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CuttingRecord) {
        val _tmp: String? = __converters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        statement.bindText(2, entity.orderId)
        statement.bindText(3, entity.orderCode)
        statement.bindText(4, entity.cutter)
        statement.bindLong(5, entity.pieces.toLong())
        statement.bindText(6, entity.waste)
        statement.bindText(7, entity.note)
        statement.bindLong(8, entity.createdAt)
      }
    }
  }

  public override suspend fun insert(record: CuttingRecord) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfCuttingRecord.insert(_connection, record)
    }
  }

  public override fun observeForOrder(orderId: String): Flow<List<CuttingRecord>> {
    val _sql: String =
        "SELECT * FROM cutting_records WHERE orderId = ? ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("cutting_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, orderId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfOrderCode: Int = getColumnIndexOrThrow(_stmt, "orderCode")
        val _columnIndexOfCutter: Int = getColumnIndexOrThrow(_stmt, "cutter")
        val _columnIndexOfPieces: Int = getColumnIndexOrThrow(_stmt, "pieces")
        val _columnIndexOfWaste: Int = getColumnIndexOrThrow(_stmt, "waste")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<CuttingRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: CuttingRecord
          val _tmpId: Uuid
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfId)
          }
          val _tmp_1: Uuid? = __converters.stringToUuid(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'kotlin.uuid.Uuid', but it was NULL.")
          } else {
            _tmpId = _tmp_1
          }
          val _tmpOrderId: String
          _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          val _tmpOrderCode: String
          _tmpOrderCode = _stmt.getText(_columnIndexOfOrderCode)
          val _tmpCutter: String
          _tmpCutter = _stmt.getText(_columnIndexOfCutter)
          val _tmpPieces: Int
          _tmpPieces = _stmt.getLong(_columnIndexOfPieces).toInt()
          val _tmpWaste: String
          _tmpWaste = _stmt.getText(_columnIndexOfWaste)
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              CuttingRecord(_tmpId,_tmpOrderId,_tmpOrderCode,_tmpCutter,_tmpPieces,_tmpWaste,_tmpNote,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeCutters(): Flow<List<String>> {
    val _sql: String =
        "SELECT cutter FROM cutting_records WHERE TRIM(cutter) <> '' GROUP BY cutter ORDER BY MAX(createdAt) DESC"
    return createFlow(__db, false, arrayOf("cutting_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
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
