/*
 * Maps three SQLite tables, lan_devices, lan_commands and lan_hub, to LanDevice, LanCommand and
 * LanHubRow through Room's connection API. Writes go through insert and update adapters built once
 * in init, which bind each entity field to a numbered placeholder, and run inside
 * performSuspending as write transactions. Point reads prepare a statement, bind the key, step
 * once and map the row, returning null when no row matches. observeDevices and observeHub wrap the
 * same mapping in createFlow, so Room re-runs the query and emits a new value after writes to the
 * named table. Every prepared statement is closed in a finally block.
 */
package com.brarirex.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.brarirex.data.entities.LanCommand
import com.brarirex.data.entities.LanDevice
import com.brarirex.data.entities.LanHubRow
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements LanDao over one RoomDatabase; the adapters are reused by every write, so their SQL
 * column order, their bind indices and the constructor argument order used by the read methods
 * must all stay in step.
 */
@Suppress("UNCHECKED_CAST", "REDUNDANT_PROJECTION")
public class LanDao_Impl(
  __db: RoomDatabase,
) : LanDao {
  /**
   * Every performSuspending and createFlow call takes its connection and transaction from this
   * database.
   */
  private val db: RoomDatabase

  /**
   * Inserts a device and aborts on a constraint conflict, so inserting a device whose key already
   * exists makes insertDevice throw instead of replacing the row.
   */
  private val __insertAdapterOfLanDevice: EntityInsertAdapter<LanDevice>

  /**
   * Same abort rule for commands: a second command with a conflicting key throws rather than
   * overwriting the first.
   */
  private val __insertAdapterOfLanCommand: EntityInsertAdapter<LanCommand>

  /**
   * Uses OR IGNORE instead of abort, so a conflicting hub row is skipped without an error and
   * insertHub reports the skip through its return value.
   */
  private val __insertAdapterOfLanHubRow: EntityInsertAdapter<LanHubRow>

  /**
   * Rewrites every column of the device row whose deviceId equals the entity's deviceId; a device
   * that is not stored yet changes no rows and raises nothing.
   */
  private val __updateAdapterOfLanDevice: EntityDeleteOrUpdateAdapter<LanDevice>

  /**
   * Rewrites every column of the hub row matched by id; with no row for that id the update does
   * nothing.
   */
  private val __updateAdapterOfLanHubRow: EntityDeleteOrUpdateAdapter<LanHubRow>
  /**
   * Each query string and its bind method must agree on placeholder positions, which start at 1:
   * the column order in the SQL decides which index each field is bound to.
   */
  init {
    this.db = __db
    this.__insertAdapterOfLanDevice = object : EntityInsertAdapter<LanDevice>() {
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `lan_devices` (`deviceId`,`name`,`platform`,`role`,`personLabel`,`keyB64`,`createdAt`,`lastSeenAt`,`lastIp`,`appVersion`,`revokedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LanDevice) {
        statement.bindText(1, entity.deviceId)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.platform)
        statement.bindText(4, entity.role)
        statement.bindText(5, entity.personLabel)
        statement.bindText(6, entity.keyB64)
        statement.bindLong(7, entity.createdAt)
        // Nullable Long columns are bound with bindNull, keeping a missing value distinct from a
        // stored 0 when the row is read back.
        val _tmpLastSeenAt: Long? = entity.lastSeenAt
        if (_tmpLastSeenAt == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpLastSeenAt)
        }
        statement.bindText(9, entity.lastIp)
        statement.bindText(10, entity.appVersion)
        // revokedAt follows the same null rule; touch depends on it, since it only updates rows
        // where revokedAt IS NULL.
        val _tmpRevokedAt: Long? = entity.revokedAt
        if (_tmpRevokedAt == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpRevokedAt)
        }
      }
    }
    this.__insertAdapterOfLanCommand = object : EntityInsertAdapter<LanCommand>() {
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `lan_commands` (`clientKey`,`deviceId`,`type`,`status`,`result`,`at`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LanCommand) {
        statement.bindText(1, entity.clientKey)
        statement.bindText(2, entity.deviceId)
        statement.bindText(3, entity.type)
        statement.bindText(4, entity.status)
        statement.bindText(5, entity.result)
        statement.bindLong(6, entity.at)
      }
    }
    this.__insertAdapterOfLanHubRow = object : EntityInsertAdapter<LanHubRow>() {
      // With OR IGNORE, inserting while a row with the same key exists leaves the stored row
      // untouched, so the first insert wins and later changes need updateHub.
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `lan_hub` (`id`,`hubId`,`hubName`,`machine`,`legacyV1`,`lastV1At`,`createdAt`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LanHubRow) {
        // The Int id is widened to Long for binding; hub() and observeHub narrow it back with
        // toInt, so id 1 is stored as 1L and read as 1.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.hubId)
        statement.bindText(3, entity.hubName)
        statement.bindText(4, entity.machine)
        statement.bindText(5, entity.legacyV1)
        val _tmpLastV1At: Long? = entity.lastV1At
        if (_tmpLastV1At == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpLastV1At)
        }
        statement.bindLong(7, entity.createdAt)
      }
    }
    this.__updateAdapterOfLanDevice = object : EntityDeleteOrUpdateAdapter<LanDevice>() {
      // Twelve placeholders: eleven for SET in the same order as the insert, and the twelfth for
      // the WHERE key.
      protected override fun createQuery(): String = "UPDATE OR ABORT `lan_devices` SET `deviceId` = ?,`name` = ?,`platform` = ?,`role` = ?,`personLabel` = ?,`keyB64` = ?,`createdAt` = ?,`lastSeenAt` = ?,`lastIp` = ?,`appVersion` = ?,`revokedAt` = ? WHERE `deviceId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: LanDevice) {
        statement.bindText(1, entity.deviceId)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.platform)
        statement.bindText(4, entity.role)
        statement.bindText(5, entity.personLabel)
        statement.bindText(6, entity.keyB64)
        statement.bindLong(7, entity.createdAt)
        val _tmpLastSeenAt: Long? = entity.lastSeenAt
        if (_tmpLastSeenAt == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpLastSeenAt)
        }
        statement.bindText(9, entity.lastIp)
        statement.bindText(10, entity.appVersion)
        val _tmpRevokedAt: Long? = entity.revokedAt
        if (_tmpRevokedAt == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpRevokedAt)
        }
        // The WHERE key is bound from the same deviceId as SET index 1, so this update targets the
        // row already holding that deviceId and cannot move a row to a new one.
        statement.bindText(12, entity.deviceId)
      }
    }
    this.__updateAdapterOfLanHubRow = object : EntityDeleteOrUpdateAdapter<LanHubRow>() {
      // Eight placeholders: seven SET values, then the id for WHERE at index 8.
      protected override fun createQuery(): String = "UPDATE OR ABORT `lan_hub` SET `id` = ?,`hubId` = ?,`hubName` = ?,`machine` = ?,`legacyV1` = ?,`lastV1At` = ?,`createdAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: LanHubRow) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.hubId)
        statement.bindText(3, entity.hubName)
        statement.bindText(4, entity.machine)
        statement.bindText(5, entity.legacyV1)
        val _tmpLastV1At: Long? = entity.lastV1At
        if (_tmpLastV1At == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpLastV1At)
        }
        statement.bindLong(7, entity.createdAt)
        statement.bindLong(8, entity.id.toLong())
      }
    }
  }

  /**
   * Runs as a write (read-only false) inside a transaction (true); a conflict aborts the statement
   * and the exception propagates out of the suspend call.
   */
  public override suspend fun insertDevice(d: LanDevice): Unit = performSuspending(db, false, true) { _connection ->
    __insertAdapterOfLanDevice.insert(_connection, d)
  }

  /**
   * Same write path as insertDevice; this method itself does not look up whether deviceId names a
   * stored device.
   */
  public override suspend fun insertCommand(c: LanCommand): Unit = performSuspending(db, false, true) { _connection ->
    __insertAdapterOfLanCommand.insert(_connection, c)
  }

  /**
   * Returns the new rowid on success; when OR IGNORE skips the row Room reports -1, so callers can
   * tell a fresh insert from an existing hub by comparing with -1.
   */
  public override suspend fun insertHub(h: LanHubRow): Long = performSuspending(db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfLanHubRow.insertAndReturnId(_connection, h)
    _result
  }

  /**
   * The changed-row count from handle is dropped, so updating a device that does not exist gives
   * the caller no signal.
   */
  public override suspend fun updateDevice(d: LanDevice): Unit = performSuspending(db, false, true) { _connection ->
    __updateAdapterOfLanDevice.handle(_connection, d)
  }

  /**
   * As with updateDevice, updating a hub row that does not exist returns normally with no rows
   * changed.
   */
  public override suspend fun updateHub(h: LanHubRow): Unit = performSuspending(db, false, true) { _connection ->
    __updateAdapterOfLanHubRow.handle(_connection, h)
  }

  /**
   * Rows come back oldest first by createdAt; rows with equal createdAt have no defined relative
   * order.
   */
  public override fun observeDevices(): Flow<List<LanDevice>> {
    val _sql: String = "SELECT * FROM lan_devices ORDER BY createdAt ASC"
    // The false flag runs the query outside a transaction; the table list ties re-runs to writes
    // on lan_devices, so writes to lan_commands or lan_hub never trigger an emission here.
    return createFlow(db, false, arrayOf("lan_devices")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are looked up by name because SELECT * fixes no order in code; a missing column
        // throws at once instead of misreading data.
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPlatform: Int = getColumnIndexOrThrow(_stmt, "platform")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfPersonLabel: Int = getColumnIndexOrThrow(_stmt, "personLabel")
        val _columnIndexOfKeyB64: Int = getColumnIndexOrThrow(_stmt, "keyB64")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfLastSeenAt: Int = getColumnIndexOrThrow(_stmt, "lastSeenAt")
        val _columnIndexOfLastIp: Int = getColumnIndexOrThrow(_stmt, "lastIp")
        val _columnIndexOfAppVersion: Int = getColumnIndexOrThrow(_stmt, "appVersion")
        val _columnIndexOfRevokedAt: Int = getColumnIndexOrThrow(_stmt, "revokedAt")
        val _result: MutableList<LanDevice> = mutableListOf()
        // step returns false after the last row, so an empty table yields an empty list rather
        // than null.
        while (_stmt.step()) {
          val _item: LanDevice
          val _tmpDeviceId: String
          _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPlatform: String
          _tmpPlatform = _stmt.getText(_columnIndexOfPlatform)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpPersonLabel: String
          _tmpPersonLabel = _stmt.getText(_columnIndexOfPersonLabel)
          val _tmpKeyB64: String
          _tmpKeyB64 = _stmt.getText(_columnIndexOfKeyB64)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // getLong on a NULL column returns 0, so isNull is checked first to rebuild the null the
          // adapter stored.
          val _tmpLastSeenAt: Long?
          if (_stmt.isNull(_columnIndexOfLastSeenAt)) {
            _tmpLastSeenAt = null
          } else {
            _tmpLastSeenAt = _stmt.getLong(_columnIndexOfLastSeenAt)
          }
          val _tmpLastIp: String
          _tmpLastIp = _stmt.getText(_columnIndexOfLastIp)
          val _tmpAppVersion: String
          _tmpAppVersion = _stmt.getText(_columnIndexOfAppVersion)
          val _tmpRevokedAt: Long?
          if (_stmt.isNull(_columnIndexOfRevokedAt)) {
            _tmpRevokedAt = null
          } else {
            _tmpRevokedAt = _stmt.getLong(_columnIndexOfRevokedAt)
          }
          // Arguments are positional and must follow LanDevice's parameter order, which matches
          // the column order the adapters write.
          _item = LanDevice(_tmpDeviceId,_tmpName,_tmpPlatform,_tmpRole,_tmpPersonLabel,_tmpKeyB64,_tmpCreatedAt,_tmpLastSeenAt,_tmpLastIp,_tmpAppVersion,_tmpRevokedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally frees the native statement even when a column lookup or row mapping
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one device by deviceId whether revoked or not; unlike touch, this query has no
   * revokedAt filter.
   */
  public override suspend fun device(id: String): LanDevice? {
    val _sql: String = "SELECT * FROM lan_devices WHERE deviceId = ?"
    // Read-only (true) and outside a transaction (false), unlike the write methods.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPlatform: Int = getColumnIndexOrThrow(_stmt, "platform")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfPersonLabel: Int = getColumnIndexOrThrow(_stmt, "personLabel")
        val _columnIndexOfKeyB64: Int = getColumnIndexOrThrow(_stmt, "keyB64")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfLastSeenAt: Int = getColumnIndexOrThrow(_stmt, "lastSeenAt")
        val _columnIndexOfLastIp: Int = getColumnIndexOrThrow(_stmt, "lastIp")
        val _columnIndexOfAppVersion: Int = getColumnIndexOrThrow(_stmt, "appVersion")
        val _columnIndexOfRevokedAt: Int = getColumnIndexOrThrow(_stmt, "revokedAt")
        // Only the first row is read; if several rows matched the same deviceId the rest would be
        // ignored.
        val _result: LanDevice?
        if (_stmt.step()) {
          val _tmpDeviceId: String
          _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPlatform: String
          _tmpPlatform = _stmt.getText(_columnIndexOfPlatform)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpPersonLabel: String
          _tmpPersonLabel = _stmt.getText(_columnIndexOfPersonLabel)
          val _tmpKeyB64: String
          _tmpKeyB64 = _stmt.getText(_columnIndexOfKeyB64)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpLastSeenAt: Long?
          if (_stmt.isNull(_columnIndexOfLastSeenAt)) {
            _tmpLastSeenAt = null
          } else {
            _tmpLastSeenAt = _stmt.getLong(_columnIndexOfLastSeenAt)
          }
          val _tmpLastIp: String
          _tmpLastIp = _stmt.getText(_columnIndexOfLastIp)
          val _tmpAppVersion: String
          _tmpAppVersion = _stmt.getText(_columnIndexOfAppVersion)
          val _tmpRevokedAt: Long?
          if (_stmt.isNull(_columnIndexOfRevokedAt)) {
            _tmpRevokedAt = null
          } else {
            _tmpRevokedAt = _stmt.getLong(_columnIndexOfRevokedAt)
          }
          _result = LanDevice(_tmpDeviceId,_tmpName,_tmpPlatform,_tmpRole,_tmpPersonLabel,_tmpKeyB64,_tmpCreatedAt,_tmpLastSeenAt,_tmpLastIp,_tmpAppVersion,_tmpRevokedAt)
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
   * Finds a command by clientKey, returning null when nothing was stored under that key; all six
   * columns are read as non-null values.
   */
  public override suspend fun command(key: String): LanCommand? {
    val _sql: String = "SELECT * FROM lan_commands WHERE clientKey = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, key)
        val _columnIndexOfClientKey: Int = getColumnIndexOrThrow(_stmt, "clientKey")
        val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfResult: Int = getColumnIndexOrThrow(_stmt, "result")
        val _columnIndexOfAt: Int = getColumnIndexOrThrow(_stmt, "at")
        val _result: LanCommand?
        if (_stmt.step()) {
          val _tmpClientKey: String
          _tmpClientKey = _stmt.getText(_columnIndexOfClientKey)
          val _tmpDeviceId: String
          _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpResult: String
          _tmpResult = _stmt.getText(_columnIndexOfResult)
          val _tmpAt: Long
          _tmpAt = _stmt.getLong(_columnIndexOfAt)
          _result = LanCommand(_tmpClientKey,_tmpDeviceId,_tmpType,_tmpStatus,_tmpResult,_tmpAt)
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
   * Reads the hub row fixed at id 1 in the query; a hub stored under any other id is never
   * returned here or by observeHub.
   */
  public override suspend fun hub(): LanHubRow? {
    val _sql: String = "SELECT * FROM lan_hub WHERE id = 1"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfHubId: Int = getColumnIndexOrThrow(_stmt, "hubId")
        val _columnIndexOfHubName: Int = getColumnIndexOrThrow(_stmt, "hubName")
        val _columnIndexOfMachine: Int = getColumnIndexOrThrow(_stmt, "machine")
        val _columnIndexOfLegacyV1: Int = getColumnIndexOrThrow(_stmt, "legacyV1")
        val _columnIndexOfLastV1At: Int = getColumnIndexOrThrow(_stmt, "lastV1At")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: LanHubRow?
        if (_stmt.step()) {
          val _tmpId: Int
          // SQLite integers come back as Long and are narrowed to Int; the query only matches id
          // 1, so the value read here is 1.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpHubId: String
          _tmpHubId = _stmt.getText(_columnIndexOfHubId)
          val _tmpHubName: String
          _tmpHubName = _stmt.getText(_columnIndexOfHubName)
          val _tmpMachine: String
          _tmpMachine = _stmt.getText(_columnIndexOfMachine)
          val _tmpLegacyV1: String
          _tmpLegacyV1 = _stmt.getText(_columnIndexOfLegacyV1)
          val _tmpLastV1At: Long?
          if (_stmt.isNull(_columnIndexOfLastV1At)) {
            _tmpLastV1At = null
          } else {
            _tmpLastV1At = _stmt.getLong(_columnIndexOfLastV1At)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result = LanHubRow(_tmpId,_tmpHubId,_tmpHubName,_tmpMachine,_tmpLegacyV1,_tmpLastV1At,_tmpCreatedAt)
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
   * Emits the hub row or null, and re-emits after writes to lan_hub, so a collector sees null
   * before the first insertHub and the row after it, even when a later write leaves the row
   * unchanged.
   */
  public override fun observeHub(): Flow<LanHubRow?> {
    val _sql: String = "SELECT * FROM lan_hub WHERE id = 1"
    return createFlow(db, false, arrayOf("lan_hub")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfHubId: Int = getColumnIndexOrThrow(_stmt, "hubId")
        val _columnIndexOfHubName: Int = getColumnIndexOrThrow(_stmt, "hubName")
        val _columnIndexOfMachine: Int = getColumnIndexOrThrow(_stmt, "machine")
        val _columnIndexOfLegacyV1: Int = getColumnIndexOrThrow(_stmt, "legacyV1")
        val _columnIndexOfLastV1At: Int = getColumnIndexOrThrow(_stmt, "lastV1At")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: LanHubRow?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpHubId: String
          _tmpHubId = _stmt.getText(_columnIndexOfHubId)
          val _tmpHubName: String
          _tmpHubName = _stmt.getText(_columnIndexOfHubName)
          val _tmpMachine: String
          _tmpMachine = _stmt.getText(_columnIndexOfMachine)
          val _tmpLegacyV1: String
          _tmpLegacyV1 = _stmt.getText(_columnIndexOfLegacyV1)
          val _tmpLastV1At: Long?
          if (_stmt.isNull(_columnIndexOfLastV1At)) {
            _tmpLastV1At = null
          } else {
            _tmpLastV1At = _stmt.getLong(_columnIndexOfLastV1At)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result = LanHubRow(_tmpId,_tmpHubId,_tmpHubName,_tmpMachine,_tmpLegacyV1,_tmpLastV1At,_tmpCreatedAt)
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
   * Records a device's last contact time, address and app version in one statement.
   */
  public override suspend fun touch(
    id: String,
    at: Long,
    ip: String,
    version: String,
  ) {
    // The revokedAt IS NULL condition makes touch a no-op for revoked devices: once revokedAt is
    // set to, say, 5000, touch(id, 6000, ...) changes no rows and lastSeenAt keeps its old value.
    val _sql: String = "UPDATE lan_devices SET lastSeenAt = ?, lastIp = ?, appVersion = ? WHERE deviceId = ? AND revokedAt IS NULL"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Bind order follows the placeholders in the SQL: at, ip, version, then id for WHERE;
        // reordering the SET list means moving these indices too.
        _stmt.bindLong(_argIndex, at)
        _argIndex = 2
        _stmt.bindText(_argIndex, ip)
        _argIndex = 3
        _stmt.bindText(_argIndex, version)
        _argIndex = 4
        _stmt.bindText(_argIndex, id)
        // One step runs the UPDATE; the changed-row count is not read, so an unknown or revoked id
        // is not reported to the caller.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty, so no type converters are registered for this DAO; every field is bound
     * and read directly as SQLite text or integer.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
