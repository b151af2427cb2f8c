package com.brarirex.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.brarirex.data.entities.JournalEntry
import com.brarirex.data.entities.JournalLine
import javax.annotation.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class JournalDao_Impl(
  __db: RoomDatabase,
) : JournalDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfJournalEntry: EntityInsertAdapter<JournalEntry>

  private val __insertAdapterOfJournalLine: EntityInsertAdapter<JournalLine>
  init {
    this.__db = __db
    this.__insertAdapterOfJournalEntry = object : EntityInsertAdapter<JournalEntry>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `journal_entries` (`id`,`memo`,`refType`,`refId`,`at`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: JournalEntry) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.memo)
        statement.bindText(3, entity.refType)
        statement.bindText(4, entity.refId)
        statement.bindLong(5, entity.at)
      }
    }
    this.__insertAdapterOfJournalLine = object : EntityInsertAdapter<JournalLine>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `journal_lines` (`id`,`entryId`,`account`,`debit`,`credit`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: JournalLine) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.entryId)
        statement.bindText(3, entity.account)
        statement.bindLong(4, entity.debit)
        statement.bindLong(5, entity.credit)
      }
    }
  }

  public override suspend fun insertEntry(entry: JournalEntry): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfJournalEntry.insertAndReturnId(_connection, entry)
    _result
  }

  public override suspend fun insertLines(lines: List<JournalLine>) {
    performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfJournalLine.insert(_connection, lines)
    }
  }

  public override fun observeAccountBalances(): Flow<List<AccountBalance>> {
    val _sql: String =
        "SELECT account, COALESCE(SUM(debit),0) AS debit, COALESCE(SUM(credit),0) AS credit FROM journal_lines GROUP BY account ORDER BY account"
    return createFlow(__db, false, arrayOf("journal_lines")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfAccount: Int = 0
        val _columnIndexOfDebit: Int = 1
        val _columnIndexOfCredit: Int = 2
        val _result: MutableList<AccountBalance> = mutableListOf()
        while (_stmt.step()) {
          val _item: AccountBalance
          val _tmpAccount: String
          _tmpAccount = _stmt.getText(_columnIndexOfAccount)
          val _tmpDebit: Long
          _tmpDebit = _stmt.getLong(_columnIndexOfDebit)
          val _tmpCredit: Long
          _tmpCredit = _stmt.getLong(_columnIndexOfCredit)
          _item = AccountBalance(_tmpAccount,_tmpDebit,_tmpCredit)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeAccountBalancesBetween(
    from: Long,
    to: Long,
  ): Flow<List<AccountBalance>> {
    val _sql: String =
        "SELECT l.account AS account, COALESCE(SUM(l.debit),0) AS debit, COALESCE(SUM(l.credit),0) AS credit FROM journal_lines l JOIN journal_entries e ON e.id = l.entryId WHERE e.at BETWEEN ? AND ? GROUP BY l.account ORDER BY l.account"
    return createFlow(__db, false, arrayOf("journal_lines", "journal_entries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, from)
        _argIndex = 2
        _stmt.bindLong(_argIndex, to)
        val _columnIndexOfAccount: Int = 0
        val _columnIndexOfDebit: Int = 1
        val _columnIndexOfCredit: Int = 2
        val _result: MutableList<AccountBalance> = mutableListOf()
        while (_stmt.step()) {
          val _item: AccountBalance
          val _tmpAccount: String
          _tmpAccount = _stmt.getText(_columnIndexOfAccount)
          val _tmpDebit: Long
          _tmpDebit = _stmt.getLong(_columnIndexOfDebit)
          val _tmpCredit: Long
          _tmpCredit = _stmt.getLong(_columnIndexOfCredit)
          _item = AccountBalance(_tmpAccount,_tmpDebit,_tmpCredit)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeRecentEntries(): Flow<List<JournalEntry>> {
    val _sql: String = "SELECT * FROM journal_entries ORDER BY at DESC LIMIT 200"
    return createFlow(__db, false, arrayOf("journal_entries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMemo: Int = getColumnIndexOrThrow(_stmt, "memo")
        val _columnIndexOfRefType: Int = getColumnIndexOrThrow(_stmt, "refType")
        val _columnIndexOfRefId: Int = getColumnIndexOrThrow(_stmt, "refId")
        val _columnIndexOfAt: Int = getColumnIndexOrThrow(_stmt, "at")
        val _result: MutableList<JournalEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: JournalEntry
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMemo: String
          _tmpMemo = _stmt.getText(_columnIndexOfMemo)
          val _tmpRefType: String
          _tmpRefType = _stmt.getText(_columnIndexOfRefType)
          val _tmpRefId: String
          _tmpRefId = _stmt.getText(_columnIndexOfRefId)
          val _tmpAt: Long
          _tmpAt = _stmt.getLong(_columnIndexOfAt)
          _item = JournalEntry(_tmpId,_tmpMemo,_tmpRefType,_tmpRefId,_tmpAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeRecentLines(): Flow<List<JournalLine>> {
    val _sql: String =
        "SELECT * FROM journal_lines WHERE entryId IN (SELECT id FROM journal_entries ORDER BY at DESC LIMIT 200)"
    return createFlow(__db, false, arrayOf("journal_lines", "journal_entries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEntryId: Int = getColumnIndexOrThrow(_stmt, "entryId")
        val _columnIndexOfAccount: Int = getColumnIndexOrThrow(_stmt, "account")
        val _columnIndexOfDebit: Int = getColumnIndexOrThrow(_stmt, "debit")
        val _columnIndexOfCredit: Int = getColumnIndexOrThrow(_stmt, "credit")
        val _result: MutableList<JournalLine> = mutableListOf()
        while (_stmt.step()) {
          val _item: JournalLine
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEntryId: Long
          _tmpEntryId = _stmt.getLong(_columnIndexOfEntryId)
          val _tmpAccount: String
          _tmpAccount = _stmt.getText(_columnIndexOfAccount)
          val _tmpDebit: Long
          _tmpDebit = _stmt.getLong(_columnIndexOfDebit)
          val _tmpCredit: Long
          _tmpCredit = _stmt.getLong(_columnIndexOfCredit)
          _item = JournalLine(_tmpId,_tmpEntryId,_tmpAccount,_tmpDebit,_tmpCredit)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun entryTotals(): List<EntryTotal> {
    val _sql: String = "SELECT entryId AS entryId, SUM(debit) AS debit, SUM(credit) AS credit FROM journal_lines GROUP BY entryId"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfEntryId: Int = 0
        val _columnIndexOfDebit: Int = 1
        val _columnIndexOfCredit: Int = 2
        val _result: MutableList<EntryTotal> = mutableListOf()
        while (_stmt.step()) {
          val _item: EntryTotal
          val _tmpEntryId: Long
          _tmpEntryId = _stmt.getLong(_columnIndexOfEntryId)
          val _tmpDebit: Long
          _tmpDebit = _stmt.getLong(_columnIndexOfDebit)
          val _tmpCredit: Long
          _tmpCredit = _stmt.getLong(_columnIndexOfCredit)
          _item = EntryTotal(_tmpEntryId,_tmpDebit,_tmpCredit)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun creditOfAccountByRef(account: String, refType: String): Long {
    val _sql: String =
        "SELECT COALESCE(SUM(l.credit), 0) FROM journal_lines l JOIN journal_entries e ON e.id = l.entryId WHERE l.account = ? AND e.refType = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, account)
        _argIndex = 2
        _stmt.bindText(_argIndex, refType)
        val _result: Long
        if (_stmt.step()) {
          val _tmp: Long
          _tmp = _stmt.getLong(0)
          _result = _tmp
        } else {
          _result = 0L
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun linesFor(entryId: Long): List<JournalLine> {
    val _sql: String = "SELECT * FROM journal_lines WHERE entryId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, entryId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEntryId: Int = getColumnIndexOrThrow(_stmt, "entryId")
        val _columnIndexOfAccount: Int = getColumnIndexOrThrow(_stmt, "account")
        val _columnIndexOfDebit: Int = getColumnIndexOrThrow(_stmt, "debit")
        val _columnIndexOfCredit: Int = getColumnIndexOrThrow(_stmt, "credit")
        val _result: MutableList<JournalLine> = mutableListOf()
        while (_stmt.step()) {
          val _item: JournalLine
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEntryId: Long
          _tmpEntryId = _stmt.getLong(_columnIndexOfEntryId)
          val _tmpAccount: String
          _tmpAccount = _stmt.getText(_columnIndexOfAccount)
          val _tmpDebit: Long
          _tmpDebit = _stmt.getLong(_columnIndexOfDebit)
          val _tmpCredit: Long
          _tmpCredit = _stmt.getLong(_columnIndexOfCredit)
          _item = JournalLine(_tmpId,_tmpEntryId,_tmpAccount,_tmpDebit,_tmpCredit)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun countLines(refType: String, account: String): Int {
    val _sql: String =
        "SELECT COUNT(*) FROM journal_lines l JOIN journal_entries e ON e.id = l.entryId WHERE e.refType = ? AND l.account = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, refType)
        _argIndex = 2
        _stmt.bindText(_argIndex, account)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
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

  public override suspend fun moveAccount(
    refType: String,
    from: String,
    to: String,
  ): Int {
    val _sql: String =
        "UPDATE journal_lines SET account = ? WHERE account = ? AND entryId IN (SELECT id FROM journal_entries WHERE refType = ?)"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, to)
        _argIndex = 2
        _stmt.bindText(_argIndex, from)
        _argIndex = 3
        _stmt.bindText(_argIndex, refType)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
