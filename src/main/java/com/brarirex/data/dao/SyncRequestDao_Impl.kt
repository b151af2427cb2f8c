/*
 * Stores and reads sync_requests rows through a Room database, mapping each row to and from a
 * SyncRequest with 17 columns. Writes go through two adapters built once in init. The insert
 * adapter lets SQLite assign the id when it is 0, and the update adapter is keyed by id;
 * performSuspending runs both as writable transactions. Reads come in two kinds: createFlow
 * queries that re-run and emit a fresh result whenever the sync_requests table is invalidated, and
 * one-shot suspending reads on a read-only connection. Every query prepares a statement, resolves
 * column indexes by name, steps through rows and closes the statement in a finally block, so
 * column names and the SyncRequest constructor order must stay in step with the SQL.
 */
package com.brarirex.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.brarirex.data.entities.SyncRequest
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Silences lint warnings about the underscore-prefixed local names such as _tmpId and _stmt; it
 * has no effect at runtime.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
class SyncRequestDao_Impl(
  __db: RoomDatabase,
) : SyncRequestDao {
  /**
   * The database every method runs against. createFlow watches its invalidation of the
   * sync_requests table to decide when the flow queries re-run.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insert call; its bind order must match the column list
   * in its SQL text.
   */
  private val __insertAdapterOfSyncRequest: EntityInsertAdapter<SyncRequest>

  /**
   * Built once in init and shared by every update call. It binds 18 parameters: the 17 column
   * values followed by the id again for the WHERE clause.
   */
  private val __updateAdapterOfSyncRequest: EntityDeleteOrUpdateAdapter<SyncRequest>
  init {
    // The constructor parameter shadows the field of the same name, so the this. prefix is what
    // makes the assignment reach the field instead of the parameter.
    this.__db = __db
    this.__insertAdapterOfSyncRequest = object : EntityInsertAdapter<SyncRequest>() {
      // nullif(?, 0) turns an id of 0 into NULL, letting SQLite assign a fresh id, while any other
      // id, such as 42, is inserted as given. A clash on a unique column makes OR ABORT fail the
      // statement and throw instead of replacing the existing row.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `sync_requests` (`id`,`deviceName`,`worker`,`type`,`summary`,`refId`,`amount`,`note`,`status`,`createdAt`,`decidedAt`,`decidedNote`,`clientKey`,`clientAt`,`receivedAt`,`deviceId`,`protocol`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Positions 1 to 17 follow the column list in the SQL exactly; swapping two lines whose
      // values share a type would silently store them in each other's columns.
      protected override fun bind(statement: SQLiteStatement, entity: SyncRequest) {
        // The id is bound as-is; the nullif in the SQL is what maps 0 to NULL, so no check is
        // needed here.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.deviceName)
        statement.bindText(3, entity.worker)
        statement.bindText(4, entity.type)
        statement.bindText(5, entity.summary)
        statement.bindLong(6, entity.refId)
        // amount and protocol are Int fields widened to Long because integer binding takes a Long;
        // the read paths narrow them back with toInt().
        statement.bindLong(7, entity.amount.toLong())
        statement.bindText(8, entity.note)
        statement.bindText(9, entity.status)
        statement.bindLong(10, entity.createdAt)
        // Each nullable field is copied into a local first so the null check and the bind see the
        // same value; a null becomes SQL NULL rather than 0 or an empty string.
        val _tmpDecidedAt: Long? = entity.decidedAt
        if (_tmpDecidedAt == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpDecidedAt)
        }
        // decidedNote is non-null in the entity and always bound as text, so a request with no
        // decision still stores whatever string the caller set here.
        statement.bindText(12, entity.decidedNote)
        val _tmpClientKey: String? = entity.clientKey
        if (_tmpClientKey == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpClientKey)
        }
        val _tmpClientAt: Long? = entity.clientAt
        if (_tmpClientAt == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpClientAt)
        }
        val _tmpReceivedAt: Long? = entity.receivedAt
        if (_tmpReceivedAt == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmpReceivedAt)
        }
        val _tmpDeviceId: String? = entity.deviceId
        if (_tmpDeviceId == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpDeviceId)
        }
        // protocol fills the last of the 17 placeholders.
        statement.bindLong(17, entity.protocol.toLong())
      }
    }
    this.__updateAdapterOfSyncRequest = object : EntityDeleteOrUpdateAdapter<SyncRequest>() {
      // Every column, id included, is rewritten from the entity on the row whose id equals
      // entity.id. If no row has that id, nothing changes and no error is raised; OR ABORT only
      // fails the statement on a constraint clash.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `sync_requests` SET `id` = ?,`deviceName` = ?,`worker` = ?,`type` = ?,`summary` = ?,`refId` = ?,`amount` = ?,`note` = ?,`status` = ?,`createdAt` = ?,`decidedAt` = ?,`decidedNote` = ?,`clientKey` = ?,`clientAt` = ?,`receivedAt` = ?,`deviceId` = ?,`protocol` = ? WHERE `id` = ?"

      // Binds positions 1 to 17 the same way as the insert adapter, so a column added to one
      // adapter has to be added to both at the same position.
      protected override fun bind(statement: SQLiteStatement, entity: SyncRequest) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.deviceName)
        statement.bindText(3, entity.worker)
        statement.bindText(4, entity.type)
        statement.bindText(5, entity.summary)
        statement.bindLong(6, entity.refId)
        statement.bindLong(7, entity.amount.toLong())
        statement.bindText(8, entity.note)
        statement.bindText(9, entity.status)
        statement.bindLong(10, entity.createdAt)
        val _tmpDecidedAt: Long? = entity.decidedAt
        if (_tmpDecidedAt == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpDecidedAt)
        }
        statement.bindText(12, entity.decidedNote)
        val _tmpClientKey: String? = entity.clientKey
        if (_tmpClientKey == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpClientKey)
        }
        val _tmpClientAt: Long? = entity.clientAt
        if (_tmpClientAt == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpClientAt)
        }
        val _tmpReceivedAt: Long? = entity.receivedAt
        if (_tmpReceivedAt == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmpReceivedAt)
        }
        val _tmpDeviceId: String? = entity.deviceId
        if (_tmpDeviceId == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpDeviceId)
        }
        statement.bindLong(17, entity.protocol.toLong())
        // Parameter 18 feeds WHERE id = ?. It is the same value as parameter 1, so setting id
        // changes nothing and an update cannot move a row to another id.
        statement.bindLong(18, entity.id)
      }
    }
  }

  /**
   * Runs the insert in a writable transaction and returns the row id of the new row. For an entity
   * with id 0 this is the id SQLite chose, so callers need the returned value to refer to that row
   * later.
   */
  public override suspend fun insert(row: SyncRequest): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfSyncRequest.insertAndReturnId(_connection, row)
    _result
  }

  /**
   * Runs the update adapter in a writable transaction. The count of changed rows is not returned,
   * so a caller cannot tell from this call whether a row with the given id existed.
   */
  public override suspend fun update(row: SyncRequest): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfSyncRequest.handle(_connection, row)
  }

  /**
   * Emits at most the 200 newest rows by createdAt and re-emits the whole list after any write
   * that invalidates sync_requests, including insert and update here. With 250 rows, only the 200
   * most recent appear, and the oldest of those drop out as new rows arrive.
   */
  public override fun observeAll(): Flow<List<SyncRequest>> {
    // Rows with equal createdAt come out in an unspecified order relative to each other.
    val _sql: String = "SELECT * FROM sync_requests ORDER BY createdAt DESC LIMIT 200"
    // The false argument runs the block outside a transaction; the table array names the table
    // whose invalidation triggers a re-run.
    return createFlow(__db, false, arrayOf("sync_requests")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try/finally closes the statement even when a column lookup or a row read throws, so a
      // failing query does not leave the prepared statement open.
      try {
        // Indexes are looked up by name instead of being assumed from the SELECT * order. A column
        // missing from the result throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDeviceName: Int = getColumnIndexOrThrow(_stmt, "deviceName")
        val _columnIndexOfWorker: Int = getColumnIndexOrThrow(_stmt, "worker")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfRefId: Int = getColumnIndexOrThrow(_stmt, "refId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfDecidedAt: Int = getColumnIndexOrThrow(_stmt, "decidedAt")
        val _columnIndexOfDecidedNote: Int = getColumnIndexOrThrow(_stmt, "decidedNote")
        val _columnIndexOfClientKey: Int = getColumnIndexOrThrow(_stmt, "clientKey")
        val _columnIndexOfClientAt: Int = getColumnIndexOrThrow(_stmt, "clientAt")
        val _columnIndexOfReceivedAt: Int = getColumnIndexOrThrow(_stmt, "receivedAt")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfProtocol: Int = getColumnIndexOrThrow(_stmt, "protocol")
        // A fresh list is built for each emission; an empty table yields an empty list, not null.
        val _result: MutableList<SyncRequest> = mutableListOf()
        // step() advances one row and returns false after the last, so the loop body runs once per
        // returned row.
        while (_stmt.step()) {
          val _item: SyncRequest
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDeviceName: String
          _tmpDeviceName = _stmt.getText(_columnIndexOfDeviceName)
          val _tmpWorker: String
          _tmpWorker = _stmt.getText(_columnIndexOfWorker)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpSummary: String
          _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          val _tmpRefId: Long
          _tmpRefId = _stmt.getLong(_columnIndexOfRefId)
          val _tmpAmount: Int
          // amount is stored as a 64-bit integer and narrowed with toInt(); values written by this
          // class came from an Int, so they come back unchanged.
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount).toInt()
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // Nullable columns are checked with isNull first, because reading a NULL with getLong
          // gives 0, which would erase the difference between no value and 0.
          val _tmpDecidedAt: Long?
          if (_stmt.isNull(_columnIndexOfDecidedAt)) {
            _tmpDecidedAt = null
          } else {
            _tmpDecidedAt = _stmt.getLong(_columnIndexOfDecidedAt)
          }
          val _tmpDecidedNote: String
          _tmpDecidedNote = _stmt.getText(_columnIndexOfDecidedNote)
          val _tmpClientKey: String?
          if (_stmt.isNull(_columnIndexOfClientKey)) {
            _tmpClientKey = null
          } else {
            _tmpClientKey = _stmt.getText(_columnIndexOfClientKey)
          }
          val _tmpClientAt: Long?
          if (_stmt.isNull(_columnIndexOfClientAt)) {
            _tmpClientAt = null
          } else {
            _tmpClientAt = _stmt.getLong(_columnIndexOfClientAt)
          }
          val _tmpReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfReceivedAt)) {
            _tmpReceivedAt = null
          } else {
            _tmpReceivedAt = _stmt.getLong(_columnIndexOfReceivedAt)
          }
          val _tmpDeviceId: String?
          if (_stmt.isNull(_columnIndexOfDeviceId)) {
            _tmpDeviceId = null
          } else {
            _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          }
          val _tmpProtocol: Int
          _tmpProtocol = _stmt.getLong(_columnIndexOfProtocol).toInt()
          // Arguments are positional and must follow the SyncRequest constructor order, with each
          // local read from the column of the same name.
          _item =
              SyncRequest(_tmpId,_tmpDeviceName,_tmpWorker,_tmpType,_tmpSummary,_tmpRefId,_tmpAmount,_tmpNote,_tmpStatus,_tmpCreatedAt,_tmpDecidedAt,_tmpDecidedNote,_tmpClientKey,_tmpClientAt,_tmpReceivedAt,_tmpDeviceId,_tmpProtocol)
          _result.add(_item)
        }
        // The list is the block's value, which createFlow emits to collectors.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits every PENDING row, oldest createdAt first, with no row cap, and re-emits on any change
   * to sync_requests. A row leaves the list once an update sets its status to anything else.
   */
  public override fun observePending(): Flow<List<SyncRequest>> {
    // The status value is written inline in the SQL, so nothing is bound; the row mapping below is
    // the same as in observeAll.
    val _sql: String = "SELECT * FROM sync_requests WHERE status = 'PENDING' ORDER BY createdAt ASC"
    // Shares the invalidation table with the other flows, so one write re-runs all of them.
    return createFlow(__db, false, arrayOf("sync_requests")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDeviceName: Int = getColumnIndexOrThrow(_stmt, "deviceName")
        val _columnIndexOfWorker: Int = getColumnIndexOrThrow(_stmt, "worker")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfRefId: Int = getColumnIndexOrThrow(_stmt, "refId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfDecidedAt: Int = getColumnIndexOrThrow(_stmt, "decidedAt")
        val _columnIndexOfDecidedNote: Int = getColumnIndexOrThrow(_stmt, "decidedNote")
        val _columnIndexOfClientKey: Int = getColumnIndexOrThrow(_stmt, "clientKey")
        val _columnIndexOfClientAt: Int = getColumnIndexOrThrow(_stmt, "clientAt")
        val _columnIndexOfReceivedAt: Int = getColumnIndexOrThrow(_stmt, "receivedAt")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfProtocol: Int = getColumnIndexOrThrow(_stmt, "protocol")
        val _result: MutableList<SyncRequest> = mutableListOf()
        while (_stmt.step()) {
          val _item: SyncRequest
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDeviceName: String
          _tmpDeviceName = _stmt.getText(_columnIndexOfDeviceName)
          val _tmpWorker: String
          _tmpWorker = _stmt.getText(_columnIndexOfWorker)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpSummary: String
          _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          val _tmpRefId: Long
          _tmpRefId = _stmt.getLong(_columnIndexOfRefId)
          val _tmpAmount: Int
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount).toInt()
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpDecidedAt: Long?
          if (_stmt.isNull(_columnIndexOfDecidedAt)) {
            _tmpDecidedAt = null
          } else {
            _tmpDecidedAt = _stmt.getLong(_columnIndexOfDecidedAt)
          }
          val _tmpDecidedNote: String
          _tmpDecidedNote = _stmt.getText(_columnIndexOfDecidedNote)
          val _tmpClientKey: String?
          if (_stmt.isNull(_columnIndexOfClientKey)) {
            _tmpClientKey = null
          } else {
            _tmpClientKey = _stmt.getText(_columnIndexOfClientKey)
          }
          val _tmpClientAt: Long?
          if (_stmt.isNull(_columnIndexOfClientAt)) {
            _tmpClientAt = null
          } else {
            _tmpClientAt = _stmt.getLong(_columnIndexOfClientAt)
          }
          val _tmpReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfReceivedAt)) {
            _tmpReceivedAt = null
          } else {
            _tmpReceivedAt = _stmt.getLong(_columnIndexOfReceivedAt)
          }
          val _tmpDeviceId: String?
          if (_stmt.isNull(_columnIndexOfDeviceId)) {
            _tmpDeviceId = null
          } else {
            _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          }
          val _tmpProtocol: Int
          _tmpProtocol = _stmt.getLong(_columnIndexOfProtocol).toInt()
          _item =
              SyncRequest(_tmpId,_tmpDeviceName,_tmpWorker,_tmpType,_tmpSummary,_tmpRefId,_tmpAmount,_tmpNote,_tmpStatus,_tmpCreatedAt,_tmpDecidedAt,_tmpDecidedNote,_tmpClientKey,_tmpClientAt,_tmpReceivedAt,_tmpDeviceId,_tmpProtocol)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Declared without override, so it is not part of SyncRequestDao; callers need a reference typed
   * as SyncRequestDao_Impl to reach it.
   */
  public fun observePendingCount(): Flow<Int> {
    // COUNT(*) always yields one row, and it holds 0 on an empty table or when nothing is PENDING.
    // The flow emits again after each write to sync_requests.
    val _sql: String = "SELECT COUNT(*) FROM sync_requests WHERE status = 'PENDING'"
    return createFlow(__db, false, arrayOf("sync_requests")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // The single result row is read from column 0, since the count has no column name to look
        // up.
        if (_stmt.step()) {
          val _tmp: Int
          // The count is narrowed from Long to Int.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          // Reached only if the statement yields no row at all.
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read on a read-only connection outside a transaction; it returns null when no row has
   * this id.
   */
  public override suspend fun getById(id: Long): SyncRequest? {
    val _sql: String = "SELECT * FROM sync_requests WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Parameter indexes start at 1, matching the single ? in the SQL.
        _stmt.bindLong(_argIndex, id)
        // The lookups by name also run when no row matches, because they depend only on the result
        // columns.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDeviceName: Int = getColumnIndexOrThrow(_stmt, "deviceName")
        val _columnIndexOfWorker: Int = getColumnIndexOrThrow(_stmt, "worker")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfRefId: Int = getColumnIndexOrThrow(_stmt, "refId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfDecidedAt: Int = getColumnIndexOrThrow(_stmt, "decidedAt")
        val _columnIndexOfDecidedNote: Int = getColumnIndexOrThrow(_stmt, "decidedNote")
        val _columnIndexOfClientKey: Int = getColumnIndexOrThrow(_stmt, "clientKey")
        val _columnIndexOfClientAt: Int = getColumnIndexOrThrow(_stmt, "clientAt")
        val _columnIndexOfReceivedAt: Int = getColumnIndexOrThrow(_stmt, "receivedAt")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfProtocol: Int = getColumnIndexOrThrow(_stmt, "protocol")
        // step() is called once, so at most one row is read, and a false result means no row
        // matched.
        val _result: SyncRequest?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDeviceName: String
          _tmpDeviceName = _stmt.getText(_columnIndexOfDeviceName)
          val _tmpWorker: String
          _tmpWorker = _stmt.getText(_columnIndexOfWorker)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpSummary: String
          _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          val _tmpRefId: Long
          _tmpRefId = _stmt.getLong(_columnIndexOfRefId)
          val _tmpAmount: Int
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount).toInt()
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpDecidedAt: Long?
          if (_stmt.isNull(_columnIndexOfDecidedAt)) {
            _tmpDecidedAt = null
          } else {
            _tmpDecidedAt = _stmt.getLong(_columnIndexOfDecidedAt)
          }
          val _tmpDecidedNote: String
          _tmpDecidedNote = _stmt.getText(_columnIndexOfDecidedNote)
          val _tmpClientKey: String?
          if (_stmt.isNull(_columnIndexOfClientKey)) {
            _tmpClientKey = null
          } else {
            _tmpClientKey = _stmt.getText(_columnIndexOfClientKey)
          }
          val _tmpClientAt: Long?
          if (_stmt.isNull(_columnIndexOfClientAt)) {
            _tmpClientAt = null
          } else {
            _tmpClientAt = _stmt.getLong(_columnIndexOfClientAt)
          }
          val _tmpReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfReceivedAt)) {
            _tmpReceivedAt = null
          } else {
            _tmpReceivedAt = _stmt.getLong(_columnIndexOfReceivedAt)
          }
          val _tmpDeviceId: String?
          if (_stmt.isNull(_columnIndexOfDeviceId)) {
            _tmpDeviceId = null
          } else {
            _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          }
          val _tmpProtocol: Int
          _tmpProtocol = _stmt.getLong(_columnIndexOfProtocol).toInt()
          _result =
              SyncRequest(_tmpId,_tmpDeviceName,_tmpWorker,_tmpType,_tmpSummary,_tmpRefId,_tmpAmount,_tmpNote,_tmpStatus,_tmpCreatedAt,_tmpDecidedAt,_tmpDecidedNote,_tmpClientKey,_tmpClientAt,_tmpReceivedAt,_tmpDeviceId,_tmpProtocol)
        } else {
          // A missing row gives null rather than an exception.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up a row by clientKey. The query has no ORDER BY, so if several rows shared a key, the
   * first one SQLite returns is used and the rest are ignored. Rows whose clientKey is NULL never
   * match, since a comparison with NULL is never true in SQL.
   */
  public override suspend fun getByClientKey(key: String): SyncRequest? {
    val _sql: String = "SELECT * FROM sync_requests WHERE clientKey = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // key is non-null and always binds as text, so rows with a NULL clientKey cannot be found
        // through this method.
        _stmt.bindText(_argIndex, key)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDeviceName: Int = getColumnIndexOrThrow(_stmt, "deviceName")
        val _columnIndexOfWorker: Int = getColumnIndexOrThrow(_stmt, "worker")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfRefId: Int = getColumnIndexOrThrow(_stmt, "refId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfDecidedAt: Int = getColumnIndexOrThrow(_stmt, "decidedAt")
        val _columnIndexOfDecidedNote: Int = getColumnIndexOrThrow(_stmt, "decidedNote")
        val _columnIndexOfClientKey: Int = getColumnIndexOrThrow(_stmt, "clientKey")
        val _columnIndexOfClientAt: Int = getColumnIndexOrThrow(_stmt, "clientAt")
        val _columnIndexOfReceivedAt: Int = getColumnIndexOrThrow(_stmt, "receivedAt")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfProtocol: Int = getColumnIndexOrThrow(_stmt, "protocol")
        // Null here means no row carries this key.
        val _result: SyncRequest?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDeviceName: String
          _tmpDeviceName = _stmt.getText(_columnIndexOfDeviceName)
          val _tmpWorker: String
          _tmpWorker = _stmt.getText(_columnIndexOfWorker)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpSummary: String
          _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          val _tmpRefId: Long
          _tmpRefId = _stmt.getLong(_columnIndexOfRefId)
          val _tmpAmount: Int
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount).toInt()
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpDecidedAt: Long?
          if (_stmt.isNull(_columnIndexOfDecidedAt)) {
            _tmpDecidedAt = null
          } else {
            _tmpDecidedAt = _stmt.getLong(_columnIndexOfDecidedAt)
          }
          val _tmpDecidedNote: String
          _tmpDecidedNote = _stmt.getText(_columnIndexOfDecidedNote)
          val _tmpClientKey: String?
          if (_stmt.isNull(_columnIndexOfClientKey)) {
            _tmpClientKey = null
          } else {
            _tmpClientKey = _stmt.getText(_columnIndexOfClientKey)
          }
          val _tmpClientAt: Long?
          if (_stmt.isNull(_columnIndexOfClientAt)) {
            _tmpClientAt = null
          } else {
            _tmpClientAt = _stmt.getLong(_columnIndexOfClientAt)
          }
          val _tmpReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfReceivedAt)) {
            _tmpReceivedAt = null
          } else {
            _tmpReceivedAt = _stmt.getLong(_columnIndexOfReceivedAt)
          }
          val _tmpDeviceId: String?
          if (_stmt.isNull(_columnIndexOfDeviceId)) {
            _tmpDeviceId = null
          } else {
            _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          }
          val _tmpProtocol: Int
          _tmpProtocol = _stmt.getLong(_columnIndexOfProtocol).toInt()
          _result =
              SyncRequest(_tmpId,_tmpDeviceName,_tmpWorker,_tmpType,_tmpSummary,_tmpRefId,_tmpAmount,_tmpNote,_tmpStatus,_tmpCreatedAt,_tmpDecidedAt,_tmpDecidedNote,_tmpClientKey,_tmpClientAt,_tmpReceivedAt,_tmpDeviceId,_tmpProtocol)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns up to limit rows for one worker, newest createdAt first. With limit 5 and 12 matching
   * rows it gives the 5 newest, and limit 0 gives an empty list. A negative limit is passed
   * through unchanged, and SQLite treats a negative LIMIT as no limit.
   */
  public override suspend fun recentFor(worker: String, limit: Int): List<SyncRequest> {
    val _sql: String = "SELECT * FROM sync_requests WHERE worker = ? ORDER BY createdAt DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // worker is parameter 1 and limit is parameter 2, in the order the ? marks appear in the
        // SQL.
        _stmt.bindText(_argIndex, worker)
        _argIndex = 2
        // limit is widened to Long because integer binding takes a Long.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDeviceName: Int = getColumnIndexOrThrow(_stmt, "deviceName")
        val _columnIndexOfWorker: Int = getColumnIndexOrThrow(_stmt, "worker")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfRefId: Int = getColumnIndexOrThrow(_stmt, "refId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfDecidedAt: Int = getColumnIndexOrThrow(_stmt, "decidedAt")
        val _columnIndexOfDecidedNote: Int = getColumnIndexOrThrow(_stmt, "decidedNote")
        val _columnIndexOfClientKey: Int = getColumnIndexOrThrow(_stmt, "clientKey")
        val _columnIndexOfClientAt: Int = getColumnIndexOrThrow(_stmt, "clientAt")
        val _columnIndexOfReceivedAt: Int = getColumnIndexOrThrow(_stmt, "receivedAt")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfProtocol: Int = getColumnIndexOrThrow(_stmt, "protocol")
        // Unlike observeAll, this list is computed once and does not follow later writes.
        val _result: MutableList<SyncRequest> = mutableListOf()
        while (_stmt.step()) {
          val _item: SyncRequest
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDeviceName: String
          _tmpDeviceName = _stmt.getText(_columnIndexOfDeviceName)
          val _tmpWorker: String
          _tmpWorker = _stmt.getText(_columnIndexOfWorker)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpSummary: String
          _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          val _tmpRefId: Long
          _tmpRefId = _stmt.getLong(_columnIndexOfRefId)
          val _tmpAmount: Int
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount).toInt()
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpDecidedAt: Long?
          if (_stmt.isNull(_columnIndexOfDecidedAt)) {
            _tmpDecidedAt = null
          } else {
            _tmpDecidedAt = _stmt.getLong(_columnIndexOfDecidedAt)
          }
          val _tmpDecidedNote: String
          _tmpDecidedNote = _stmt.getText(_columnIndexOfDecidedNote)
          val _tmpClientKey: String?
          if (_stmt.isNull(_columnIndexOfClientKey)) {
            _tmpClientKey = null
          } else {
            _tmpClientKey = _stmt.getText(_columnIndexOfClientKey)
          }
          val _tmpClientAt: Long?
          if (_stmt.isNull(_columnIndexOfClientAt)) {
            _tmpClientAt = null
          } else {
            _tmpClientAt = _stmt.getLong(_columnIndexOfClientAt)
          }
          val _tmpReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfReceivedAt)) {
            _tmpReceivedAt = null
          } else {
            _tmpReceivedAt = _stmt.getLong(_columnIndexOfReceivedAt)
          }
          val _tmpDeviceId: String?
          if (_stmt.isNull(_columnIndexOfDeviceId)) {
            _tmpDeviceId = null
          } else {
            _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          }
          val _tmpProtocol: Int
          _tmpProtocol = _stmt.getLong(_columnIndexOfProtocol).toInt()
          _item =
              SyncRequest(_tmpId,_tmpDeviceName,_tmpWorker,_tmpType,_tmpSummary,_tmpRefId,_tmpAmount,_tmpNote,_tmpStatus,_tmpCreatedAt,_tmpDecidedAt,_tmpDecidedNote,_tmpClientKey,_tmpClientAt,_tmpReceivedAt,_tmpDeviceId,_tmpProtocol)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every row, in no fixed order.
   */
  public override suspend fun all(): List<SyncRequest> {
    // With no WHERE, ORDER BY or LIMIT, the whole table is loaded into one in-memory list, which
    // grows with the table.
    val _sql: String = "SELECT * FROM sync_requests"
    // Runs on a read-only connection outside a transaction, like the other one-shot reads.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDeviceName: Int = getColumnIndexOrThrow(_stmt, "deviceName")
        val _columnIndexOfWorker: Int = getColumnIndexOrThrow(_stmt, "worker")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfSummary: Int = getColumnIndexOrThrow(_stmt, "summary")
        val _columnIndexOfRefId: Int = getColumnIndexOrThrow(_stmt, "refId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfDecidedAt: Int = getColumnIndexOrThrow(_stmt, "decidedAt")
        val _columnIndexOfDecidedNote: Int = getColumnIndexOrThrow(_stmt, "decidedNote")
        val _columnIndexOfClientKey: Int = getColumnIndexOrThrow(_stmt, "clientKey")
        val _columnIndexOfClientAt: Int = getColumnIndexOrThrow(_stmt, "clientAt")
        val _columnIndexOfReceivedAt: Int = getColumnIndexOrThrow(_stmt, "receivedAt")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfProtocol: Int = getColumnIndexOrThrow(_stmt, "protocol")
        val _result: MutableList<SyncRequest> = mutableListOf()
        while (_stmt.step()) {
          val _item: SyncRequest
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpDeviceName: String
          _tmpDeviceName = _stmt.getText(_columnIndexOfDeviceName)
          val _tmpWorker: String
          _tmpWorker = _stmt.getText(_columnIndexOfWorker)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpSummary: String
          _tmpSummary = _stmt.getText(_columnIndexOfSummary)
          val _tmpRefId: Long
          _tmpRefId = _stmt.getLong(_columnIndexOfRefId)
          val _tmpAmount: Int
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount).toInt()
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpDecidedAt: Long?
          if (_stmt.isNull(_columnIndexOfDecidedAt)) {
            _tmpDecidedAt = null
          } else {
            _tmpDecidedAt = _stmt.getLong(_columnIndexOfDecidedAt)
          }
          val _tmpDecidedNote: String
          _tmpDecidedNote = _stmt.getText(_columnIndexOfDecidedNote)
          val _tmpClientKey: String?
          if (_stmt.isNull(_columnIndexOfClientKey)) {
            _tmpClientKey = null
          } else {
            _tmpClientKey = _stmt.getText(_columnIndexOfClientKey)
          }
          val _tmpClientAt: Long?
          if (_stmt.isNull(_columnIndexOfClientAt)) {
            _tmpClientAt = null
          } else {
            _tmpClientAt = _stmt.getLong(_columnIndexOfClientAt)
          }
          val _tmpReceivedAt: Long?
          if (_stmt.isNull(_columnIndexOfReceivedAt)) {
            _tmpReceivedAt = null
          } else {
            _tmpReceivedAt = _stmt.getLong(_columnIndexOfReceivedAt)
          }
          val _tmpDeviceId: String?
          if (_stmt.isNull(_columnIndexOfDeviceId)) {
            _tmpDeviceId = null
          } else {
            _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          }
          val _tmpProtocol: Int
          _tmpProtocol = _stmt.getLong(_columnIndexOfProtocol).toInt()
          // Uses the same constructor call as the other five read blocks, so a change to
          // SyncRequest's constructor has to be made in all six places.
          _item = SyncRequest(_tmpId,_tmpDeviceName,_tmpWorker,_tmpType,_tmpSummary,_tmpRefId,_tmpAmount,_tmpNote,_tmpStatus,_tmpCreatedAt,_tmpDecidedAt,_tmpDecidedNote,_tmpClientKey,_tmpClientAt,_tmpReceivedAt,_tmpDeviceId,_tmpProtocol)
          _result.add(_item)
        }
        // An empty table gives an empty list.
        _result
      } finally {
        // Closed in finally, as in every query here.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every SyncRequest field read and written here is a String,
     * Long or Int, nullable or not, and SQLite binds these directly without a type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
