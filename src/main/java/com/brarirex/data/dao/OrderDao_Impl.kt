/*
 * Reads and writes Order rows in the SQLite table orders through a RoomDatabase, turning each
 * Order into bound statement parameters and each result row back into an Order. Writes go through
 * three adapters built once in init and run inside performSuspending as write transactions.
 * One-shot reads run through performSuspending as read-only work, while the observe methods wrap a
 * query in createFlow so it runs again whenever the orders table changes. Every mapping step
 * relies on one shared order of 33 fields, from id to createdAt, repeated by the insert and update
 * statements, the bind methods and the Order constructor calls. The Converters instance turns the
 * Uuid id into text and back.
 */
package com.brarirex.data.dao

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.brarirex.data.Converters
import com.brarirex.data.entities.Order

import kotlin.reflect.KClass
import kotlin.uuid.Uuid

import kotlinx.coroutines.flow.Flow

/**
 * Implements OrderDao against the single RoomDatabase passed in. An instance holds no row data,
 * only the converters and the statement adapters, so each call reads or writes the database
 * afresh. The connection that every block prepares its statements on comes from Room's
 * performSuspending and createFlow helpers.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName")
@StabilityInferred(parameters = 0)
public class OrderDao_Impl(
  private val __db: RoomDatabase,
) : OrderDao {
  /**
   * One Converters instance per DAO, built with its no-argument constructor. It is used both when
   * binding an Order id as text and when turning a stored id back into a Uuid.
   */
  private val __converters: Converters = Converters()

  /**
   * Declared without an initializer and assigned once in init. It holds the INSERT OR REPLACE text
   * and the bind logic that every insert call reuses.
   */
  private val __insertAdapterOfOrder: EntityInsertAdapter<Order>

  /**
   * Assigned in init. It binds only the id, so delete removes whatever row carries that id,
   * whatever the other fields of the Order passed in hold.
   */
  private val __deleteAdapterOfOrder: EntityDeleteOrUpdateAdapter<Order>

  /**
   * Assigned in init. It rewrites every column of the row whose id matches the Order's id.
   */
  private val __updateAdapterOfOrder: EntityDeleteOrUpdateAdapter<Order>
  /**
   * Builds all three adapters before any method can run, so insert, delete and update never see an
   * unassigned adapter.
   */
  init {
    // Insert adapter. SQLite matches parameters by position, not by name, so the column list in
    // createQuery and the parameter positions in bind must stay in the same order: 1 for id
    // through 33 for createdAt.
    this.__insertAdapterOfOrder = object : EntityInsertAdapter<Order>() {
      // With OR REPLACE, an insert whose values collide with an existing row on a primary key or
      // unique constraint deletes that row and writes the new one instead of failing. If id is
      // such a key, inserting an Order with an existing id overwrites that order.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `orders` (`id`,`orderCode`,`shortCode`,`designTitle`,`qty`,`fabricType`,`fabricColor`,`size`,`fabricUnit`,`fabricAmount`,`fabricSource`,`fabricPrice`,`workCost`,`workCostSource`,`workCostPayee`,`sewingCost`,`agreedPrice`,`customerName`,`customerPhone`,`status`,`assignedTailor`,`assignedInspector`,`underSewCount`,`doneSewCount`,`deliveredQty`,`reviewQty`,`storedQty`,`storedCost`,`reviewed`,`materialsConsumed`,`stageChangedAt`,`dueDate`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Writes the 33 fields into parameters 1 to 33 in column-list order. String fields other
      // than assignedTailor and assignedInspector are bound with bindText directly, with no null
      // branch.
      protected override fun bind(statement: SQLiteStatement, entity: Order) {
        // The id is bound as the converter's text form; if the converter yields null, NULL is
        // bound instead.
        val _tmp: String? = __converters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        statement.bindText(2, entity.orderCode)
        statement.bindText(3, entity.shortCode)
        statement.bindText(4, entity.designTitle)
        // Int counts such as qty are widened to Long because the statement binds 64-bit integers;
        // widening never changes the value.
        statement.bindLong(5, entity.qty.toLong())
        statement.bindText(6, entity.fabricType)
        statement.bindText(7, entity.fabricColor)
        statement.bindText(8, entity.size)
        statement.bindText(9, entity.fabricUnit)
        // fabricAmount is the only Double field and is bound as a floating-point value.
        // fabricPrice, workCost, sewingCost, agreedPrice and storedCost are Long and are bound as
        // integers without conversion.
        statement.bindDouble(10, entity.fabricAmount)
        statement.bindText(11, entity.fabricSource)
        statement.bindLong(12, entity.fabricPrice)
        statement.bindLong(13, entity.workCost)
        statement.bindText(14, entity.workCostSource)
        statement.bindText(15, entity.workCostPayee)
        statement.bindLong(16, entity.sewingCost)
        statement.bindLong(17, entity.agreedPrice)
        statement.bindText(18, entity.customerName)
        statement.bindText(19, entity.customerPhone)
        statement.bindText(20, entity.status)
        // assignedTailor and assignedInspector are the two nullable text fields. A null becomes
        // SQL NULL, so it reads back as null rather than as text.
        val _tmpAssignedTailor: String? = entity.assignedTailor
        if (_tmpAssignedTailor == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpAssignedTailor)
        }
        val _tmpAssignedInspector: String? = entity.assignedInspector
        if (_tmpAssignedInspector == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpAssignedInspector)
        }
        statement.bindLong(23, entity.underSewCount.toLong())
        statement.bindLong(24, entity.doneSewCount.toLong())
        statement.bindLong(25, entity.deliveredQty.toLong())
        statement.bindLong(26, entity.reviewQty.toLong())
        statement.bindLong(27, entity.storedQty.toLong())
        statement.bindLong(28, entity.storedCost)
        // Booleans become 1 for true and 0 for false. The readers treat any non-zero stored value
        // as true, so a stored 1 or 5 both read back as true.
        val _tmp_1: Int = if (entity.reviewed) 1 else 0
        statement.bindLong(29, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.materialsConsumed) 1 else 0
        statement.bindLong(30, _tmp_2.toLong())
        // The three time-like Long values are stored unchanged as integers. createdAt is the value
        // the list queries sort on and the value countCreatedSince compares against.
        statement.bindLong(31, entity.stageChangedAt)
        statement.bindLong(32, entity.dueDate)
        statement.bindLong(33, entity.createdAt)
      }
    }
    // Delete adapter. Its query has one parameter, so bind fills only position 1, with the id
    // text.
    this.__deleteAdapterOfOrder = object : EntityDeleteOrUpdateAdapter<Order>() {
      // Deleting an id that is not present changes no rows and raises no error.
      protected override fun createQuery(): String = "DELETE FROM `orders` WHERE `id` = ?"

      // Uses the same id conversion as insert, so a row is matched only if its stored text equals
      // what uuidToString produces for this Order.
      protected override fun bind(statement: SQLiteStatement, entity: Order) {
        val _tmp: String? = __converters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
      }
    }
    // Update adapter with 34 parameters. The first 33 follow the same order as the insert columns,
    // and the last is the id in the WHERE clause.
    this.__updateAdapterOfOrder = object : EntityDeleteOrUpdateAdapter<Order>() {
      // With OR ABORT, a constraint violation undoes this statement and raises an error instead of
      // replacing rows. If no row has the id, nothing changes and no error is raised, unlike
      // insert, which would add the row.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `orders` SET `id` = ?,`orderCode` = ?,`shortCode` = ?,`designTitle` = ?,`qty` = ?,`fabricType` = ?,`fabricColor` = ?,`size` = ?,`fabricUnit` = ?,`fabricAmount` = ?,`fabricSource` = ?,`fabricPrice` = ?,`workCost` = ?,`workCostSource` = ?,`workCostPayee` = ?,`sewingCost` = ?,`agreedPrice` = ?,`customerName` = ?,`customerPhone` = ?,`status` = ?,`assignedTailor` = ?,`assignedInspector` = ?,`underSewCount` = ?,`doneSewCount` = ?,`deliveredQty` = ?,`reviewQty` = ?,`storedQty` = ?,`storedCost` = ?,`reviewed` = ?,`materialsConsumed` = ?,`stageChangedAt` = ?,`dueDate` = ?,`createdAt` = ? WHERE `id` = ?"

      // Binds positions 1 to 33 exactly as the insert adapter does, then binds the id again at 34
      // for the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: Order) {
        val _tmp: String? = __converters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        statement.bindText(2, entity.orderCode)
        statement.bindText(3, entity.shortCode)
        statement.bindText(4, entity.designTitle)
        statement.bindLong(5, entity.qty.toLong())
        statement.bindText(6, entity.fabricType)
        statement.bindText(7, entity.fabricColor)
        statement.bindText(8, entity.size)
        statement.bindText(9, entity.fabricUnit)
        statement.bindDouble(10, entity.fabricAmount)
        statement.bindText(11, entity.fabricSource)
        statement.bindLong(12, entity.fabricPrice)
        statement.bindLong(13, entity.workCost)
        statement.bindText(14, entity.workCostSource)
        statement.bindText(15, entity.workCostPayee)
        statement.bindLong(16, entity.sewingCost)
        statement.bindLong(17, entity.agreedPrice)
        statement.bindText(18, entity.customerName)
        statement.bindText(19, entity.customerPhone)
        statement.bindText(20, entity.status)
        val _tmpAssignedTailor: String? = entity.assignedTailor
        if (_tmpAssignedTailor == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpAssignedTailor)
        }
        val _tmpAssignedInspector: String? = entity.assignedInspector
        if (_tmpAssignedInspector == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpAssignedInspector)
        }
        statement.bindLong(23, entity.underSewCount.toLong())
        statement.bindLong(24, entity.doneSewCount.toLong())
        statement.bindLong(25, entity.deliveredQty.toLong())
        statement.bindLong(26, entity.reviewQty.toLong())
        statement.bindLong(27, entity.storedQty.toLong())
        statement.bindLong(28, entity.storedCost)
        val _tmp_1: Int = if (entity.reviewed) 1 else 0
        statement.bindLong(29, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.materialsConsumed) 1 else 0
        statement.bindLong(30, _tmp_2.toLong())
        statement.bindLong(31, entity.stageChangedAt)
        statement.bindLong(32, entity.dueDate)
        statement.bindLong(33, entity.createdAt)
        // The id is converted a second time for parameter 34. Because SET id receives the same
        // value, the matched row keeps its id and the update cannot move it to another key.
        val _tmp_3: String? = __converters.uuidToString(entity.id)
        if (_tmp_3 == null) {
          statement.bindNull(34)
        } else {
          statement.bindText(34, _tmp_3)
        }
      }
    }
  }

  /**
   * Runs the insert on a writable connection inside a transaction (isReadOnly false, inTransaction
   * true), suspending the caller until it finishes. An existing row that collides on a key is
   * replaced, as the adapter's OR REPLACE dictates.
   */
  public override suspend fun insert(order: Order): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfOrder.insert(_connection, order)
  }

  /**
   * Runs the delete adapter in a write transaction. handle returns how many rows were affected,
   * but this method drops that count, so callers cannot tell whether a row existed.
   */
  public override suspend fun delete(order: Order): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfOrder.handle(_connection, order)
  }

  /**
   * Runs the update adapter in a write transaction. As with delete, the affected-row count is
   * dropped, so updating an Order that was never inserted completes with no change and no signal.
   */
  public override suspend fun update(order: Order): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfOrder.handle(_connection, order)
  }

  /**
   * Emits the full list of orders, newest createdAt first, and emits again each time Room sees a
   * write to the orders table. An empty table gives an empty list, not null.
   */
  public override fun observeAll(): Flow<List<Order>> {
    // This query fixes no order among rows that share the same createdAt, so their relative
    // position may differ between emissions.
    val _sql: String = "SELECT * FROM orders ORDER BY createdAt DESC"
    // createFlow reruns the block for the tables named here, so a change to orders from any of
    // this DAO's write methods triggers a fresh query. The false argument means the read is not
    // wrapped in a transaction.
    return createFlow(__db, false, arrayOf("orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once per run, before stepping, because SELECT *
        // yields positions set by the table, not by this code. A missing column throws here rather
        // than letting the code read the wrong value.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrderCode: Int = getColumnIndexOrThrow(_stmt, "orderCode")
        val _columnIndexOfShortCode: Int = getColumnIndexOrThrow(_stmt, "shortCode")
        val _columnIndexOfDesignTitle: Int = getColumnIndexOrThrow(_stmt, "designTitle")
        val _columnIndexOfQty: Int = getColumnIndexOrThrow(_stmt, "qty")
        val _columnIndexOfFabricType: Int = getColumnIndexOrThrow(_stmt, "fabricType")
        val _columnIndexOfFabricColor: Int = getColumnIndexOrThrow(_stmt, "fabricColor")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfFabricUnit: Int = getColumnIndexOrThrow(_stmt, "fabricUnit")
        val _columnIndexOfFabricAmount: Int = getColumnIndexOrThrow(_stmt, "fabricAmount")
        val _columnIndexOfFabricSource: Int = getColumnIndexOrThrow(_stmt, "fabricSource")
        val _columnIndexOfFabricPrice: Int = getColumnIndexOrThrow(_stmt, "fabricPrice")
        val _columnIndexOfWorkCost: Int = getColumnIndexOrThrow(_stmt, "workCost")
        val _columnIndexOfWorkCostSource: Int = getColumnIndexOrThrow(_stmt, "workCostSource")
        val _columnIndexOfWorkCostPayee: Int = getColumnIndexOrThrow(_stmt, "workCostPayee")
        val _columnIndexOfSewingCost: Int = getColumnIndexOrThrow(_stmt, "sewingCost")
        val _columnIndexOfAgreedPrice: Int = getColumnIndexOrThrow(_stmt, "agreedPrice")
        val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _columnIndexOfCustomerPhone: Int = getColumnIndexOrThrow(_stmt, "customerPhone")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfAssignedTailor: Int = getColumnIndexOrThrow(_stmt, "assignedTailor")
        val _columnIndexOfAssignedInspector: Int = getColumnIndexOrThrow(_stmt, "assignedInspector")
        val _columnIndexOfUnderSewCount: Int = getColumnIndexOrThrow(_stmt, "underSewCount")
        val _columnIndexOfDoneSewCount: Int = getColumnIndexOrThrow(_stmt, "doneSewCount")
        val _columnIndexOfDeliveredQty: Int = getColumnIndexOrThrow(_stmt, "deliveredQty")
        val _columnIndexOfReviewQty: Int = getColumnIndexOrThrow(_stmt, "reviewQty")
        val _columnIndexOfStoredQty: Int = getColumnIndexOrThrow(_stmt, "storedQty")
        val _columnIndexOfStoredCost: Int = getColumnIndexOrThrow(_stmt, "storedCost")
        val _columnIndexOfReviewed: Int = getColumnIndexOrThrow(_stmt, "reviewed")
        val _columnIndexOfMaterialsConsumed: Int = getColumnIndexOrThrow(_stmt, "materialsConsumed")
        val _columnIndexOfStageChangedAt: Int = getColumnIndexOrThrow(_stmt, "stageChangedAt")
        val _columnIndexOfDueDate: Int = getColumnIndexOrThrow(_stmt, "dueDate")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        // Rows are appended in the order step returns them, which is the ORDER BY order.
        val _result: MutableList<Order> = mutableListOf()
        // step advances to the next row and returns false after the last, which ends the loop.
        // With no rows the body never runs.
        while (_stmt.step()) {
          val _item: Order
          val _tmpId: Uuid
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfId)
          }
          // The converter turns the text into a Uuid. A null result, whether from a NULL column or
          // from text the converter maps to null, is treated as an error for the whole row.
          val _tmp_1: Uuid? = __converters.stringToUuid(_tmp)
          if (_tmp_1 == null) {
            // error throws IllegalStateException, which ends this query run without emitting a
            // list. The finally block still closes the statement.
            error("Expected NON-NULL 'kotlin.uuid.Uuid', but it was NULL.")
          } else {
            _tmpId = _tmp_1
          }
          val _tmpOrderCode: String
          _tmpOrderCode = _stmt.getText(_columnIndexOfOrderCode)
          val _tmpShortCode: String
          _tmpShortCode = _stmt.getText(_columnIndexOfShortCode)
          val _tmpDesignTitle: String
          _tmpDesignTitle = _stmt.getText(_columnIndexOfDesignTitle)
          val _tmpQty: Int
          // Stored integers come back as Long and are narrowed to Int. A value beyond Int range
          // keeps only its low 32 bits; for example, 4294967297 becomes 1.
          _tmpQty = _stmt.getLong(_columnIndexOfQty).toInt()
          val _tmpFabricType: String
          _tmpFabricType = _stmt.getText(_columnIndexOfFabricType)
          val _tmpFabricColor: String
          _tmpFabricColor = _stmt.getText(_columnIndexOfFabricColor)
          val _tmpSize: String
          _tmpSize = _stmt.getText(_columnIndexOfSize)
          val _tmpFabricUnit: String
          _tmpFabricUnit = _stmt.getText(_columnIndexOfFabricUnit)
          val _tmpFabricAmount: Double
          // getDouble returns the stored real value of fabricAmount. SQLite converts an integer
          // stored there to the equivalent Double.
          _tmpFabricAmount = _stmt.getDouble(_columnIndexOfFabricAmount)
          val _tmpFabricSource: String
          _tmpFabricSource = _stmt.getText(_columnIndexOfFabricSource)
          val _tmpFabricPrice: Long
          _tmpFabricPrice = _stmt.getLong(_columnIndexOfFabricPrice)
          val _tmpWorkCost: Long
          _tmpWorkCost = _stmt.getLong(_columnIndexOfWorkCost)
          val _tmpWorkCostSource: String
          _tmpWorkCostSource = _stmt.getText(_columnIndexOfWorkCostSource)
          val _tmpWorkCostPayee: String
          _tmpWorkCostPayee = _stmt.getText(_columnIndexOfWorkCostPayee)
          val _tmpSewingCost: Long
          _tmpSewingCost = _stmt.getLong(_columnIndexOfSewingCost)
          val _tmpAgreedPrice: Long
          _tmpAgreedPrice = _stmt.getLong(_columnIndexOfAgreedPrice)
          val _tmpCustomerName: String
          _tmpCustomerName = _stmt.getText(_columnIndexOfCustomerName)
          val _tmpCustomerPhone: String
          _tmpCustomerPhone = _stmt.getText(_columnIndexOfCustomerPhone)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpAssignedTailor: String?
          if (_stmt.isNull(_columnIndexOfAssignedTailor)) {
            _tmpAssignedTailor = null
          } else {
            _tmpAssignedTailor = _stmt.getText(_columnIndexOfAssignedTailor)
          }
          val _tmpAssignedInspector: String?
          if (_stmt.isNull(_columnIndexOfAssignedInspector)) {
            _tmpAssignedInspector = null
          } else {
            _tmpAssignedInspector = _stmt.getText(_columnIndexOfAssignedInspector)
          }
          val _tmpUnderSewCount: Int
          _tmpUnderSewCount = _stmt.getLong(_columnIndexOfUnderSewCount).toInt()
          val _tmpDoneSewCount: Int
          _tmpDoneSewCount = _stmt.getLong(_columnIndexOfDoneSewCount).toInt()
          val _tmpDeliveredQty: Int
          _tmpDeliveredQty = _stmt.getLong(_columnIndexOfDeliveredQty).toInt()
          val _tmpReviewQty: Int
          _tmpReviewQty = _stmt.getLong(_columnIndexOfReviewQty).toInt()
          val _tmpStoredQty: Int
          _tmpStoredQty = _stmt.getLong(_columnIndexOfStoredQty).toInt()
          val _tmpStoredCost: Long
          _tmpStoredCost = _stmt.getLong(_columnIndexOfStoredCost)
          val _tmpReviewed: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfReviewed).toInt()
          // Any non-zero value reads as true: 0 gives false, and 1 gives true.
          _tmpReviewed = _tmp_2 != 0
          val _tmpMaterialsConsumed: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfMaterialsConsumed).toInt()
          _tmpMaterialsConsumed = _tmp_3 != 0
          val _tmpStageChangedAt: Long
          _tmpStageChangedAt = _stmt.getLong(_columnIndexOfStageChangedAt)
          val _tmpDueDate: Long
          _tmpDueDate = _stmt.getLong(_columnIndexOfDueDate)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // Arguments are passed by position in the same 33-field order the binders use. Adding or
          // reordering a field in Order needs the same change here and in every other reader in
          // this class.
          _item =
              Order(_tmpId,_tmpOrderCode,_tmpShortCode,_tmpDesignTitle,_tmpQty,_tmpFabricType,_tmpFabricColor,_tmpSize,_tmpFabricUnit,_tmpFabricAmount,_tmpFabricSource,_tmpFabricPrice,_tmpWorkCost,_tmpWorkCostSource,_tmpWorkCostPayee,_tmpSewingCost,_tmpAgreedPrice,_tmpCustomerName,_tmpCustomerPhone,_tmpStatus,_tmpAssignedTailor,_tmpAssignedInspector,_tmpUnderSewCount,_tmpDoneSewCount,_tmpDeliveredQty,_tmpReviewQty,_tmpStoredQty,_tmpStoredCost,_tmpReviewed,_tmpMaterialsConsumed,_tmpStageChangedAt,_tmpDueDate,_tmpCreatedAt)
          _result.add(_item)
        }
        // The built list is the block's value, so it becomes the next emission of the flow.
        _result
      } finally {
        // Closing in finally releases the prepared statement even when mapping throws.
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same mapping and sort as observeAll but keeps only rows whose status column equals
   * the given text. A status with no matching rows gives an empty list. The flow reruns on any
   * change to orders, even changes to rows with other statuses.
   */
  public override fun observeByStatus(status: String): Flow<List<Order>> {
    val _sql: String = "SELECT * FROM orders WHERE status = ? ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Parameters are bound before the first step, because SQLite uses the bound values when
        // execution starts. The index starts at 1 because parameter positions are 1-based.
        var _argIndex: Int = 1
        // The status text is compared with =, so only exact matches under the column's collation
        // are returned.
        _stmt.bindText(_argIndex, status)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrderCode: Int = getColumnIndexOrThrow(_stmt, "orderCode")
        val _columnIndexOfShortCode: Int = getColumnIndexOrThrow(_stmt, "shortCode")
        val _columnIndexOfDesignTitle: Int = getColumnIndexOrThrow(_stmt, "designTitle")
        val _columnIndexOfQty: Int = getColumnIndexOrThrow(_stmt, "qty")
        val _columnIndexOfFabricType: Int = getColumnIndexOrThrow(_stmt, "fabricType")
        val _columnIndexOfFabricColor: Int = getColumnIndexOrThrow(_stmt, "fabricColor")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfFabricUnit: Int = getColumnIndexOrThrow(_stmt, "fabricUnit")
        val _columnIndexOfFabricAmount: Int = getColumnIndexOrThrow(_stmt, "fabricAmount")
        val _columnIndexOfFabricSource: Int = getColumnIndexOrThrow(_stmt, "fabricSource")
        val _columnIndexOfFabricPrice: Int = getColumnIndexOrThrow(_stmt, "fabricPrice")
        val _columnIndexOfWorkCost: Int = getColumnIndexOrThrow(_stmt, "workCost")
        val _columnIndexOfWorkCostSource: Int = getColumnIndexOrThrow(_stmt, "workCostSource")
        val _columnIndexOfWorkCostPayee: Int = getColumnIndexOrThrow(_stmt, "workCostPayee")
        val _columnIndexOfSewingCost: Int = getColumnIndexOrThrow(_stmt, "sewingCost")
        val _columnIndexOfAgreedPrice: Int = getColumnIndexOrThrow(_stmt, "agreedPrice")
        val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _columnIndexOfCustomerPhone: Int = getColumnIndexOrThrow(_stmt, "customerPhone")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfAssignedTailor: Int = getColumnIndexOrThrow(_stmt, "assignedTailor")
        val _columnIndexOfAssignedInspector: Int = getColumnIndexOrThrow(_stmt, "assignedInspector")
        val _columnIndexOfUnderSewCount: Int = getColumnIndexOrThrow(_stmt, "underSewCount")
        val _columnIndexOfDoneSewCount: Int = getColumnIndexOrThrow(_stmt, "doneSewCount")
        val _columnIndexOfDeliveredQty: Int = getColumnIndexOrThrow(_stmt, "deliveredQty")
        val _columnIndexOfReviewQty: Int = getColumnIndexOrThrow(_stmt, "reviewQty")
        val _columnIndexOfStoredQty: Int = getColumnIndexOrThrow(_stmt, "storedQty")
        val _columnIndexOfStoredCost: Int = getColumnIndexOrThrow(_stmt, "storedCost")
        val _columnIndexOfReviewed: Int = getColumnIndexOrThrow(_stmt, "reviewed")
        val _columnIndexOfMaterialsConsumed: Int = getColumnIndexOrThrow(_stmt, "materialsConsumed")
        val _columnIndexOfStageChangedAt: Int = getColumnIndexOrThrow(_stmt, "stageChangedAt")
        val _columnIndexOfDueDate: Int = getColumnIndexOrThrow(_stmt, "dueDate")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<Order> = mutableListOf()
        while (_stmt.step()) {
          val _item: Order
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
          val _tmpOrderCode: String
          _tmpOrderCode = _stmt.getText(_columnIndexOfOrderCode)
          val _tmpShortCode: String
          _tmpShortCode = _stmt.getText(_columnIndexOfShortCode)
          val _tmpDesignTitle: String
          _tmpDesignTitle = _stmt.getText(_columnIndexOfDesignTitle)
          val _tmpQty: Int
          _tmpQty = _stmt.getLong(_columnIndexOfQty).toInt()
          val _tmpFabricType: String
          _tmpFabricType = _stmt.getText(_columnIndexOfFabricType)
          val _tmpFabricColor: String
          _tmpFabricColor = _stmt.getText(_columnIndexOfFabricColor)
          val _tmpSize: String
          _tmpSize = _stmt.getText(_columnIndexOfSize)
          val _tmpFabricUnit: String
          _tmpFabricUnit = _stmt.getText(_columnIndexOfFabricUnit)
          val _tmpFabricAmount: Double
          _tmpFabricAmount = _stmt.getDouble(_columnIndexOfFabricAmount)
          val _tmpFabricSource: String
          _tmpFabricSource = _stmt.getText(_columnIndexOfFabricSource)
          val _tmpFabricPrice: Long
          _tmpFabricPrice = _stmt.getLong(_columnIndexOfFabricPrice)
          val _tmpWorkCost: Long
          _tmpWorkCost = _stmt.getLong(_columnIndexOfWorkCost)
          val _tmpWorkCostSource: String
          _tmpWorkCostSource = _stmt.getText(_columnIndexOfWorkCostSource)
          val _tmpWorkCostPayee: String
          _tmpWorkCostPayee = _stmt.getText(_columnIndexOfWorkCostPayee)
          val _tmpSewingCost: Long
          _tmpSewingCost = _stmt.getLong(_columnIndexOfSewingCost)
          val _tmpAgreedPrice: Long
          _tmpAgreedPrice = _stmt.getLong(_columnIndexOfAgreedPrice)
          val _tmpCustomerName: String
          _tmpCustomerName = _stmt.getText(_columnIndexOfCustomerName)
          val _tmpCustomerPhone: String
          _tmpCustomerPhone = _stmt.getText(_columnIndexOfCustomerPhone)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpAssignedTailor: String?
          if (_stmt.isNull(_columnIndexOfAssignedTailor)) {
            _tmpAssignedTailor = null
          } else {
            _tmpAssignedTailor = _stmt.getText(_columnIndexOfAssignedTailor)
          }
          val _tmpAssignedInspector: String?
          if (_stmt.isNull(_columnIndexOfAssignedInspector)) {
            _tmpAssignedInspector = null
          } else {
            _tmpAssignedInspector = _stmt.getText(_columnIndexOfAssignedInspector)
          }
          val _tmpUnderSewCount: Int
          _tmpUnderSewCount = _stmt.getLong(_columnIndexOfUnderSewCount).toInt()
          val _tmpDoneSewCount: Int
          _tmpDoneSewCount = _stmt.getLong(_columnIndexOfDoneSewCount).toInt()
          val _tmpDeliveredQty: Int
          _tmpDeliveredQty = _stmt.getLong(_columnIndexOfDeliveredQty).toInt()
          val _tmpReviewQty: Int
          _tmpReviewQty = _stmt.getLong(_columnIndexOfReviewQty).toInt()
          val _tmpStoredQty: Int
          _tmpStoredQty = _stmt.getLong(_columnIndexOfStoredQty).toInt()
          val _tmpStoredCost: Long
          _tmpStoredCost = _stmt.getLong(_columnIndexOfStoredCost)
          val _tmpReviewed: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfReviewed).toInt()
          _tmpReviewed = _tmp_2 != 0
          val _tmpMaterialsConsumed: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfMaterialsConsumed).toInt()
          _tmpMaterialsConsumed = _tmp_3 != 0
          val _tmpStageChangedAt: Long
          _tmpStageChangedAt = _stmt.getLong(_columnIndexOfStageChangedAt)
          val _tmpDueDate: Long
          _tmpDueDate = _stmt.getLong(_columnIndexOfDueDate)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              Order(_tmpId,_tmpOrderCode,_tmpShortCode,_tmpDesignTitle,_tmpQty,_tmpFabricType,_tmpFabricColor,_tmpSize,_tmpFabricUnit,_tmpFabricAmount,_tmpFabricSource,_tmpFabricPrice,_tmpWorkCost,_tmpWorkCostSource,_tmpWorkCostPayee,_tmpSewingCost,_tmpAgreedPrice,_tmpCustomerName,_tmpCustomerPhone,_tmpStatus,_tmpAssignedTailor,_tmpAssignedInspector,_tmpUnderSewCount,_tmpDoneSewCount,_tmpDeliveredQty,_tmpReviewQty,_tmpStoredQty,_tmpStoredCost,_tmpReviewed,_tmpMaterialsConsumed,_tmpStageChangedAt,_tmpDueDate,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Groups all orders by designTitle and emits one DesignProduction per distinct title, holding
   * the sum of qty across that title's rows.
   */
  public override fun observeDesignProduction(): Flow<List<DesignProduction>> {
    // There is no ORDER BY, so group order is not fixed. For example, rows (Rose, 3), (Rose, 2)
    // and (Lily, 5) give Rose 5 and Lily 5. An empty table gives no groups and an empty list.
    val _sql: String = "SELECT designTitle AS title, SUM(qty) AS total FROM orders GROUP BY designTitle"
    // Behaves like the flow in observeAll: any change to orders reruns the query and rebuilds
    // every sum.
    return createFlow(__db, false, arrayOf("orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Positions 0 and 1 follow the SELECT list order of title then total, so they are fixed
        // numbers rather than lookups by name. Reordering the select list requires changing them.
        val _columnIndexOfTitle: Int = 0
        val _columnIndexOfTotal: Int = 1
        val _result: MutableList<DesignProduction> = mutableListOf()
        while (_stmt.step()) {
          val _item: DesignProduction
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTotal: Int
          // The SUM comes back as a 64-bit integer and is narrowed to Int, the same way qty is
          // read.
          _tmpTotal = _stmt.getLong(_columnIndexOfTotal).toInt()
          _item = DesignProduction(_tmpTitle,_tmpTotal)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads a single order once, as a read-only call outside a transaction (isReadOnly true,
   * inTransaction false). It returns null when no row has the id.
   */
  public override suspend fun getById(id: Uuid): Order? {
    val _sql: String = "SELECT * FROM orders WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id goes through the same converter the writers use, so the lookup matches rows whose
        // stored text equals this conversion. A null conversion binds NULL, and since id = NULL
        // never matches in SQL, the result is then null.
        val _tmp: String? = __converters.uuidToString(id)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        // Column lookups run even when no row matches, so a missing column throws before null
        // could be returned.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrderCode: Int = getColumnIndexOrThrow(_stmt, "orderCode")
        val _columnIndexOfShortCode: Int = getColumnIndexOrThrow(_stmt, "shortCode")
        val _columnIndexOfDesignTitle: Int = getColumnIndexOrThrow(_stmt, "designTitle")
        val _columnIndexOfQty: Int = getColumnIndexOrThrow(_stmt, "qty")
        val _columnIndexOfFabricType: Int = getColumnIndexOrThrow(_stmt, "fabricType")
        val _columnIndexOfFabricColor: Int = getColumnIndexOrThrow(_stmt, "fabricColor")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfFabricUnit: Int = getColumnIndexOrThrow(_stmt, "fabricUnit")
        val _columnIndexOfFabricAmount: Int = getColumnIndexOrThrow(_stmt, "fabricAmount")
        val _columnIndexOfFabricSource: Int = getColumnIndexOrThrow(_stmt, "fabricSource")
        val _columnIndexOfFabricPrice: Int = getColumnIndexOrThrow(_stmt, "fabricPrice")
        val _columnIndexOfWorkCost: Int = getColumnIndexOrThrow(_stmt, "workCost")
        val _columnIndexOfWorkCostSource: Int = getColumnIndexOrThrow(_stmt, "workCostSource")
        val _columnIndexOfWorkCostPayee: Int = getColumnIndexOrThrow(_stmt, "workCostPayee")
        val _columnIndexOfSewingCost: Int = getColumnIndexOrThrow(_stmt, "sewingCost")
        val _columnIndexOfAgreedPrice: Int = getColumnIndexOrThrow(_stmt, "agreedPrice")
        val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _columnIndexOfCustomerPhone: Int = getColumnIndexOrThrow(_stmt, "customerPhone")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfAssignedTailor: Int = getColumnIndexOrThrow(_stmt, "assignedTailor")
        val _columnIndexOfAssignedInspector: Int = getColumnIndexOrThrow(_stmt, "assignedInspector")
        val _columnIndexOfUnderSewCount: Int = getColumnIndexOrThrow(_stmt, "underSewCount")
        val _columnIndexOfDoneSewCount: Int = getColumnIndexOrThrow(_stmt, "doneSewCount")
        val _columnIndexOfDeliveredQty: Int = getColumnIndexOrThrow(_stmt, "deliveredQty")
        val _columnIndexOfReviewQty: Int = getColumnIndexOrThrow(_stmt, "reviewQty")
        val _columnIndexOfStoredQty: Int = getColumnIndexOrThrow(_stmt, "storedQty")
        val _columnIndexOfStoredCost: Int = getColumnIndexOrThrow(_stmt, "storedCost")
        val _columnIndexOfReviewed: Int = getColumnIndexOrThrow(_stmt, "reviewed")
        val _columnIndexOfMaterialsConsumed: Int = getColumnIndexOrThrow(_stmt, "materialsConsumed")
        val _columnIndexOfStageChangedAt: Int = getColumnIndexOrThrow(_stmt, "stageChangedAt")
        val _columnIndexOfDueDate: Int = getColumnIndexOrThrow(_stmt, "dueDate")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        // step is called at most once, so only the first matching row is mapped; any further rows
        // with the same id are ignored.
        val _result: Order?
        if (_stmt.step()) {
          val _tmpId: Uuid
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfId)
          }
          // As in the list readers, a row found by id whose id text converts to null throws
          // instead of returning null.
          val _tmp_2: Uuid? = __converters.stringToUuid(_tmp_1)
          if (_tmp_2 == null) {
            error("Expected NON-NULL 'kotlin.uuid.Uuid', but it was NULL.")
          } else {
            _tmpId = _tmp_2
          }
          val _tmpOrderCode: String
          _tmpOrderCode = _stmt.getText(_columnIndexOfOrderCode)
          val _tmpShortCode: String
          _tmpShortCode = _stmt.getText(_columnIndexOfShortCode)
          val _tmpDesignTitle: String
          _tmpDesignTitle = _stmt.getText(_columnIndexOfDesignTitle)
          val _tmpQty: Int
          _tmpQty = _stmt.getLong(_columnIndexOfQty).toInt()
          val _tmpFabricType: String
          _tmpFabricType = _stmt.getText(_columnIndexOfFabricType)
          val _tmpFabricColor: String
          _tmpFabricColor = _stmt.getText(_columnIndexOfFabricColor)
          val _tmpSize: String
          _tmpSize = _stmt.getText(_columnIndexOfSize)
          val _tmpFabricUnit: String
          _tmpFabricUnit = _stmt.getText(_columnIndexOfFabricUnit)
          val _tmpFabricAmount: Double
          _tmpFabricAmount = _stmt.getDouble(_columnIndexOfFabricAmount)
          val _tmpFabricSource: String
          _tmpFabricSource = _stmt.getText(_columnIndexOfFabricSource)
          val _tmpFabricPrice: Long
          _tmpFabricPrice = _stmt.getLong(_columnIndexOfFabricPrice)
          val _tmpWorkCost: Long
          _tmpWorkCost = _stmt.getLong(_columnIndexOfWorkCost)
          val _tmpWorkCostSource: String
          _tmpWorkCostSource = _stmt.getText(_columnIndexOfWorkCostSource)
          val _tmpWorkCostPayee: String
          _tmpWorkCostPayee = _stmt.getText(_columnIndexOfWorkCostPayee)
          val _tmpSewingCost: Long
          _tmpSewingCost = _stmt.getLong(_columnIndexOfSewingCost)
          val _tmpAgreedPrice: Long
          _tmpAgreedPrice = _stmt.getLong(_columnIndexOfAgreedPrice)
          val _tmpCustomerName: String
          _tmpCustomerName = _stmt.getText(_columnIndexOfCustomerName)
          val _tmpCustomerPhone: String
          _tmpCustomerPhone = _stmt.getText(_columnIndexOfCustomerPhone)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpAssignedTailor: String?
          if (_stmt.isNull(_columnIndexOfAssignedTailor)) {
            _tmpAssignedTailor = null
          } else {
            _tmpAssignedTailor = _stmt.getText(_columnIndexOfAssignedTailor)
          }
          val _tmpAssignedInspector: String?
          if (_stmt.isNull(_columnIndexOfAssignedInspector)) {
            _tmpAssignedInspector = null
          } else {
            _tmpAssignedInspector = _stmt.getText(_columnIndexOfAssignedInspector)
          }
          val _tmpUnderSewCount: Int
          _tmpUnderSewCount = _stmt.getLong(_columnIndexOfUnderSewCount).toInt()
          val _tmpDoneSewCount: Int
          _tmpDoneSewCount = _stmt.getLong(_columnIndexOfDoneSewCount).toInt()
          val _tmpDeliveredQty: Int
          _tmpDeliveredQty = _stmt.getLong(_columnIndexOfDeliveredQty).toInt()
          val _tmpReviewQty: Int
          _tmpReviewQty = _stmt.getLong(_columnIndexOfReviewQty).toInt()
          val _tmpStoredQty: Int
          _tmpStoredQty = _stmt.getLong(_columnIndexOfStoredQty).toInt()
          val _tmpStoredCost: Long
          _tmpStoredCost = _stmt.getLong(_columnIndexOfStoredCost)
          val _tmpReviewed: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfReviewed).toInt()
          _tmpReviewed = _tmp_3 != 0
          val _tmpMaterialsConsumed: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfMaterialsConsumed).toInt()
          _tmpMaterialsConsumed = _tmp_4 != 0
          val _tmpStageChangedAt: Long
          _tmpStageChangedAt = _stmt.getLong(_columnIndexOfStageChangedAt)
          val _tmpDueDate: Long
          _tmpDueDate = _stmt.getLong(_columnIndexOfDueDate)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result =
              Order(_tmpId,_tmpOrderCode,_tmpShortCode,_tmpDesignTitle,_tmpQty,_tmpFabricType,_tmpFabricColor,_tmpSize,_tmpFabricUnit,_tmpFabricAmount,_tmpFabricSource,_tmpFabricPrice,_tmpWorkCost,_tmpWorkCostSource,_tmpWorkCostPayee,_tmpSewingCost,_tmpAgreedPrice,_tmpCustomerName,_tmpCustomerPhone,_tmpStatus,_tmpAssignedTailor,_tmpAssignedInspector,_tmpUnderSewCount,_tmpDoneSewCount,_tmpDeliveredQty,_tmpReviewQty,_tmpStoredQty,_tmpStoredCost,_tmpReviewed,_tmpMaterialsConsumed,_tmpStageChangedAt,_tmpDueDate,_tmpCreatedAt)
        } else {
          // With no row, the method returns null rather than throwing.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow form of getById. It emits the matching order, or null, and runs the query again after
   * every change to the orders table, including changes to other rows.
   */
  public override fun observeById(id: Uuid): Flow<Order?> {
    val _sql: String = "SELECT * FROM orders WHERE id = ?"
    return createFlow(__db, false, arrayOf("orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding happens inside the block, so each rerun binds the same id captured when
        // observeById was called.
        val _tmp: String? = __converters.uuidToString(id)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrderCode: Int = getColumnIndexOrThrow(_stmt, "orderCode")
        val _columnIndexOfShortCode: Int = getColumnIndexOrThrow(_stmt, "shortCode")
        val _columnIndexOfDesignTitle: Int = getColumnIndexOrThrow(_stmt, "designTitle")
        val _columnIndexOfQty: Int = getColumnIndexOrThrow(_stmt, "qty")
        val _columnIndexOfFabricType: Int = getColumnIndexOrThrow(_stmt, "fabricType")
        val _columnIndexOfFabricColor: Int = getColumnIndexOrThrow(_stmt, "fabricColor")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfFabricUnit: Int = getColumnIndexOrThrow(_stmt, "fabricUnit")
        val _columnIndexOfFabricAmount: Int = getColumnIndexOrThrow(_stmt, "fabricAmount")
        val _columnIndexOfFabricSource: Int = getColumnIndexOrThrow(_stmt, "fabricSource")
        val _columnIndexOfFabricPrice: Int = getColumnIndexOrThrow(_stmt, "fabricPrice")
        val _columnIndexOfWorkCost: Int = getColumnIndexOrThrow(_stmt, "workCost")
        val _columnIndexOfWorkCostSource: Int = getColumnIndexOrThrow(_stmt, "workCostSource")
        val _columnIndexOfWorkCostPayee: Int = getColumnIndexOrThrow(_stmt, "workCostPayee")
        val _columnIndexOfSewingCost: Int = getColumnIndexOrThrow(_stmt, "sewingCost")
        val _columnIndexOfAgreedPrice: Int = getColumnIndexOrThrow(_stmt, "agreedPrice")
        val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _columnIndexOfCustomerPhone: Int = getColumnIndexOrThrow(_stmt, "customerPhone")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfAssignedTailor: Int = getColumnIndexOrThrow(_stmt, "assignedTailor")
        val _columnIndexOfAssignedInspector: Int = getColumnIndexOrThrow(_stmt, "assignedInspector")
        val _columnIndexOfUnderSewCount: Int = getColumnIndexOrThrow(_stmt, "underSewCount")
        val _columnIndexOfDoneSewCount: Int = getColumnIndexOrThrow(_stmt, "doneSewCount")
        val _columnIndexOfDeliveredQty: Int = getColumnIndexOrThrow(_stmt, "deliveredQty")
        val _columnIndexOfReviewQty: Int = getColumnIndexOrThrow(_stmt, "reviewQty")
        val _columnIndexOfStoredQty: Int = getColumnIndexOrThrow(_stmt, "storedQty")
        val _columnIndexOfStoredCost: Int = getColumnIndexOrThrow(_stmt, "storedCost")
        val _columnIndexOfReviewed: Int = getColumnIndexOrThrow(_stmt, "reviewed")
        val _columnIndexOfMaterialsConsumed: Int = getColumnIndexOrThrow(_stmt, "materialsConsumed")
        val _columnIndexOfStageChangedAt: Int = getColumnIndexOrThrow(_stmt, "stageChangedAt")
        val _columnIndexOfDueDate: Int = getColumnIndexOrThrow(_stmt, "dueDate")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: Order?
        if (_stmt.step()) {
          val _tmpId: Uuid
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfId)
          }
          val _tmp_2: Uuid? = __converters.stringToUuid(_tmp_1)
          if (_tmp_2 == null) {
            error("Expected NON-NULL 'kotlin.uuid.Uuid', but it was NULL.")
          } else {
            _tmpId = _tmp_2
          }
          val _tmpOrderCode: String
          _tmpOrderCode = _stmt.getText(_columnIndexOfOrderCode)
          val _tmpShortCode: String
          _tmpShortCode = _stmt.getText(_columnIndexOfShortCode)
          val _tmpDesignTitle: String
          _tmpDesignTitle = _stmt.getText(_columnIndexOfDesignTitle)
          val _tmpQty: Int
          _tmpQty = _stmt.getLong(_columnIndexOfQty).toInt()
          val _tmpFabricType: String
          _tmpFabricType = _stmt.getText(_columnIndexOfFabricType)
          val _tmpFabricColor: String
          _tmpFabricColor = _stmt.getText(_columnIndexOfFabricColor)
          val _tmpSize: String
          _tmpSize = _stmt.getText(_columnIndexOfSize)
          val _tmpFabricUnit: String
          _tmpFabricUnit = _stmt.getText(_columnIndexOfFabricUnit)
          val _tmpFabricAmount: Double
          _tmpFabricAmount = _stmt.getDouble(_columnIndexOfFabricAmount)
          val _tmpFabricSource: String
          _tmpFabricSource = _stmt.getText(_columnIndexOfFabricSource)
          val _tmpFabricPrice: Long
          _tmpFabricPrice = _stmt.getLong(_columnIndexOfFabricPrice)
          val _tmpWorkCost: Long
          _tmpWorkCost = _stmt.getLong(_columnIndexOfWorkCost)
          val _tmpWorkCostSource: String
          _tmpWorkCostSource = _stmt.getText(_columnIndexOfWorkCostSource)
          val _tmpWorkCostPayee: String
          _tmpWorkCostPayee = _stmt.getText(_columnIndexOfWorkCostPayee)
          val _tmpSewingCost: Long
          _tmpSewingCost = _stmt.getLong(_columnIndexOfSewingCost)
          val _tmpAgreedPrice: Long
          _tmpAgreedPrice = _stmt.getLong(_columnIndexOfAgreedPrice)
          val _tmpCustomerName: String
          _tmpCustomerName = _stmt.getText(_columnIndexOfCustomerName)
          val _tmpCustomerPhone: String
          _tmpCustomerPhone = _stmt.getText(_columnIndexOfCustomerPhone)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpAssignedTailor: String?
          if (_stmt.isNull(_columnIndexOfAssignedTailor)) {
            _tmpAssignedTailor = null
          } else {
            _tmpAssignedTailor = _stmt.getText(_columnIndexOfAssignedTailor)
          }
          val _tmpAssignedInspector: String?
          if (_stmt.isNull(_columnIndexOfAssignedInspector)) {
            _tmpAssignedInspector = null
          } else {
            _tmpAssignedInspector = _stmt.getText(_columnIndexOfAssignedInspector)
          }
          val _tmpUnderSewCount: Int
          _tmpUnderSewCount = _stmt.getLong(_columnIndexOfUnderSewCount).toInt()
          val _tmpDoneSewCount: Int
          _tmpDoneSewCount = _stmt.getLong(_columnIndexOfDoneSewCount).toInt()
          val _tmpDeliveredQty: Int
          _tmpDeliveredQty = _stmt.getLong(_columnIndexOfDeliveredQty).toInt()
          val _tmpReviewQty: Int
          _tmpReviewQty = _stmt.getLong(_columnIndexOfReviewQty).toInt()
          val _tmpStoredQty: Int
          _tmpStoredQty = _stmt.getLong(_columnIndexOfStoredQty).toInt()
          val _tmpStoredCost: Long
          _tmpStoredCost = _stmt.getLong(_columnIndexOfStoredCost)
          val _tmpReviewed: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfReviewed).toInt()
          _tmpReviewed = _tmp_3 != 0
          val _tmpMaterialsConsumed: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfMaterialsConsumed).toInt()
          _tmpMaterialsConsumed = _tmp_4 != 0
          val _tmpStageChangedAt: Long
          _tmpStageChangedAt = _stmt.getLong(_columnIndexOfStageChangedAt)
          val _tmpDueDate: Long
          _tmpDueDate = _stmt.getLong(_columnIndexOfDueDate)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result =
              Order(_tmpId,_tmpOrderCode,_tmpShortCode,_tmpDesignTitle,_tmpQty,_tmpFabricType,_tmpFabricColor,_tmpSize,_tmpFabricUnit,_tmpFabricAmount,_tmpFabricSource,_tmpFabricPrice,_tmpWorkCost,_tmpWorkCostSource,_tmpWorkCostPayee,_tmpSewingCost,_tmpAgreedPrice,_tmpCustomerName,_tmpCustomerPhone,_tmpStatus,_tmpAssignedTailor,_tmpAssignedInspector,_tmpUnderSewCount,_tmpDoneSewCount,_tmpDeliveredQty,_tmpReviewQty,_tmpStoredQty,_tmpStoredCost,_tmpReviewed,_tmpMaterialsConsumed,_tmpStageChangedAt,_tmpDueDate,_tmpCreatedAt)
        } else {
          // Once the row is deleted, the next emission is null, so collectors must handle the
          // order disappearing.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts orders whose createdAt is at or after since, so the bound is inclusive. For example,
   * createdAt values 100, 200 and 300 with since 200 give 2.
   */
  public override suspend fun countCreatedSince(since: Long): Int {
    val _sql: String = "SELECT COUNT(*) FROM orders WHERE createdAt >= ?"
    // A one-shot, read-only call whose count is not observed, so later inserts need another call
    // to be counted.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, since)
        val _result: Int
        // COUNT(*) yields one row even on an empty table, so the first step gives the count, which
        // is 0 when nothing matches. The else branch returns 0 if no row comes back.
        if (_stmt.step()) {
          val _tmp: Int
          // The count is read from column 0 as a Long and narrowed to Int.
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
   * Removes every row of orders in one write transaction (isReadOnly false, inTransaction true).
   * Open flows over orders then rerun and emit empty lists or null.
   */
  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM orders"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A DELETE returns no rows, so a single step runs the whole statement; the boolean step
        // returns is not checked.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Room calls getRequiredConverters to learn which converter classes must be supplied from
   * outside. The empty list means none, since __converters is created inside this class.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
