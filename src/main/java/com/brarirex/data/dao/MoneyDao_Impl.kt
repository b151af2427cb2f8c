/*
 * Implements MoneyDao on Room. Three insert adapters, built once in the constructor, bind Staff,
 * SalaryPayment and RecurringExpense objects into INSERT statements that differ only in their
 * conflict rule. Each read prepares its own SELECT, steps through the rows and closes the
 * statement in a finally block. The observe methods wrap their query in createFlow keyed to one
 * table, so the list is read again whenever Room sees that table change. countSalaryPayments and
 * recurringList run once through performSuspending as read-only calls.
 */
package com.brarirex.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.brarirex.data.entities.LedgerEntry
import com.brarirex.data.entities.Party
import com.brarirex.data.entities.RecurringExpense
import com.brarirex.data.entities.SalaryPayment
import com.brarirex.data.entities.Staff
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * The Room-backed MoneyDao over the staff, salary_payments, parties, ledger_entries and
 * recurring_expenses tables.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class MoneyDao_Impl(
  __db: RoomDatabase,
) : MoneyDao {
  /**
   * The database whose connections run every adapter write and every query in this class.
   */
  private val __db: RoomDatabase

  /**
   * Uses INSERT OR IGNORE, so a staff row that breaks a uniqueness constraint is skipped instead
   * of failing the call.
   */
  private val __insertAdapterOfStaff: EntityInsertAdapter<Staff>

  /**
   * Uses INSERT OR ABORT, so a salary payment that breaks a constraint makes the insert throw
   * rather than being skipped or replaced.
   */
  private val __insertAdapterOfSalaryPayment: EntityInsertAdapter<SalaryPayment>

  /**
   * Uses INSERT OR REPLACE, so a row clashing on its id is deleted and the new one written in its
   * place. This is how upsertRecurring edits an expense.
   */
  private val __upsertAdapterOfRecurringExpense: EntityInsertAdapter<RecurringExpense>
  /**
   * Builds the adapters once so that every insert call reuses the same SQL text and binding code.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfStaff = object : EntityInsertAdapter<Staff>() {
      // nullif turns a bound id of 0 into NULL, which lets SQLite choose the id for an integer
      // key. For example, a Staff with id 0 gets the next rowid, while one with id 7 is written as
      // 7.
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `staff` (`id`,`name`,`role`,`monthlySalary`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?)"

      // Positions 1 to 5 follow the column list in createQuery. Reordering either one without the
      // other would put values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: Staff) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.role)
        statement.bindLong(4, entity.monthlySalary)
        statement.bindLong(5, entity.createdAt)
      }
    }
    this.__insertAdapterOfSalaryPayment = object : EntityInsertAdapter<SalaryPayment>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `salary_payments` (`id`,`employee`,`amount`,`periodKey`,`periodLabel`,`source`,`note`,`at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      // Binds all eight values by position, matching the column list in the query above.
      protected override fun bind(statement: SQLiteStatement, entity: SalaryPayment) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.employee)
        statement.bindLong(3, entity.amount)
        statement.bindText(4, entity.periodKey)
        statement.bindText(5, entity.periodLabel)
        statement.bindText(6, entity.source)
        statement.bindText(7, entity.note)
        statement.bindLong(8, entity.at)
      }
    }
    this.__upsertAdapterOfRecurringExpense = object : EntityInsertAdapter<RecurringExpense>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `recurring_expenses` (`id`,`title`,`amount`,`dayOfMonth`,`source`,`category`,`enabled`,`lastPostedYm`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      // Positions 1 to 9 follow the recurring_expenses column list. The Int fields are widened to
      // Long because bindLong is the only integer binder.
      protected override fun bind(statement: SQLiteStatement, entity: RecurringExpense) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindLong(3, entity.amount)
        statement.bindLong(4, entity.dayOfMonth.toLong())
        statement.bindText(5, entity.source)
        statement.bindText(6, entity.category)
        // The Boolean is stored as 1 or 0, and the converter reads any nonzero value back as true.
        // For example, enabled = false is stored as 0.
        val _tmp: Int = if (entity.enabled) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        // lastPostedYm is stored as a plain integer, and the converter narrows it back with toInt.
        statement.bindLong(8, entity.lastPostedYm.toLong())
        statement.bindLong(9, entity.createdAt)
      }
    }
  }

  /**
   * Passing false, true runs the call as a write inside a transaction. The Long returned is
   * whatever insertAndReturnId reports for the row.
   */
  public override suspend fun insertStaff(staff: Staff): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfStaff.insertAndReturnId(_connection, staff)
    _result
  }

  /**
   * Because the adapter's query is OR ABORT, a constraint failure surfaces as an exception from
   * this suspend call.
   */
  public override suspend fun insertSalaryPayment(payment: SalaryPayment): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSalaryPayment.insert(_connection, payment)
  }

  /**
   * Goes through the REPLACE adapter. An expense with id 0 becomes a new row, while a stored id
   * overwrites that row.
   */
  public override suspend fun upsertRecurring(expense: RecurringExpense): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfRecurringExpense.insert(_connection, expense)
  }

  /**
   * Every staff member by name.
   */
  public override fun observeStaff(): Flow<List<Staff>> {
    // Sorted by name so that the UI receives a stable alphabetical list.
    val _sql: String = "SELECT * FROM staff ORDER BY name ASC"
    // The false means no transaction is used. The table array means any write to staff re-runs
    // this block and emits a fresh list.
    return createFlow(__db, false, arrayOf("staff")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The statement is closed in finally even when mapping a row throws.
      try {
        val _result: MutableList<Staff> = mutableListOf()
        // step() returns true while another row is ready, so an empty table yields an empty list.
        while (_stmt.step()) {
          // The converter resolves the column indices by name for each row it maps.
          _result.add(__entityStatementConverter_comBrarirexDataEntitiesStaff(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every salary payment, newest first.
   */
  public override fun observeSalaryPayments(): Flow<List<SalaryPayment>> {
    // Newest payment first by its at timestamp. SQLite leaves the order of equal timestamps
    // unspecified.
    val _sql: String = "SELECT * FROM salary_payments ORDER BY at DESC"
    // Only salary_payments is watched, so writes to other tables do not re-run this query.
    return createFlow(__db, false, arrayOf("salary_payments")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<SalaryPayment> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comBrarirexDataEntitiesSalaryPayment(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * How many salaries of [employee] were paid for [periodKey].
   */
  public override suspend fun countSalaryPayments(employee: String, periodKey: String): Int {
    // COUNT(*) always produces exactly one row. For example, two payments stored for one employee
    // and one periodKey give 2.
    val _sql: String = "SELECT COUNT(*) FROM salary_payments WHERE employee = ? AND periodKey = ?"
    // Passing true, false runs the query as a read-only call outside a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Positions 1 and 2 match the two placeholders in order: employee first, then periodKey.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, employee)
        _argIndex = 2
        _stmt.bindText(_argIndex, periodKey)
        val _result: Int
        // COUNT always returns a row, so the else branch is only a fallback that yields 0.
        if (_stmt.step()) {
          // SQLite returns the count as a 64-bit value, which is narrowed here to the interface's
          // Int.
          _result = _stmt.getLong(0).toInt()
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
   * Every party by name.
   */
  public override fun observeParties(): Flow<List<Party>> {
    // Parties are sorted alphabetically by name.
    val _sql: String = "SELECT * FROM parties ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("parties")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The indices are looked up once before the loop and reused for every row.
        // getColumnIndexOrThrow throws if a column is absent from the result.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<Party> = mutableListOf()
        while (_stmt.step()) {
          val _item: Party
          // Arguments are positional, so their order must match Party's constructor parameters.
          _item = Party(
            _stmt.getLong(_columnIndexOfId), _stmt.getText(_columnIndexOfName), _stmt.getText(_columnIndexOfType),
            _stmt.getText(_columnIndexOfPhone), _stmt.getText(_columnIndexOfNote), _stmt.getLong(_columnIndexOfCreatedAt),
          )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every party-ledger entry, newest first.
   */
  public override fun observeLedgerEntries(): Flow<List<LedgerEntry>> {
    // Ledger entries are listed newest first by at. Only ledger_entries changes trigger a re-read.
    val _sql: String = "SELECT * FROM ledger_entries ORDER BY at DESC"
    return createFlow(__db, false, arrayOf("ledger_entries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The nine column indices are resolved once and then reused for every row.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPartyType: Int = getColumnIndexOrThrow(_stmt, "partyType")
        val _columnIndexOfPartyName: Int = getColumnIndexOrThrow(_stmt, "partyName")
        val _columnIndexOfDebit: Int = getColumnIndexOrThrow(_stmt, "debit")
        val _columnIndexOfCredit: Int = getColumnIndexOrThrow(_stmt, "credit")
        val _columnIndexOfRefType: Int = getColumnIndexOrThrow(_stmt, "refType")
        val _columnIndexOfRefId: Int = getColumnIndexOrThrow(_stmt, "refId")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfAt: Int = getColumnIndexOrThrow(_stmt, "at")
        val _result: MutableList<LedgerEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: LedgerEntry
          // Arguments are passed by position in LedgerEntry's constructor order, which is not the
          // query's column order.
          _item = LedgerEntry(
            _stmt.getLong(_columnIndexOfId), _stmt.getText(_columnIndexOfPartyType), _stmt.getText(_columnIndexOfPartyName),
            _stmt.getLong(_columnIndexOfDebit), _stmt.getLong(_columnIndexOfCredit), _stmt.getText(_columnIndexOfRefType),
            _stmt.getText(_columnIndexOfRefId), _stmt.getText(_columnIndexOfNote), _stmt.getLong(_columnIndexOfAt),
          )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every recurring expense by its day of the month.
   */
  public override fun observeRecurring(): Flow<List<RecurringExpense>> {
    // Sorted by day, then by title within a day. For example, day 5 "Rent" comes before day 5
    // "Water", and both come before day 10.
    val _sql: String = "SELECT * FROM recurring_expenses ORDER BY dayOfMonth ASC, title ASC"
    return createFlow(__db, false, arrayOf("recurring_expenses")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<RecurringExpense> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comBrarirexDataEntitiesRecurringExpense(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A one-shot read with no ORDER BY, so callers get rows in whatever order SQLite returns them.
   */
  public override suspend fun recurringList(): List<RecurringExpense> {
    val _sql: String = "SELECT * FROM recurring_expenses"
    // Runs read-only without a transaction, like countSalaryPayments.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<RecurringExpense> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comBrarirexDataEntitiesRecurringExpense(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Columns are found by name, so this mapping does not depend on the column order of SELECT *.
   */
  private fun __entityStatementConverter_comBrarirexDataEntitiesStaff(statement: SQLiteStatement): Staff {
    val _entity: Staff
    val _columnIndexOfId: Int = getColumnIndexOrThrow(statement, "id")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(statement, "name")
    val _columnIndexOfRole: Int = getColumnIndexOrThrow(statement, "role")
    val _columnIndexOfMonthlySalary: Int = getColumnIndexOrThrow(statement, "monthlySalary")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(statement, "createdAt")
    // getText is used for every text field, so all of them are read as non-null Strings.
    _entity = Staff(
      statement.getLong(_columnIndexOfId), statement.getText(_columnIndexOfName), statement.getText(_columnIndexOfRole),
      statement.getLong(_columnIndexOfMonthlySalary), statement.getLong(_columnIndexOfCreatedAt),
    )
    return _entity
  }

  /**
   * Maps one salary_payments row, locating each of the eight columns by name.
   */
  private fun __entityStatementConverter_comBrarirexDataEntitiesSalaryPayment(statement: SQLiteStatement): SalaryPayment {
    val _entity: SalaryPayment
    val _columnIndexOfId: Int = getColumnIndexOrThrow(statement, "id")
    val _columnIndexOfEmployee: Int = getColumnIndexOrThrow(statement, "employee")
    val _columnIndexOfAmount: Int = getColumnIndexOrThrow(statement, "amount")
    val _columnIndexOfPeriodKey: Int = getColumnIndexOrThrow(statement, "periodKey")
    val _columnIndexOfPeriodLabel: Int = getColumnIndexOrThrow(statement, "periodLabel")
    val _columnIndexOfSource: Int = getColumnIndexOrThrow(statement, "source")
    val _columnIndexOfNote: Int = getColumnIndexOrThrow(statement, "note")
    val _columnIndexOfAt: Int = getColumnIndexOrThrow(statement, "at")
    _entity = SalaryPayment(
      statement.getLong(_columnIndexOfId), statement.getText(_columnIndexOfEmployee), statement.getLong(_columnIndexOfAmount),
      statement.getText(_columnIndexOfPeriodKey), statement.getText(_columnIndexOfPeriodLabel),
      statement.getText(_columnIndexOfSource), statement.getText(_columnIndexOfNote), statement.getLong(_columnIndexOfAt),
    )
    return _entity
  }

  /**
   * Maps one recurring_expenses row and converts the integer columns back to Int and Boolean.
   */
  private fun __entityStatementConverter_comBrarirexDataEntitiesRecurringExpense(statement: SQLiteStatement): RecurringExpense {
    val _entity: RecurringExpense
    val _columnIndexOfId: Int = getColumnIndexOrThrow(statement, "id")
    val _columnIndexOfTitle: Int = getColumnIndexOrThrow(statement, "title")
    val _columnIndexOfAmount: Int = getColumnIndexOrThrow(statement, "amount")
    val _columnIndexOfDayOfMonth: Int = getColumnIndexOrThrow(statement, "dayOfMonth")
    val _columnIndexOfSource: Int = getColumnIndexOrThrow(statement, "source")
    val _columnIndexOfCategory: Int = getColumnIndexOrThrow(statement, "category")
    val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(statement, "enabled")
    val _columnIndexOfLastPostedYm: Int = getColumnIndexOrThrow(statement, "lastPostedYm")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(statement, "createdAt")
    // enabled becomes true for any nonzero stored value. dayOfMonth and lastPostedYm are narrowed
    // from Long to Int.
    _entity = RecurringExpense(
      statement.getLong(_columnIndexOfId), statement.getText(_columnIndexOfTitle), statement.getLong(_columnIndexOfAmount),
      statement.getLong(_columnIndexOfDayOfMonth).toInt(), statement.getText(_columnIndexOfSource),
      statement.getText(_columnIndexOfCategory), statement.getLong(_columnIndexOfEnabled).toInt() != 0,
      statement.getLong(_columnIndexOfLastPostedYm).toInt(), statement.getLong(_columnIndexOfCreatedAt),
    )
    return _entity
  }

  /**
   * An empty list means this DAO needs no registered type converters.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
