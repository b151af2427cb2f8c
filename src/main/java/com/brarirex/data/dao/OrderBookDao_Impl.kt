/*
 * Implements OrderBookDao on Room using two private helpers for all table work. __query turns a
 * SELECT, a watched table and bound arguments into a Flow that re-reads the rows whenever that
 * table changes. __insert runs one write in a transaction and then asks SQLite whether anything
 * changed. Each public method supplies only SQL, arguments in column order and a row lambda built
 * from the text, textOrNull and long readers, which locate columns by name. __bind picks the
 * binder from each argument's runtime type.
 */
package com.brarirex.data.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.brarirex.data.Converters
import com.brarirex.data.entities.Customer
import com.brarirex.data.entities.CustomerInstallment
import com.brarirex.data.entities.CustomerMeasurement
import com.brarirex.data.entities.CustomerPayment
import com.brarirex.data.entities.DesignItem
import com.brarirex.data.entities.FabricColor
import com.brarirex.data.entities.FabricType
import com.brarirex.data.entities.FinanceTransaction
import com.brarirex.data.entities.Inspector
import com.brarirex.data.entities.OrderFabric
import com.brarirex.data.entities.OrderPhoto
import com.brarirex.data.entities.OrderStageLog
import com.brarirex.data.entities.OrderWorkItem
import com.brarirex.data.entities.SewingAssignment
import com.brarirex.data.entities.SizeOption
import com.brarirex.data.entities.Tailor
import com.brarirex.data.entities.WorkCost
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * The Room-backed OrderBookDao. Reads map each row by column name; writes bind their values in
 * the order of the column list.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class OrderBookDao_Impl(
  private val __db: RoomDatabase,
) : OrderBookDao {
  /**
   * Used only by insertTx to turn the Uuid id into the value stored in its column.
   */
  private val __converters: Converters = Converters()

  /**
   * Tailors are ordered by code. phone may be NULL in the table, so it is read with textOrNull.
   */
  public override fun observeTailors(): Flow<List<Tailor>> =
      __query("SELECT * FROM tailors ORDER BY code ASC", "tailors") {
        Tailor(it.long("id"), it.text("code"), it.text("name"), it.textOrNull("phone"))
      }

  /**
   * Same shape as tailors: ordered by code, with a nullable phone.
   */
  public override fun observeInspectors(): Flow<List<Inspector>> =
      __query("SELECT * FROM inspectors ORDER BY code ASC", "inspectors") {
        Inspector(it.long("id"), it.text("code"), it.text("name"), it.textOrNull("phone"))
      }

  public override fun observeFabricTypes(): Flow<List<FabricType>> =
      __query("SELECT * FROM fabric_types ORDER BY title ASC", "fabric_types") {
        FabricType(it.long("id"), it.text("title"), it.text("season"))
      }

  /**
   * hex is nullable, so a color can be stored without one.
   */
  public override fun observeColors(): Flow<List<FabricColor>> =
      __query("SELECT * FROM fabric_colors ORDER BY title ASC", "fabric_colors") {
        FabricColor(it.long("id"), it.text("title"), it.textOrNull("hex"))
      }

  /**
   * Sizes keep id order rather than title order.
   */
  public override fun observeSizes(): Flow<List<SizeOption>> =
      __query("SELECT * FROM sizes ORDER BY id ASC", "sizes") { SizeOption(it.long("id"), it.text("title")) }

  public override fun observeDesigns(): Flow<List<DesignItem>> =
      __query("SELECT * FROM design_items ORDER BY title ASC", "design_items") {
        DesignItem(it.long("id"), it.text("title"), it.text("code"), it.text("category"))
      }

  /**
   * The table is named WorkCost both here and in insertWorkCost, so the watched name matches the
   * written table.
   */
  public override fun observeWorkCosts(): Flow<List<WorkCost>> =
      __query("SELECT * FROM WorkCost ORDER BY title ASC", "WorkCost") {
        WorkCost(it.long("id"), it.text("title"), it.long("price"))
      }

  /**
   * The column list has no id, so SQLite assigns one. When OR IGNORE skips a duplicate, changes()
   * is 0 and __insert returns -1.
   */
  public override suspend fun insertTailor(tailor: Tailor): Long =
      __insert("INSERT OR IGNORE INTO `tailors` (`code`,`name`,`phone`) VALUES (?,?,?)", tailor.code, tailor.name, tailor.phone)

  public override suspend fun insertInspector(inspector: Inspector): Long =
      __insert("INSERT OR IGNORE INTO `inspectors` (`code`,`name`,`phone`) VALUES (?,?,?)", inspector.code, inspector.name, inspector.phone)

  public override suspend fun insertFabricType(type: FabricType): Long =
      __insert("INSERT OR IGNORE INTO `fabric_types` (`title`,`season`) VALUES (?,?)", type.title, type.season)

  public override suspend fun insertColor(color: FabricColor): Long =
      __insert("INSERT OR IGNORE INTO `fabric_colors` (`title`,`hex`) VALUES (?,?)", color.title, color.hex)

  /**
   * A size row carries only its title, so the only possible conflict is on title.
   */
  public override suspend fun insertSize(size: SizeOption): Long =
      __insert("INSERT OR IGNORE INTO `sizes` (`title`) VALUES (?)", size.title)

  public override suspend fun insertDesign(design: DesignItem): Long =
      __insert("INSERT OR IGNORE INTO `design_items` (`title`,`code`,`category`) VALUES (?,?,?)", design.title, design.code, design.category)

  public override suspend fun insertWorkCost(cost: WorkCost): Long =
      __insert("INSERT OR IGNORE INTO `WorkCost` (`title`,`price`) VALUES (?,?)", cost.title, cost.price)

  /**
   * Same OR IGNORE pattern: the new id on success, or -1 when a uniqueness constraint skips the
   * row.
   */
  public override suspend fun insertCustomer(customer: Customer): Long =
      __insert("INSERT OR IGNORE INTO `customers` (`name`,`phone`,`address`) VALUES (?,?,?)", customer.name, customer.phone, customer.address)

  /**
   * A read-only call outside a transaction. LIMIT 1 returns a single row even if several customers
   * share the name.
   */
  public override suspend fun customerByName(name: String): Customer? = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM customers WHERE name = ? LIMIT 1")
    try {
      _stmt.bindText(1, name)
      // Returns null when no row matches. phone may be NULL, but address is read as non-null text.
      if (_stmt.step()) Customer(_stmt.long("id"), _stmt.text("name"), _stmt.textOrNull("phone"), _stmt.text("address")) else null
    } finally {
      _stmt.close()
    }
  }

  /**
   * Only measurements of the given customer, in id order. The Flow re-runs on any change to
   * customer_measurements.
   */
  public override fun observeMeasurements(customerId: Long): Flow<List<CustomerMeasurement>> =
      __query("SELECT * FROM customer_measurements WHERE customerId = ? ORDER BY id ASC", "customer_measurements", customerId) {
        CustomerMeasurement(it.long("id"), it.long("customerId"), it.text("label"), it.text("value"), it.long("updatedAt"))
      }

  /** A measurement with id 0 gets a new row; one with a stored id replaces that row. */
  public override suspend fun upsertMeasurement(measurement: CustomerMeasurement) {
    // The rowid that __insert returns is discarded here.
    __insert(
        "INSERT OR REPLACE INTO `customer_measurements` (`id`,`customerId`,`label`,`value`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?)",
        measurement.id, measurement.customerId, measurement.label, measurement.value, measurement.updatedAt,
    )
  }

  /**
   * Installments are ordered by due date, earliest first.
   */
  public override fun observeInstallments(customerName: String): Flow<List<CustomerInstallment>> =
      __query("SELECT * FROM customer_installments WHERE customerName = ? ORDER BY dueDate ASC", "customer_installments", customerName) {
        CustomerInstallment(it.long("id"), it.text("customerName"), it.long("amount"), it.long("dueDate"), it.text("note"), it.long("createdAt"))
      }

  /**
   * Both payment flows share the payment() mapper; this one filters by customer name, newest
   * first.
   */
  public override fun observeCustomerPayments(customerName: String): Flow<List<CustomerPayment>> =
      __query("SELECT * FROM customer_payments WHERE customerName = ? ORDER BY createdAt DESC", "customer_payments", customerName) { it.payment() }

  /**
   * Filters by orderId and uses the same newest-first order and mapper.
   */
  public override fun observePayments(orderId: String): Flow<List<CustomerPayment>> =
      __query("SELECT * FROM customer_payments WHERE orderId = ? ORDER BY createdAt DESC", "customer_payments", orderId) { it.payment() }

  /**
   * A plain INSERT with no conflict clause, so a constraint violation throws instead of returning
   * -1. The id is left for SQLite to assign.
   */
  public override suspend fun insertPayment(payment: CustomerPayment) {
    __insert(
        "INSERT INTO `customer_payments` (`orderId`,`customerName`,`amount`,`source`,`note`,`createdAt`) VALUES (?,?,?,?,?,?)",
        payment.orderId, payment.customerName, payment.amount, payment.source, payment.note, payment.createdAt,
    )
  }

  /**
   * Unlike the other inserts, the id is bound explicitly, converted from Uuid to its stored form.
   */
  public override suspend fun insertTx(tx: FinanceTransaction) {
    __insert(
        "INSERT INTO `finance_transactions` (`id`,`orderId`,`type`,`source`,`amount`,`note`,`category`,`createdAt`) VALUES (?,?,?,?,?,?,?,?)",
        __converters.uuidToString(tx.id), tx.orderId, tx.type, tx.source, tx.amount, tx.note, tx.category, tx.createdAt,
    )
  }

  /**
   * Logs are sorted by time, and id breaks ties, so two logs at the same instant keep their id
   * order.
   */
  public override fun observeStageLogs(orderId: String): Flow<List<OrderStageLog>> =
      __query("SELECT * FROM order_stage_logs WHERE orderId = ? ORDER BY at ASC, id ASC", "order_stage_logs", orderId) {
        OrderStageLog(
            it.long("id"), it.text("orderId"), it.text("orderCode"), it.text("fromStatus"), it.text("toStatus"),
            it.long("at"), it.text("user"), it.text("role"),
        )
      }

  public override suspend fun insertStageLog(log: OrderStageLog) {
    __insert(
        "INSERT INTO `order_stage_logs` (`orderId`,`orderCode`,`fromStatus`,`toStatus`,`at`,`user`,`role`) VALUES (?,?,?,?,?,?,?)",
        log.orderId, log.orderCode, log.fromStatus, log.toStatus, log.at, log.user, log.role,
    )
  }

  /**
   * Fabrics for one order, in id order.
   */
  public override fun observeFabrics(orderId: String): Flow<List<OrderFabric>> =
      __query("SELECT * FROM order_fabrics WHERE orderId = ? ORDER BY id ASC", "order_fabrics", orderId) {
        // amount is read with getDouble because there is no double reader helper. On insert,
        // __bind writes it with bindDouble.
        OrderFabric(
            it.long("id"), it.text("orderId"), it.text("fabricType"), it.text("fabricColor"), it.text("fabricUnit"),
            it.getDouble(getColumnIndexOrThrow(it, "amount")), it.long("price"), it.text("source"),
        )
      }

  /**
   * amount goes through __bind's Double branch; the other values bind as text or long.
   */
  public override suspend fun insertFabric(fabric: OrderFabric) {
    __insert(
        "INSERT INTO `order_fabrics` (`orderId`,`fabricType`,`fabricColor`,`fabricUnit`,`amount`,`price`,`source`) VALUES (?,?,?,?,?,?,?)",
        fabric.orderId, fabric.fabricType, fabric.fabricColor, fabric.fabricUnit, fabric.amount, fabric.price, fabric.source,
    )
  }

  /**
   * Work items for one order, in id order.
   */
  public override fun observeWorkItems(orderId: String): Flow<List<OrderWorkItem>> =
      __query("SELECT * FROM order_work_items WHERE orderId = ? ORDER BY id ASC", "order_work_items", orderId) {
        OrderWorkItem(it.long("id"), it.text("orderId"), it.text("title"), it.long("price"))
      }

  public override suspend fun insertWorkItem(item: OrderWorkItem) {
    __insert("INSERT INTO `order_work_items` (`orderId`,`title`,`price`) VALUES (?,?,?)", item.orderId, item.title, item.price)
  }

  /**
   * Photos come oldest first by createdAt.
   */
  public override fun observePhotos(orderId: String): Flow<List<OrderPhoto>> =
      __query("SELECT * FROM order_photos WHERE orderId = ? ORDER BY createdAt ASC", "order_photos", orderId) {
        OrderPhoto(it.long("id"), it.text("orderId"), it.text("orderCode"), it.text("fileName"), it.text("note"), it.long("createdAt"))
      }

  /**
   * Assignments are listed newest first by createdAt.
   */
  public override fun observeAssignments(): Flow<List<SewingAssignment>> =
      __query("SELECT * FROM sewing_assignments ORDER BY createdAt DESC", "sewing_assignments") {
        // doneAt is nullable, so its index is checked with isNull before it is read as a Long.
        val _doneAt: Int = getColumnIndexOrThrow(it, "doneAt")
        // qty is stored as a 64-bit value and narrowed to Int.
        SewingAssignment(
            it.long("id"), it.text("orderId"), it.text("orderCode"), it.text("tailorLabel"), it.long("qty").toInt(),
            it.long("unitWage"), it.text("status"), it.long("createdAt"), if (it.isNull(_doneAt)) null else it.getLong(_doneAt),
            it.text("quality"),
        )
      }

  /**
   * The counter lives in the single row with id 1.
   */
  public override suspend fun nextOrderNumber(): Long? = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT nextNumber FROM OrderCounter WHERE id = 1")
    try {
      // Returns null when that row does not exist yet.
      if (_stmt.step()) _stmt.getLong(0) else null
    } finally {
      _stmt.close()
    }
  }

  /**
   * REPLACE on the fixed id 1 either creates the counter row or overwrites it. For example, after
   * setting 42, nextOrderNumber returns 42.
   */
  public override suspend fun setNextOrderNumber(next: Long) {
    __insert("INSERT OR REPLACE INTO `OrderCounter` (`id`,`nextNumber`) VALUES (1,?)", next)
  }

  /** Rows of [sql] over [table], re-read whenever the table changes; [args] bind in order. */
  private fun <T> __query(sql: String, table: String, vararg args: Any, row: (SQLiteStatement) -> T): Flow<List<T>> =
      createFlow(__db, false, arrayOf(table)) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(sql)
        // The statement is closed in finally on every path.
        try {
          // Arguments are bound before the first step, in the order of the placeholders.
          __bind(_stmt, args)
          val _result: MutableList<T> = mutableListOf()
          // An empty result yields an empty list rather than null.
          while (_stmt.step()) {
            _result.add(row(_stmt))
          }
          _result
        } finally {
          _stmt.close()
        }
      }

  /** Runs one write; returns the new rowid, or -1 when the write changed nothing (an ignored insert). */
  private suspend fun __insert(sql: String, vararg args: Any?): Long = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    // The first statement is closed before the rowid query is prepared.
    try {
      __bind(_stmt, args)
      // step() executes the write, and its Boolean result is not used.
      _stmt.step()
    } finally {
      _stmt.close()
    }
    // changes() counts the rows changed by the write just run on this same connection. An ignored
    // insert gives 0 and so -1, while a written row gives its rowid, for example 17.
    val _id: SQLiteStatement = _connection.prepare("SELECT CASE WHEN changes() > 0 THEN last_insert_rowid() ELSE -1 END")
    try {
      // This SELECT always yields one row, so getLong(0) is read after a single step.
      _id.step()
      _id.getLong(0)
    } finally {
      _id.close()
    }
  }

  /**
   * Positions are 1-based, so argument i binds to placeholder i + 1.
   */
  private fun __bind(statement: SQLiteStatement, args: Array<out Any?>) {
    // Only Double binds as a real value. Any other Number is converted with toLong, and an
    // argument that is not a Number throws ClassCastException.
    args.forEachIndexed { _i, _value ->
      when (_value) {
        // A null value becomes SQL NULL, for example a tailor without a phone.
        null -> statement.bindNull(_i + 1)
        is String -> statement.bindText(_i + 1, _value)
        is Double -> statement.bindDouble(_i + 1, _value)
        else -> statement.bindLong(_i + 1, (_value as Number).toLong())
      }
    }
  }

  /**
   * For columns expected to be non-null; nullable text columns use textOrNull instead.
   */
  private fun SQLiteStatement.text(column: String): String = getText(getColumnIndexOrThrow(this, column))

  /**
   * Checks for NULL first, so a missing phone or hex comes back as null.
   */
  private fun SQLiteStatement.textOrNull(column: String): String? =
      getColumnIndexOrThrow(this, column).let { if (isNull(it)) null else getText(it) }

  /**
   * Finds the column by name on each call and reads it as a 64-bit integer.
   */
  private fun SQLiteStatement.long(column: String): Long = getLong(getColumnIndexOrThrow(this, column))

  /**
   * Shared by both payment flows, so they map columns identically.
   */
  private fun SQLiteStatement.payment(): CustomerPayment =
      CustomerPayment(long("id"), text("orderId"), text("customerName"), long("amount"), text("source"), text("note"), long("createdAt"))

  /**
   * An empty list means Room registers no type converters for this DAO; the one converter used is
   * created directly in __converters.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
