/*
 * Implements StockDao with Room. init builds four insert adapters whose SQL text and positional
 * binds must stay in step, and each write method runs one adapter inside performSuspending as a
 * write in a transaction. observeMaterials, observeMovements, observeInvoices and observeItems
 * return Flows from createFlow, which re-runs the query whenever its listed table is invalidated,
 * while findMaterial is a one-shot read. Material rows on both read paths are decoded by
 * __readMaterialStock, and invoice ids pass through one shared Converters instance as text in both
 * directions.
 */
package com.brarirex.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.brarirex.data.Converters
import com.brarirex.data.entities.MaterialStock
import com.brarirex.data.entities.PurchaseInvoice
import com.brarirex.data.entities.PurchaseItem
import com.brarirex.data.entities.StockMovement
import kotlin.reflect.KClass
import kotlin.uuid.Uuid
import kotlinx.coroutines.flow.Flow

/**
 * The Room-backed StockDao over the material_stock, stock_movements, purchase_invoices and
 * purchase_items tables.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class StockDao_Impl(
  __db: RoomDatabase,
) : StockDao {
  /**
   * Every query and write runs against this database, which is set once in init.
   */
  private val __db: RoomDatabase

  /**
   * One instance serves both directions of the invoice id mapping, uuidToString when binding and
   * stringToUuid when reading.
   */
  private val __converters: Converters = Converters()

  private val __upsertAdapterOfMaterialStock: EntityInsertAdapter<MaterialStock>

  private val __insertAdapterOfStockMovement: EntityInsertAdapter<StockMovement>

  private val __insertAdapterOfPurchaseInvoice: EntityInsertAdapter<PurchaseInvoice>

  private val __insertAdapterOfPurchaseItem: EntityInsertAdapter<PurchaseItem>
  init {
    this.__db = __db
    // A material with id 0 gets a new row; one with a stored id replaces that row.
    this.__upsertAdapterOfMaterialStock = object : EntityInsertAdapter<MaterialStock>() {
      // On a key clash OR REPLACE deletes the old row and inserts this one, so every column takes
      // the new value and nothing from the old row is merged in.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `material_stock` (`id`,`name`,`unit`,`amount`,`avgPrice`,`minLevel`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MaterialStock) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.unit)
        // amount, avgPrice and minLevel are bound as doubles, so fractional quantities and prices
        // are stored as they are.
        statement.bindDouble(4, entity.amount)
        statement.bindDouble(5, entity.avgPrice)
        statement.bindDouble(6, entity.minLevel)
        statement.bindLong(7, entity.updatedAt)
      }
    }
    // An id of 0 becomes NULL through nullif and gets a fresh key; a reused nonzero id fails the
    // insert under OR ABORT.
    this.__insertAdapterOfStockMovement = object : EntityInsertAdapter<StockMovement>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `stock_movements` (`id`,`name`,`unit`,`delta`,`reason`,`note`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: StockMovement) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.unit)
        statement.bindDouble(4, entity.delta)
        // reason and note are bound as non-null text, so an empty note is stored as an empty
        // string, not NULL.
        statement.bindText(5, entity.reason)
        statement.bindText(6, entity.note)
        statement.bindLong(7, entity.createdAt)
      }
    }
    this.__insertAdapterOfPurchaseInvoice = object : EntityInsertAdapter<PurchaseInvoice>() {
      // No nullif here: the id is a Uuid stored as text, so each invoice must carry its own id
      // before insert, and a duplicate aborts.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `purchase_invoices` (`id`,`code`,`supplier`,`note`,`total`,`paySource`,`createdAt`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PurchaseInvoice) {
        // The converter's result is nullable, so a null string is bound as SQL NULL instead of
        // reaching bindText.
        val _tmp: String? = __converters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        statement.bindText(2, entity.code)
        statement.bindText(3, entity.supplier)
        statement.bindText(4, entity.note)
        // total is bound as a Long, so invoice totals are whole numbers.
        statement.bindLong(5, entity.total)
        statement.bindText(6, entity.paySource)
        statement.bindLong(7, entity.createdAt)
      }
    }
    this.__insertAdapterOfPurchaseItem = object : EntityInsertAdapter<PurchaseItem>() {
      // Same id rule as movements: 0 means a new key and an existing id aborts the insert.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `purchase_items` (`id`,`invoiceId`,`name`,`unit`,`qty`,`unitPrice`,`total`,`perPack`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PurchaseItem) {
        statement.bindLong(1, entity.id)
        // invoiceId is bound as plain text with no converter, unlike the Uuid id column of
        // purchase_invoices.
        statement.bindText(2, entity.invoiceId)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.unit)
        statement.bindDouble(5, entity.qty)
        statement.bindLong(6, entity.unitPrice)
        statement.bindLong(7, entity.total)
        // perPack is an Int widened for bindLong; observeItems narrows it back with toInt.
        statement.bindLong(8, entity.perPack.toLong())
      }
    }
  }

  /**
   * The plain insert call is enough for an upsert, because the REPLACE clause in the adapter's SQL
   * does the overwriting.
   */
  public override suspend fun upsertMaterial(material: MaterialStock): Unit =
      performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfMaterialStock.insert(_connection, material)
  }

  public override suspend fun insertMovement(movement: StockMovement): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStockMovement.insert(_connection, movement)
  }

  public override suspend fun insertInvoice(invoice: PurchaseInvoice): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPurchaseInvoice.insert(_connection, invoice)
  }

  public override suspend fun insertItem(item: PurchaseItem): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPurchaseItem.insert(_connection, item)
  }

  /**
   * Emits the whole table sorted by name, again after each change to material_stock; writes to the
   * other three tables do not trigger it.
   */
  public override fun observeMaterials(): Flow<List<MaterialStock>> {
    val _sql: String = "SELECT * FROM material_stock ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("material_stock")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<MaterialStock> = mutableListOf()
        while (_stmt.step()) {
          // Each row goes through the shared helper, which repeats its seven column-name lookups
          // on every call.
          _result.add(__readMaterialStock(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun findMaterial(name: String, unit: String): MaterialStock? {
    // LIMIT 1 with no ORDER BY means that if several rows share name and unit, which one comes
    // back is not fixed.
    val _sql: String = "SELECT * FROM material_stock WHERE name = ? AND unit = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // name fills the first placeholder and unit the second; swapping the binds would compare
        // name against the unit column.
        _stmt.bindText(_argIndex, name)
        _argIndex = 2
        _stmt.bindText(_argIndex, unit)
        val _result: MaterialStock?
        if (_stmt.step()) {
          _result = __readMaterialStock(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeMovements(): Flow<List<StockMovement>> {
    // Newest first, and equal createdAt values are broken by larger id first; for two movements at
    // time 1000 with ids 4 and 5, id 5 is listed first.
    val _sql: String = "SELECT * FROM stock_movements ORDER BY createdAt DESC, id DESC"
    return createFlow(__db, false, arrayOf("stock_movements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
        val _columnIndexOfDelta: Int = getColumnIndexOrThrow(_stmt, "delta")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<StockMovement> = mutableListOf()
        while (_stmt.step()) {
          // Every column is read as non-null, so a NULL note or reason comes back through getText
          // rather than as a Kotlin null.
          val _item: StockMovement =
              StockMovement(_stmt.getLong(_columnIndexOfId), _stmt.getText(_columnIndexOfName),
              _stmt.getText(_columnIndexOfUnit), _stmt.getDouble(_columnIndexOfDelta),
              _stmt.getText(_columnIndexOfReason), _stmt.getText(_columnIndexOfNote),
              _stmt.getLong(_columnIndexOfCreatedAt))
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeInvoices(): Flow<List<PurchaseInvoice>> {
    // Newest invoices first; with no second sort key, invoices sharing a createdAt may come out in
    // any order.
    val _sql: String = "SELECT * FROM purchase_invoices ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("purchase_invoices")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfSupplier: Int = getColumnIndexOrThrow(_stmt, "supplier")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfTotal: Int = getColumnIndexOrThrow(_stmt, "total")
        val _columnIndexOfPaySource: Int = getColumnIndexOrThrow(_stmt, "paySource")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<PurchaseInvoice> = mutableListOf()
        while (_stmt.step()) {
          val _tmpId: Uuid
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfId)
          }
          val _tmp_1: Uuid? = __converters.stringToUuid(_tmp)
          // A null from stringToUuid makes error throw IllegalStateException, which ends the
          // Flow's collection with that exception.
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'kotlin.uuid.Uuid', but it was NULL.")
          } else {
            _tmpId = _tmp_1
          }
          val _item: PurchaseInvoice =
              PurchaseInvoice(_tmpId, _stmt.getText(_columnIndexOfCode),
              _stmt.getText(_columnIndexOfSupplier), _stmt.getText(_columnIndexOfNote),
              _stmt.getLong(_columnIndexOfTotal), _stmt.getText(_columnIndexOfPaySource),
              _stmt.getLong(_columnIndexOfCreatedAt))
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeItems(): Flow<List<PurchaseItem>> {
    // Sorted by ascending id only, with no grouping by invoice.
    val _sql: String = "SELECT * FROM purchase_items ORDER BY id ASC"
    return createFlow(__db, false, arrayOf("purchase_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfInvoiceId: Int = getColumnIndexOrThrow(_stmt, "invoiceId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
        val _columnIndexOfQty: Int = getColumnIndexOrThrow(_stmt, "qty")
        val _columnIndexOfUnitPrice: Int = getColumnIndexOrThrow(_stmt, "unitPrice")
        val _columnIndexOfTotal: Int = getColumnIndexOrThrow(_stmt, "total")
        val _columnIndexOfPerPack: Int = getColumnIndexOrThrow(_stmt, "perPack")
        val _result: MutableList<PurchaseItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: PurchaseItem =
              PurchaseItem(_stmt.getLong(_columnIndexOfId), _stmt.getText(_columnIndexOfInvoiceId),
              _stmt.getText(_columnIndexOfName), _stmt.getText(_columnIndexOfUnit),
              _stmt.getDouble(_columnIndexOfQty), _stmt.getLong(_columnIndexOfUnitPrice),
              _stmt.getLong(_columnIndexOfTotal), _stmt.getLong(_columnIndexOfPerPack).toInt())
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Decodes the row the statement currently points at, so callers must call step first and get
   * true. It looks up column indexes itself, letting observeMaterials and findMaterial share one
   * mapping.
   */
  private fun __readMaterialStock(_stmt: SQLiteStatement): MaterialStock {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
    val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
    val _columnIndexOfAvgPrice: Int = getColumnIndexOrThrow(_stmt, "avgPrice")
    val _columnIndexOfMinLevel: Int = getColumnIndexOrThrow(_stmt, "minLevel")
    val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
    return MaterialStock(_stmt.getLong(_columnIndexOfId), _stmt.getText(_columnIndexOfName),
        _stmt.getText(_columnIndexOfUnit), _stmt.getDouble(_columnIndexOfAmount),
        _stmt.getDouble(_columnIndexOfAvgPrice), _stmt.getDouble(_columnIndexOfMinLevel),
        _stmt.getLong(_columnIndexOfUpdatedAt))
  }

  /**
   * Returns an empty list; this class builds its own Converters instance in a field instead.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
