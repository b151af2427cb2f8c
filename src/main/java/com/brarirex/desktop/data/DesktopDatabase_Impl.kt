/*
 * Supplies the Room runtime pieces behind DesktopDatabase: the open delegate, an invalidation
 * tracker over the ledger's tables, a map of the type converters each DAO needs, and one lazily
 * built implementation per DAO accessor. The open delegate is handed this instance and calls back
 * into initInvalidationTracker with the connection it opened. No auto-migrations are declared, so
 * every schema step has to arrive as an explicit Migration on the builder, as openDatabase in
 * DesktopLedger supplies from SCHEMA_STEPS. Each DAO implementation is created from this database
 * on first request and reused after that.
 */
package com.brarirex.desktop.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import com.brarirex.data.dao.AttendanceDao
import com.brarirex.data.dao.AttendanceDao_Impl
import com.brarirex.data.dao.AuditDao
import com.brarirex.data.dao.AuditDao_Impl
import com.brarirex.data.dao.CoreDao
import com.brarirex.data.dao.CoreDao_Impl
import com.brarirex.data.dao.CuttingRecordDao
import com.brarirex.data.dao.CuttingRecordDao_Impl
import com.brarirex.data.dao.DashboardDao
import com.brarirex.data.dao.DashboardDao_Impl
import com.brarirex.data.dao.DomainEventDao
import com.brarirex.data.dao.DomainEventDao_Impl
import com.brarirex.data.dao.FinishedStockDao
import com.brarirex.data.dao.FinishedStockDao_Impl
import com.brarirex.data.dao.JournalDao
import com.brarirex.data.dao.JournalDao_Impl
import com.brarirex.data.dao.LanDao
import com.brarirex.data.dao.LanDao_Impl
import com.brarirex.data.dao.OrderDao
import com.brarirex.data.dao.OrderDao_Impl
import com.brarirex.data.dao.QcRecordDao
import com.brarirex.data.dao.QcRecordDao_Impl
import com.brarirex.data.dao.SewingAssignmentDao
import com.brarirex.data.dao.SewingAssignmentDao_Impl
import com.brarirex.data.dao.SupplierDao
import com.brarirex.data.dao.SupplierDao_Impl
import com.brarirex.data.dao.SyncRequestDao
import com.brarirex.data.dao.SyncRequestDao_Impl
import com.brarirex.data.dao.TailorWageDao
import com.brarirex.data.dao.TailorWageDao_Impl
import kotlin.reflect.KClass

@Suppress("RedundantVisibilityModifier", "PropertyName")
public class DesktopDatabase_Impl : DesktopDatabase() {
  /**
   * The delegate declares the ledger's schema version (see LEDGER_VERSION) and is given this
   * instance so it can reach initInvalidationTracker below.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate = DesktopDatabaseOpenDelegate(this)

  /** RoomDatabase.internalInitInvalidationTracker is protected; the open delegate calls it here. */
  internal fun initInvalidationTracker(connection: SQLiteConnection) {
    internalInitInvalidationTracker(connection)
  }

  /**
   * Only the tables named here are watched: a write to any of them marks it changed, and
   * observable queries that read it run again. A table added to the schema but left out of this
   * list would never wake its observers. The names must match the SQL table names exactly,
   * including the capitalised OrderCounter, WorkCost and GarmentDesign.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Both maps stay empty: no table is given a shadow table and no view is mapped to the tables
    // it reads, so only the plain table names below are tracked.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // The 46 table names follow as varargs after the two maps.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables,
        "orders", "OrderCounter", "finance_transactions", "fabric_types", "fabric_colors",
        "sizes", "tailors", "inspectors", "design_items", "customers", "WorkCost",
        "GarmentDesign", "customer_installments", "recurring_expenses", "customer_payments",
        "tailor_wages", "order_stage_logs", "order_fabrics", "sewing_assignments",
        "order_work_items", "material_stock", "purchase_invoices", "purchase_items",
        "finished_stock", "finished_sales", "supplier_ledger", "customer_measurements",
        "stock_movements", "cutting_records", "qc_records", "attendance", "parties",
        "ledger_entries", "documents", "staff", "journal_entries", "journal_lines",
        "audit_log", "domain_events", "salary_payments", "break_times", "sync_requests",
        "lan_devices", "lan_commands", "lan_hub", "order_photos")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports needing, which
   * Room reads when the database is built. CoreDao, DashboardDao, OrderBookDao, StockDao and
   * MoneyDao have no entry, so nothing is required for them through this map.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(SyncRequestDao::class, SyncRequestDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AttendanceDao::class, AttendanceDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SewingAssignmentDao::class, SewingAssignmentDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TailorWageDao::class, TailorWageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AuditDao::class, AuditDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DomainEventDao::class, DomainEventDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OrderDao::class, OrderDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CuttingRecordDao::class, CuttingRecordDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(QcRecordDao::class, QcRecordDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FinishedStockDao::class, FinishedStockDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(JournalDao::class, JournalDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SupplierDao::class, SupplierDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LanDao::class, LanDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * An empty set: there are no auto-migration spec classes to supply.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list whatever specs are passed, so Room performs no automatic schema steps.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  // region core
  private val _syncRequestDao: Lazy<SyncRequestDao> = lazy { SyncRequestDao_Impl(this) }
  /**
   * Each accessor returns the value of its Lazy. The first call builds the implementation with
   * this database, and later calls return that same instance. Kotlin's default lazy is
   * synchronized, so two threads asking at once still share one instance.
   */
  public override fun syncRequestDao(): SyncRequestDao = _syncRequestDao.value
  private val _attendanceDao: Lazy<AttendanceDao> = lazy { AttendanceDao_Impl(this) }
  public override fun attendanceDao(): AttendanceDao = _attendanceDao.value
  private val _sewingAssignmentDao: Lazy<SewingAssignmentDao> = lazy { SewingAssignmentDao_Impl(this) }
  public override fun sewingAssignmentDao(): SewingAssignmentDao = _sewingAssignmentDao.value
  private val _tailorWageDao: Lazy<TailorWageDao> = lazy { TailorWageDao_Impl(this) }
  public override fun tailorWageDao(): TailorWageDao = _tailorWageDao.value
  private val _auditDao: Lazy<AuditDao> = lazy { AuditDao_Impl(this) }
  public override fun auditDao(): AuditDao = _auditDao.value
  private val _domainEventDao: Lazy<DomainEventDao> = lazy { DomainEventDao_Impl(this) }
  public override fun domainEventDao(): DomainEventDao = _domainEventDao.value
  private val _coreDao: Lazy<CoreDao> = lazy { CoreDao_Impl(this) }
  public override fun coreDao(): CoreDao = _coreDao.value
  // endregion core

  // region dashboard
  private val _dashboardDao: Lazy<DashboardDao> = lazy { DashboardDao_Impl(this) }
  /**
   * Built only when first requested, like the rest, so a session that never asks for it never
   * constructs it.
   */
  public override fun dashboardDao(): DashboardDao = _dashboardDao.value
  // endregion dashboard

  // region orders
  private val _orderDao: Lazy<OrderDao> = lazy { OrderDao_Impl(this) }
  public override fun orderDao(): OrderDao = _orderDao.value
  private val _cuttingRecordDao: Lazy<CuttingRecordDao> = lazy { CuttingRecordDao_Impl(this) }
  public override fun cuttingRecordDao(): CuttingRecordDao = _cuttingRecordDao.value
  private val _qcRecordDao: Lazy<QcRecordDao> = lazy { QcRecordDao_Impl(this) }
  public override fun qcRecordDao(): QcRecordDao = _qcRecordDao.value
  /**
   * Named by full package path instead of an import, as StockDao and MoneyDao are below; otherwise
   * it follows the same lazy pattern.
   */
  private val _orderBookDao: Lazy<com.brarirex.data.dao.OrderBookDao> = lazy { com.brarirex.data.dao.OrderBookDao_Impl(this) }
  public override fun orderBookDao(): com.brarirex.data.dao.OrderBookDao = _orderBookDao.value
  // endregion orders

  // region stock
  private val _finishedStockDao: Lazy<FinishedStockDao> = lazy { FinishedStockDao_Impl(this) }
  public override fun finishedStockDao(): FinishedStockDao = _finishedStockDao.value
  private val _stockDao: Lazy<com.brarirex.data.dao.StockDao> = lazy { com.brarirex.data.dao.StockDao_Impl(this) }
  public override fun stockDao(): com.brarirex.data.dao.StockDao = _stockDao.value
  // endregion stock

  // region money
  private val _journalDao: Lazy<JournalDao> = lazy { JournalDao_Impl(this) }
  public override fun journalDao(): JournalDao = _journalDao.value
  private val _supplierDao: Lazy<SupplierDao> = lazy { SupplierDao_Impl(this) }
  public override fun supplierDao(): SupplierDao = _supplierDao.value
  private val _moneyDao: Lazy<com.brarirex.data.dao.MoneyDao> = lazy { com.brarirex.data.dao.MoneyDao_Impl(this) }
  public override fun moneyDao(): com.brarirex.data.dao.MoneyDao = _moneyDao.value
  // endregion money

  // region backup
  // endregion backup

  // region lan
  private val _lanDao: Lazy<LanDao> = lazy { LanDao_Impl(this) }
  /**
   * The last accessor; the backup region above and the auth region below hold no DAO.
   */
  public override fun lanDao(): LanDao = _lanDao.value
  // endregion lan

  // region auth
  // endregion auth
}
