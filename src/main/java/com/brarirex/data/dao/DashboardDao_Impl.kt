package com.brarirex.data.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.sqlite.SQLiteStatement
import com.brarirex.data.HubDigest
import javax.annotation.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class DashboardDao_Impl(
  __db: RoomDatabase,
) : DashboardDao {
  private val __db: RoomDatabase
  init {
    this.__db = __db
  }

  public override fun observeInside(): Flow<List<HubDigest.Inside>> {
    val _sql: String = "SELECT employee, checkIn FROM attendance WHERE checkOut IS NULL ORDER BY checkIn ASC"
    return createFlow(__db, false, arrayOf("attendance")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<HubDigest.Inside> = mutableListOf()
        while (_stmt.step()) {
          _result.add(HubDigest.Inside(_stmt.getText(0), _stmt.getLong(1)))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeDebts(): Flow<List<HubDigest.DebtRow>> {
    val _sql: String =
        "SELECT (SELECT c.id FROM customers c WHERE c.name = o.customerName LIMIT 1) AS customerId, o.customerName AS name, MAX(o.customerPhone) AS phone, SUM(o.agreedPrice - (SELECT COALESCE(SUM(p.amount), 0) FROM customer_payments p WHERE p.orderId = o.id)) AS owed, (SELECT MAX(e.at) FROM domain_events e WHERE e.aggregate = ? AND e.aggregateId = o.customerName) AS lastContact FROM orders o WHERE o.deliveredQty > 0 GROUP BY o.customerName HAVING owed > 0 ORDER BY owed DESC"
    return createFlow(__db, false, arrayOf("customers", "orders", "customer_payments", "domain_events")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, "customer")
        val _result: MutableList<HubDigest.DebtRow> = mutableListOf()
        while (_stmt.step()) {
          val _tmpCustomerId: Long? = if (_stmt.isNull(0)) null else _stmt.getLong(0)
          val _tmpLastContact: Long? = if (_stmt.isNull(4)) null else _stmt.getLong(4)
          _result.add(HubDigest.DebtRow(_tmpCustomerId, _stmt.getText(1), _stmt.getText(2), _stmt.getLong(3), _tmpLastContact))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeMaterials(): Flow<List<HubDigest.MaterialUse>> {
    val _sql: String =
        "SELECT m.name, m.unit, m.amount, m.minLevel, COALESCE(-SUM(s.delta), 0) AS used, MIN(s.createdAt) AS since FROM material_stock m LEFT JOIN stock_movements s ON s.name = m.name AND s.unit = m.unit AND s.delta < 0 GROUP BY m.id ORDER BY m.name ASC"
    return createFlow(__db, false, arrayOf("material_stock", "stock_movements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<HubDigest.MaterialUse> = mutableListOf()
        while (_stmt.step()) {
          val _tmpSince: Long? = if (_stmt.isNull(5)) null else _stmt.getLong(5)
          _result.add(HubDigest.MaterialUse(_stmt.getText(0), _stmt.getText(1), _stmt.getDouble(2), _stmt.getDouble(3), _stmt.getDouble(4), _tmpSince))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeProducts(): Flow<List<HubDigest.ProductSale>> {
    val _sql: String =
        "SELECT f.productName, f.size, SUM(f.qty - f.returnedQty) AS sold, MIN(f.createdAt) AS since, COALESCE((SELECT s.qty FROM finished_stock s WHERE s.name = f.productName AND s.size = f.size), 0) AS stock FROM finished_sales f GROUP BY f.productName, f.size"
    return createFlow(__db, false, arrayOf("finished_sales", "finished_stock")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<HubDigest.ProductSale> = mutableListOf()
        while (_stmt.step()) {
          _result.add(HubDigest.ProductSale(_stmt.getText(0), _stmt.getText(1), _stmt.getLong(2).toInt(), _stmt.getLong(3), _stmt.getLong(4).toInt()))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeBelowCost(): Flow<List<HubDigest.BelowCost>> {
    val _sql: String =
        "SELECT code, productName, total, cost, createdAt FROM finished_sales WHERE total < cost ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("finished_sales")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<HubDigest.BelowCost> = mutableListOf()
        while (_stmt.step()) {
          _result.add(HubDigest.BelowCost(_stmt.getText(0), _stmt.getText(1), _stmt.getLong(2), _stmt.getLong(3), _stmt.getLong(4)))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeMoney(): Flow<List<HubDigest.MoneyRow>> {
    val _sql: String =
        "SELECT type, source, createdAt / ? AS day, SUM(amount), category = 'MOVE' AS move FROM finance_transactions GROUP BY type, source, day, move"
    return createFlow(__db, false, arrayOf("finance_transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, HubDigest.DAY)
        val _result: MutableList<HubDigest.MoneyRow> = mutableListOf()
        while (_stmt.step()) {
          _result.add(HubDigest.MoneyRow(_stmt.getText(0), _stmt.getText(1), _stmt.getLong(2), _stmt.getLong(3), _stmt.getLong(4) != 0L))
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
