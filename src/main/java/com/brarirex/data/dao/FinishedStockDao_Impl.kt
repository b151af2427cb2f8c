package com.brarirex.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.brarirex.data.Converters
import com.brarirex.data.entities.FinishedSale
import com.brarirex.data.entities.FinishedStock

import javax.`annotation`.processing.Generated

import kotlin.reflect.KClass
import kotlin.uuid.Uuid

import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class FinishedStockDao_Impl(
  __db: RoomDatabase,
) : FinishedStockDao {
  private val __db: RoomDatabase

  private val __converters: Converters = Converters()

  private val __insertAdapterOfFinishedStock: EntityInsertAdapter<FinishedStock>

  private val __insertAdapterOfFinishedSale: EntityInsertAdapter<FinishedSale>
  init {
    this.__db = __db
    this.__insertAdapterOfFinishedStock = object : EntityInsertAdapter<FinishedStock>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `finished_stock` (`id`,`name`,`size`,`qty`,`avgCost`,`totalValue`,`photoFile`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FinishedStock) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.size)
        statement.bindLong(4, entity.qty.toLong())
        statement.bindLong(5, entity.avgCost)
        statement.bindLong(6, entity.totalValue)
        statement.bindText(7, entity.photoFile)
        statement.bindLong(8, entity.updatedAt)
      }
    }
    this.__insertAdapterOfFinishedSale = object : EntityInsertAdapter<FinishedSale>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `finished_sales` (`id`,`code`,`productName`,`size`,`qty`,`unitPrice`,`total`,`cost`,`customerName`,`discount`,`returnedQty`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FinishedSale) {
        val _tmp: String? = __converters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        statement.bindText(2, entity.code)
        statement.bindText(3, entity.productName)
        statement.bindText(4, entity.size)
        statement.bindLong(5, entity.qty.toLong())
        statement.bindLong(6, entity.unitPrice)
        statement.bindLong(7, entity.total)
        statement.bindLong(8, entity.cost)
        statement.bindText(9, entity.customerName)
        statement.bindLong(10, entity.discount)
        statement.bindLong(11, entity.returnedQty.toLong())
        statement.bindLong(12, entity.createdAt)
      }
    }
  }

  public override suspend fun upsert(stock: FinishedStock): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfFinishedStock.insert(_connection, stock)
  }

  public override suspend fun insertSale(sale: FinishedSale): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfFinishedSale.insert(_connection, sale)
  }

  public override fun observeAvailable(): Flow<List<FinishedStock>> {
    val _sql: String = "SELECT * FROM finished_stock WHERE qty != 0 ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("finished_stock")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfQty: Int = getColumnIndexOrThrow(_stmt, "qty")
        val _columnIndexOfAvgCost: Int = getColumnIndexOrThrow(_stmt, "avgCost")
        val _columnIndexOfTotalValue: Int = getColumnIndexOrThrow(_stmt, "totalValue")
        val _columnIndexOfPhotoFile: Int = getColumnIndexOrThrow(_stmt, "photoFile")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<FinishedStock> = mutableListOf()
        while (_stmt.step()) {
          val _item: FinishedStock
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSize: String
          _tmpSize = _stmt.getText(_columnIndexOfSize)
          val _tmpQty: Int
          _tmpQty = _stmt.getLong(_columnIndexOfQty).toInt()
          val _tmpAvgCost: Long
          _tmpAvgCost = _stmt.getLong(_columnIndexOfAvgCost)
          val _tmpTotalValue: Long
          _tmpTotalValue = _stmt.getLong(_columnIndexOfTotalValue)
          val _tmpPhotoFile: String
          _tmpPhotoFile = _stmt.getText(_columnIndexOfPhotoFile)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              FinishedStock(_tmpId,_tmpName,_tmpSize,_tmpQty,_tmpAvgCost,_tmpTotalValue,_tmpPhotoFile,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeAll(): Flow<List<FinishedStock>> {
    val _sql: String = "SELECT * FROM finished_stock ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("finished_stock")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfQty: Int = getColumnIndexOrThrow(_stmt, "qty")
        val _columnIndexOfAvgCost: Int = getColumnIndexOrThrow(_stmt, "avgCost")
        val _columnIndexOfTotalValue: Int = getColumnIndexOrThrow(_stmt, "totalValue")
        val _columnIndexOfPhotoFile: Int = getColumnIndexOrThrow(_stmt, "photoFile")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<FinishedStock> = mutableListOf()
        while (_stmt.step()) {
          val _item: FinishedStock
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSize: String
          _tmpSize = _stmt.getText(_columnIndexOfSize)
          val _tmpQty: Int
          _tmpQty = _stmt.getLong(_columnIndexOfQty).toInt()
          val _tmpAvgCost: Long
          _tmpAvgCost = _stmt.getLong(_columnIndexOfAvgCost)
          val _tmpTotalValue: Long
          _tmpTotalValue = _stmt.getLong(_columnIndexOfTotalValue)
          val _tmpPhotoFile: String
          _tmpPhotoFile = _stmt.getText(_columnIndexOfPhotoFile)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              FinishedStock(_tmpId,_tmpName,_tmpSize,_tmpQty,_tmpAvgCost,_tmpTotalValue,_tmpPhotoFile,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun find(name: String, size: String): FinishedStock? {
    val _sql: String = "SELECT * FROM finished_stock WHERE name = ? AND size = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, name)
        _argIndex = 2
        _stmt.bindText(_argIndex, size)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfQty: Int = getColumnIndexOrThrow(_stmt, "qty")
        val _columnIndexOfAvgCost: Int = getColumnIndexOrThrow(_stmt, "avgCost")
        val _columnIndexOfTotalValue: Int = getColumnIndexOrThrow(_stmt, "totalValue")
        val _columnIndexOfPhotoFile: Int = getColumnIndexOrThrow(_stmt, "photoFile")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: FinishedStock?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSize: String
          _tmpSize = _stmt.getText(_columnIndexOfSize)
          val _tmpQty: Int
          _tmpQty = _stmt.getLong(_columnIndexOfQty).toInt()
          val _tmpAvgCost: Long
          _tmpAvgCost = _stmt.getLong(_columnIndexOfAvgCost)
          val _tmpTotalValue: Long
          _tmpTotalValue = _stmt.getLong(_columnIndexOfTotalValue)
          val _tmpPhotoFile: String
          _tmpPhotoFile = _stmt.getText(_columnIndexOfPhotoFile)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result =
              FinishedStock(_tmpId,_tmpName,_tmpSize,_tmpQty,_tmpAvgCost,_tmpTotalValue,_tmpPhotoFile,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun findById(id: Long): FinishedStock? {
    val _sql: String = "SELECT * FROM finished_stock WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfQty: Int = getColumnIndexOrThrow(_stmt, "qty")
        val _columnIndexOfAvgCost: Int = getColumnIndexOrThrow(_stmt, "avgCost")
        val _columnIndexOfTotalValue: Int = getColumnIndexOrThrow(_stmt, "totalValue")
        val _columnIndexOfPhotoFile: Int = getColumnIndexOrThrow(_stmt, "photoFile")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: FinishedStock?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSize: String
          _tmpSize = _stmt.getText(_columnIndexOfSize)
          val _tmpQty: Int
          _tmpQty = _stmt.getLong(_columnIndexOfQty).toInt()
          val _tmpAvgCost: Long
          _tmpAvgCost = _stmt.getLong(_columnIndexOfAvgCost)
          val _tmpTotalValue: Long
          _tmpTotalValue = _stmt.getLong(_columnIndexOfTotalValue)
          val _tmpPhotoFile: String
          _tmpPhotoFile = _stmt.getText(_columnIndexOfPhotoFile)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result =
              FinishedStock(_tmpId,_tmpName,_tmpSize,_tmpQty,_tmpAvgCost,_tmpTotalValue,_tmpPhotoFile,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeSales(): Flow<List<FinishedSale>> {
    val _sql: String = "SELECT * FROM finished_sales ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("finished_sales")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfProductName: Int = getColumnIndexOrThrow(_stmt, "productName")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfQty: Int = getColumnIndexOrThrow(_stmt, "qty")
        val _columnIndexOfUnitPrice: Int = getColumnIndexOrThrow(_stmt, "unitPrice")
        val _columnIndexOfTotal: Int = getColumnIndexOrThrow(_stmt, "total")
        val _columnIndexOfCost: Int = getColumnIndexOrThrow(_stmt, "cost")
        val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _columnIndexOfDiscount: Int = getColumnIndexOrThrow(_stmt, "discount")
        val _columnIndexOfReturnedQty: Int = getColumnIndexOrThrow(_stmt, "returnedQty")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<FinishedSale> = mutableListOf()
        while (_stmt.step()) {
          val _item: FinishedSale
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
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpProductName: String
          _tmpProductName = _stmt.getText(_columnIndexOfProductName)
          val _tmpSize: String
          _tmpSize = _stmt.getText(_columnIndexOfSize)
          val _tmpQty: Int
          _tmpQty = _stmt.getLong(_columnIndexOfQty).toInt()
          val _tmpUnitPrice: Long
          _tmpUnitPrice = _stmt.getLong(_columnIndexOfUnitPrice)
          val _tmpTotal: Long
          _tmpTotal = _stmt.getLong(_columnIndexOfTotal)
          val _tmpCost: Long
          _tmpCost = _stmt.getLong(_columnIndexOfCost)
          val _tmpCustomerName: String
          _tmpCustomerName = _stmt.getText(_columnIndexOfCustomerName)
          val _tmpDiscount: Long
          _tmpDiscount = _stmt.getLong(_columnIndexOfDiscount)
          val _tmpReturnedQty: Int
          _tmpReturnedQty = _stmt.getLong(_columnIndexOfReturnedQty).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              FinishedSale(_tmpId,_tmpCode,_tmpProductName,_tmpSize,_tmpQty,_tmpUnitPrice,_tmpTotal,_tmpCost,_tmpCustomerName,_tmpDiscount,_tmpReturnedQty,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun salesByCode(code: String): List<FinishedSale> {
    val _sql: String =
        "SELECT * FROM finished_sales WHERE code = ? ORDER BY createdAt ASC, rowid ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, code)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfProductName: Int = getColumnIndexOrThrow(_stmt, "productName")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfQty: Int = getColumnIndexOrThrow(_stmt, "qty")
        val _columnIndexOfUnitPrice: Int = getColumnIndexOrThrow(_stmt, "unitPrice")
        val _columnIndexOfTotal: Int = getColumnIndexOrThrow(_stmt, "total")
        val _columnIndexOfCost: Int = getColumnIndexOrThrow(_stmt, "cost")
        val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _columnIndexOfDiscount: Int = getColumnIndexOrThrow(_stmt, "discount")
        val _columnIndexOfReturnedQty: Int = getColumnIndexOrThrow(_stmt, "returnedQty")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<FinishedSale> = mutableListOf()
        while (_stmt.step()) {
          val _item: FinishedSale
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
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpProductName: String
          _tmpProductName = _stmt.getText(_columnIndexOfProductName)
          val _tmpSize: String
          _tmpSize = _stmt.getText(_columnIndexOfSize)
          val _tmpQty: Int
          _tmpQty = _stmt.getLong(_columnIndexOfQty).toInt()
          val _tmpUnitPrice: Long
          _tmpUnitPrice = _stmt.getLong(_columnIndexOfUnitPrice)
          val _tmpTotal: Long
          _tmpTotal = _stmt.getLong(_columnIndexOfTotal)
          val _tmpCost: Long
          _tmpCost = _stmt.getLong(_columnIndexOfCost)
          val _tmpCustomerName: String
          _tmpCustomerName = _stmt.getText(_columnIndexOfCustomerName)
          val _tmpDiscount: Long
          _tmpDiscount = _stmt.getLong(_columnIndexOfDiscount)
          val _tmpReturnedQty: Int
          _tmpReturnedQty = _stmt.getLong(_columnIndexOfReturnedQty).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              FinishedSale(_tmpId,_tmpCode,_tmpProductName,_tmpSize,_tmpQty,_tmpUnitPrice,_tmpTotal,_tmpCost,_tmpCustomerName,_tmpDiscount,_tmpReturnedQty,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun rename(
    id: Long,
    name: String,
    size: String,
    at: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE finished_stock SET name = ?, size = ?, updatedAt = ? WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, name)
      _argIndex = 2
      _stmt.bindText(_argIndex, size)
      _argIndex = 3
      _stmt.bindLong(_argIndex, at)
      _argIndex = 4
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    }
  }

  public override suspend fun addReturnedQty(id: Uuid, qty: Int): Int =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE finished_sales SET returnedQty = returnedQty + ? WHERE id = ? AND returnedQty + ? <= qty"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, qty.toLong())
      _argIndex = 2
      val _tmp: String? = __converters.uuidToString(id)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _argIndex = 3
      _stmt.bindLong(_argIndex, qty.toLong())
      _stmt.step()
      getTotalChangedRows(_connection)
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
