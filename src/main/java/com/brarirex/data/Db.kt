package com.brarirex.data

import androidx.room.RoomDatabase
import com.brarirex.data.dao.AttendanceDao
import com.brarirex.data.dao.AuditDao
import com.brarirex.data.dao.CoreDao
import com.brarirex.data.dao.CuttingRecordDao
import com.brarirex.data.dao.DashboardDao
import com.brarirex.data.dao.DomainEventDao
import com.brarirex.data.dao.FinishedStockDao
import com.brarirex.data.dao.JournalDao
import com.brarirex.data.dao.LanDao
import com.brarirex.data.dao.OrderDao
import com.brarirex.data.dao.QcRecordDao
import com.brarirex.data.dao.SewingAssignmentDao
import com.brarirex.data.dao.SupplierDao
import com.brarirex.data.dao.SyncRequestDao
import com.brarirex.data.dao.TailorWageDao

/** The workshop ledger: one Room database, its DAOs grouped by the area that uses them. */
abstract class Db : RoomDatabase() {
    // region core
    abstract fun syncRequestDao(): SyncRequestDao
    abstract fun attendanceDao(): AttendanceDao
    abstract fun sewingAssignmentDao(): SewingAssignmentDao
    abstract fun tailorWageDao(): TailorWageDao
    abstract fun auditDao(): AuditDao
    abstract fun domainEventDao(): DomainEventDao
    abstract fun coreDao(): CoreDao
    // endregion core

    // region dashboard
    abstract fun dashboardDao(): DashboardDao
    // endregion dashboard

    // region orders
    abstract fun orderDao(): OrderDao
    abstract fun cuttingRecordDao(): CuttingRecordDao
    abstract fun qcRecordDao(): QcRecordDao
    abstract fun orderBookDao(): com.brarirex.data.dao.OrderBookDao
    // endregion orders

    // region stock
    abstract fun finishedStockDao(): FinishedStockDao
    abstract fun stockDao(): com.brarirex.data.dao.StockDao
    // endregion stock

    // region money
    abstract fun journalDao(): JournalDao
    abstract fun supplierDao(): SupplierDao
    abstract fun moneyDao(): com.brarirex.data.dao.MoneyDao
    // endregion money

    // region lan
    abstract fun lanDao(): LanDao
    // endregion lan
}
