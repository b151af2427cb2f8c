/*
 * Describes the desktop database's whole SQLite schema to Room through one RoomOpenDelegate, so
 * Room can build, wipe and check it. On a brand-new file Room calls createAllTables and then
 * onCreate. It calls dropAllTables when it must discard existing data, onPreMigrate and
 * onPostMigrate around migrations, onValidateSchema to compare each table on disk with the
 * expected shape, and onOpen on every opened connection. The CREATE statements, the DROP list and
 * the TableInfo expectations cover the same forty-six tables, so they must change together with
 * the version and hashes passed to the constructor. No table declares a foreign key, so links such
 * as orderId are kept by callers, not by SQLite.
 */
package com.brarirex.desktop.data

import androidx.room.RoomOpenDelegate
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

/**
 * Silences naming, projection, visibility, cast and removal warnings that the underscore-prefixed
 * locals and the overridden Room API would otherwise raise. It has no effect on what runs.
 */
@Suppress("ClassName", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier",
    "UNCHECKED_CAST", "LocalVariableName", "REMOVAL")
/**
 * Room treats 67 as the schema version and compares it with the version stored in the database
 * file to choose between creating, migrating or simply opening. The first string is the identity
 * hash that createAllTables writes into room_master_table. The second is passed as the legacy
 * identity hash. The database reference is read only in onOpen, where each new connection is
 * handed to its invalidation tracker.
 */
public class DesktopDatabaseOpenDelegate(private val database: DesktopDatabase_Impl) : RoomOpenDelegate(67,
    "5a486433458cb92a68266169ec82f170", "58c77054f7d4fe9273ddc597e5e703f8") {
  /**
   * Builds every table and index on a database that has no schema yet, then stamps the identity
   * hash as the last step. Each statement uses IF NOT EXISTS, so running it over tables that
   * already exist leaves them and their rows as they are, even if their columns differ from these
   * definitions; only onValidateSchema would notice such drift. Every column list, NOT NULL flag,
   * default and index here must agree with the matching TableInfo expectation in onValidateSchema,
   * or a freshly created file would fail its own check.
   */
  public override fun createAllTables(connection: SQLiteConnection) {
    // The primary key is TEXT, so every insert must supply an id; SQLite does not generate one.
    // Several NOT NULL columns carry defaults ('NEW', 'CREDIT', '' and 0). These let an insert
    // that omits them succeed, and they let ALTER TABLE ADD COLUMN fill existing rows, because
    // SQLite refuses to add a NOT NULL column without a non-null default to a populated table.
    // assignedTailor and assignedInspector are the only nullable columns, and no index is
    // declared, so a lookup by orderCode or status scans the whole table.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `orders` (`id` TEXT NOT NULL, `orderCode` TEXT NOT NULL, `shortCode` TEXT NOT NULL, `designTitle` TEXT NOT NULL, `qty` INTEGER NOT NULL, `fabricType` TEXT NOT NULL, `fabricColor` TEXT NOT NULL, `size` TEXT NOT NULL, `fabricUnit` TEXT NOT NULL, `fabricAmount` REAL NOT NULL, `fabricSource` TEXT NOT NULL DEFAULT 'NEW', `fabricPrice` INTEGER NOT NULL, `workCost` INTEGER NOT NULL, `workCostSource` TEXT NOT NULL DEFAULT 'CREDIT', `workCostPayee` TEXT NOT NULL DEFAULT '', `sewingCost` INTEGER NOT NULL DEFAULT 0, `agreedPrice` INTEGER NOT NULL DEFAULT 0, `customerName` TEXT NOT NULL, `customerPhone` TEXT NOT NULL, `status` TEXT NOT NULL, `assignedTailor` TEXT, `assignedInspector` TEXT, `underSewCount` INTEGER NOT NULL, `doneSewCount` INTEGER NOT NULL, `deliveredQty` INTEGER NOT NULL DEFAULT 0, `reviewQty` INTEGER NOT NULL DEFAULT 0, `storedQty` INTEGER NOT NULL DEFAULT 0, `storedCost` INTEGER NOT NULL DEFAULT 0, `reviewed` INTEGER NOT NULL, `materialsConsumed` INTEGER NOT NULL DEFAULT 0, `stageChangedAt` INTEGER NOT NULL DEFAULT 0, `dueDate` INTEGER NOT NULL DEFAULT 0, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // A plain INTEGER primary key without AUTOINCREMENT, so the caller chooses the id. Nothing
        // in createAllTables or onCreate inserts a starting row, so on a new database this table
        // is empty until some other code writes to it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `OrderCounter` (`id` INTEGER NOT NULL, `nextNumber` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Only orderId may be NULL here, so a transaction can be stored without any order;
        // category falls back to an empty string when omitted. The TEXT id is caller-supplied,
        // unlike the integer ids of most other tables.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `finance_transactions` (`id` TEXT NOT NULL, `orderId` TEXT, `type` TEXT NOT NULL, `source` TEXT NOT NULL, `amount` INTEGER NOT NULL, `note` TEXT NOT NULL, `category` TEXT NOT NULL DEFAULT '', `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // With AUTOINCREMENT, SQLite hands out ids that are never reused, even after the highest
        // row is deleted. It keeps the last issued value in its internal sqlite_sequence table,
        // which dropAllTables does not touch.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `fabric_types` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `season` TEXT NOT NULL DEFAULT '')")
        // The unique index makes a second row with the same title fail with a constraint error.
        // Comparison uses SQLite's default BINARY collation, so it is exact and case-sensitive:
        // "Silk" and "silk" can both be stored, but "Silk" twice cannot.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_fabric_types_title` ON `fabric_types` (`title`)")
        // hex is nullable, so a colour may be saved without a code, and no default is declared for
        // it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `fabric_colors` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `hex` TEXT)")
        // Enforces one row per colour title, with the same exact, case-sensitive matching as the
        // fabric type titles.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_fabric_colors_title` ON `fabric_colors` (`title`)")
        // Holds only an auto-assigned id and a title; orders store the size as text in their own
        // size column rather than by this id.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sizes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL)")
        // A duplicate size title is rejected, so callers that add sizes must either check first or
        // handle the constraint failure.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sizes_title` ON `sizes` (`title`)")
        // Tailors are unique by code, not by name: two tailors may share a name but never a code.
        // phone may be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tailors` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `code` TEXT NOT NULL, `name` TEXT NOT NULL, `phone` TEXT)")
        // Inserting a tailor whose code already exists fails unless the insert uses a conflict
        // strategy that replaces or ignores.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_tailors_code` ON `tailors` (`code`)")
        // Same shape as tailors: unique code, required name, optional phone.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `inspectors` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `code` TEXT NOT NULL, `name` TEXT NOT NULL, `phone` TEXT)")
        // Inspector codes are unique only among inspectors; the same code may also appear in the
        // tailors table, since no index spans both.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_inspectors_code` ON `inspectors` (`code`)")
        // Only title is unique; code and category default to empty strings and may repeat, so many
        // items may share an empty code.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `design_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `code` TEXT NOT NULL DEFAULT '', `category` TEXT NOT NULL DEFAULT '')")
        // A duplicate title raises a constraint error, even when the code or category differ.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_design_items_title` ON `design_items` (`title`)")
        // Customers are unique by name, so two different people with identical names cannot both
        // be stored. phone may be NULL, and address defaults to an empty string.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `customers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `phone` TEXT, `address` TEXT NOT NULL DEFAULT '')")
        // Installments and customer payments refer to customers by the name text, so this
        // uniqueness is what keeps such a name pointing at a single customer row.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_customers_name` ON `customers` (`name`)")
        // A catalogue of work titles with an INTEGER price each. Prices in this schema are
        // INTEGER, except avgPrice in material_stock, which is REAL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `WorkCost` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `price` INTEGER NOT NULL)")
        // One price per title: a second row with the same title is rejected.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_WorkCost_title` ON `WorkCost` (`title`)")
        // The smallest table here: an auto id and a title, unique through the next index.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `GarmentDesign` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL)")
        // Rejects duplicate design titles with the exact, case-sensitive matching of SQLite's
        // default collation.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_GarmentDesign_title` ON `GarmentDesign` (`title`)")
        // Links to a customer by the customerName text rather than by customers.id, and no
        // constraint ties the two, so renaming a customer does not update these rows. dueDate is
        // NOT NULL with no default, so every insert must supply it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `customer_installments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `customerName` TEXT NOT NULL, `amount` INTEGER NOT NULL, `dueDate` INTEGER NOT NULL, `note` TEXT NOT NULL DEFAULT '', `createdAt` INTEGER NOT NULL)")
        // Non-unique, so one customer may have any number of installments.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_customer_installments_customerName` ON `customer_installments` (`customerName`)")
        // A separate single-column index on dueDate, also non-unique, so several installments may
        // fall on the same date.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_customer_installments_dueDate` ON `customer_installments` (`dueDate`)")
        // enabled defaults to 1 and lastPostedYm to 0, so an insert that omits them gets those
        // values. dayOfMonth has no CHECK constraint, so SQLite accepts any integer there. No
        // index is declared on this table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `recurring_expenses` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `amount` INTEGER NOT NULL, `dayOfMonth` INTEGER NOT NULL, `source` TEXT NOT NULL, `category` TEXT NOT NULL DEFAULT '', `enabled` INTEGER NOT NULL DEFAULT 1, `lastPostedYm` INTEGER NOT NULL DEFAULT 0, `createdAt` INTEGER NOT NULL)")
        // Unlike finance_transactions, orderId here is NOT NULL, so every customer payment must
        // name an order. note has no default and must always be supplied, even if empty.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `customer_payments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderId` TEXT NOT NULL, `customerName` TEXT NOT NULL, `amount` INTEGER NOT NULL, `source` TEXT NOT NULL, `note` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)")
        // Non-unique, so one order may collect any number of payments.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_customer_payments_orderId` ON `customer_payments` (`orderId`)")
        // settled is a required INTEGER while settledAt is nullable, so a row can record the flag
        // without a time. assignmentId defaults to 0 when omitted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tailor_wages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderId` TEXT NOT NULL, `orderCode` TEXT NOT NULL, `tailorLabel` TEXT NOT NULL, `amount` INTEGER NOT NULL, `assignmentId` INTEGER NOT NULL DEFAULT 0, `settled` INTEGER NOT NULL, `settledAt` INTEGER, `createdAt` INTEGER NOT NULL)")
        // Lets wage rows be found per order without scanning the table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_tailor_wages_orderId` ON `tailor_wages` (`orderId`)")
        // Each row records a move from one status text to another together with a time in at. user
        // and role default to empty strings, so rows inserted without them still satisfy NOT NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `order_stage_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderId` TEXT NOT NULL, `orderCode` TEXT NOT NULL, `fromStatus` TEXT NOT NULL, `toStatus` TEXT NOT NULL, `at` INTEGER NOT NULL, `user` TEXT NOT NULL DEFAULT '', `role` TEXT NOT NULL DEFAULT '')")
        // Non-unique, so any number of stage changes can be stored per order.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_order_stage_logs_orderId` ON `order_stage_logs` (`orderId`)")
        // Stores fabric lines per order, separate from the single fabric columns on orders itself.
        // amount is REAL while price is INTEGER, so fractional amounts are kept but prices are
        // whole numbers.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `order_fabrics` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderId` TEXT NOT NULL, `fabricType` TEXT NOT NULL, `fabricColor` TEXT NOT NULL, `fabricUnit` TEXT NOT NULL, `amount` REAL NOT NULL, `price` INTEGER NOT NULL, `source` TEXT NOT NULL)")
        // Indexed by orderId so all fabric lines of one order can be read together.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_order_fabrics_orderId` ON `order_fabrics` (`orderId`)")
        // doneAt is nullable and quality defaults to an empty string. qty and unitWage are
        // required integers with no range constraint.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sewing_assignments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderId` TEXT NOT NULL, `orderCode` TEXT NOT NULL, `tailorLabel` TEXT NOT NULL, `qty` INTEGER NOT NULL, `unitWage` INTEGER NOT NULL, `status` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `doneAt` INTEGER, `quality` TEXT NOT NULL DEFAULT '')")
        // Non-unique, so several assignments may belong to one order.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sewing_assignments_orderId` ON `sewing_assignments` (`orderId`)")
        // Per-order work lines with a title and an INTEGER price; titles are free text here, not a
        // reference to WorkCost rows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `order_work_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderId` TEXT NOT NULL, `title` TEXT NOT NULL, `price` INTEGER NOT NULL)")
        // Non-unique per order, matching the one-order-to-many-items shape.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_order_work_items_orderId` ON `order_work_items` (`orderId`)")
        // amount, avgPrice and minLevel are REAL, so stock levels can hold fractions. avgPrice and
        // minLevel default to 0, while amount and updatedAt must be supplied.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `material_stock` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `unit` TEXT NOT NULL, `amount` REAL NOT NULL, `avgPrice` REAL NOT NULL DEFAULT 0, `minLevel` REAL NOT NULL DEFAULT 0, `updatedAt` INTEGER NOT NULL)")
        // Uniqueness covers the pair (name, unit). For example, ("thread", "kg") and ("thread",
        // "roll") can both exist, but a second ("thread", "kg") fails.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_material_stock_name_unit` ON `material_stock` (`name`, `unit`)")
        // Invoices have a caller-supplied TEXT id. code has no unique index, so SQLite does not
        // stop two invoices from sharing a code.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `purchase_invoices` (`id` TEXT NOT NULL, `code` TEXT NOT NULL, `supplier` TEXT NOT NULL, `note` TEXT NOT NULL, `total` INTEGER NOT NULL, `paySource` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // invoiceId is TEXT to match purchase_invoices.id, but no foreign key links them, so
        // deleting an invoice leaves its items in place unless callers remove them. qty is REAL,
        // while unitPrice and total are INTEGER, and perPack defaults to 0.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `purchase_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `invoiceId` TEXT NOT NULL, `name` TEXT NOT NULL, `unit` TEXT NOT NULL, `qty` REAL NOT NULL, `unitPrice` INTEGER NOT NULL, `total` INTEGER NOT NULL, `perPack` INTEGER NOT NULL DEFAULT 0)")
        // Speeds up reading all items of one invoice.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_purchase_items_invoiceId` ON `purchase_items` (`invoiceId`)")
        // qty, avgCost and totalValue are INTEGER; avgCost, totalValue and photoFile have
        // defaults, so an insert may omit them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `finished_stock` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `size` TEXT NOT NULL, `qty` INTEGER NOT NULL, `avgCost` INTEGER NOT NULL DEFAULT 0, `totalValue` INTEGER NOT NULL DEFAULT 0, `photoFile` TEXT NOT NULL DEFAULT '', `updatedAt` INTEGER NOT NULL)")
        // One stock row per (name, size) pair, so adding to existing stock must update that row
        // rather than insert a second one.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_finished_stock_name_size` ON `finished_stock` (`name`, `size`)")
        // Sales use a caller-supplied TEXT id. discount and returnedQty default to 0, and no index
        // exists, so lookups by code or customerName scan the table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `finished_sales` (`id` TEXT NOT NULL, `code` TEXT NOT NULL, `productName` TEXT NOT NULL, `size` TEXT NOT NULL, `qty` INTEGER NOT NULL, `unitPrice` INTEGER NOT NULL, `total` INTEGER NOT NULL, `cost` INTEGER NOT NULL, `customerName` TEXT NOT NULL, `discount` INTEGER NOT NULL DEFAULT 0, `returnedQty` INTEGER NOT NULL DEFAULT 0, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Supplier entries keyed by TEXT id; type is free text with no CHECK constraint limiting
        // its values.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `supplier_ledger` (`id` TEXT NOT NULL, `supplier` TEXT NOT NULL, `amount` INTEGER NOT NULL, `type` TEXT NOT NULL, `note` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Non-unique, so many ledger rows can share a supplier name.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_supplier_ledger_supplier` ON `supplier_ledger` (`supplier`)")
        // Unlike installments and payments, measurements point at a customer by the INTEGER
        // customerId, matching the type of customers.id. Any number of label/value pairs may exist
        // per customer, since nothing makes label unique.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `customer_measurements` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `customerId` INTEGER NOT NULL, `label` TEXT NOT NULL, `value` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL)")
        // Lets all measurements for one customer be read without a full scan.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_customer_measurements_customerId` ON `customer_measurements` (`customerId`)")
        // delta is REAL, so each movement can carry a signed, fractional change. reason and note
        // are required text with no defaults.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `stock_movements` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `unit` TEXT NOT NULL, `delta` REAL NOT NULL, `reason` TEXT NOT NULL, `note` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)")
        // Indexed on name alone, not on (name, unit), so a filter by both uses this index for name
        // and then checks unit row by row.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_stock_movements_name` ON `stock_movements` (`name`)")
        // Cutting records have a TEXT id supplied by the caller; waste is stored as TEXT, not as a
        // number.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cutting_records` (`id` TEXT NOT NULL, `orderId` TEXT NOT NULL, `orderCode` TEXT NOT NULL, `cutter` TEXT NOT NULL, `pieces` INTEGER NOT NULL, `waste` TEXT NOT NULL, `note` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Non-unique, so an order can have several cutting records.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_cutting_records_orderId` ON `cutting_records` (`orderId`)")
        // tailor defaults to an empty string, so rows inserted without it still pass NOT NULL.
        // result and problem are required text.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `qc_records` (`id` TEXT NOT NULL, `orderId` TEXT NOT NULL, `orderCode` TEXT NOT NULL, `inspector` TEXT NOT NULL, `result` TEXT NOT NULL, `problem` TEXT NOT NULL, `note` TEXT NOT NULL, `tailor` TEXT NOT NULL DEFAULT '', `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Lets QC records be read per order.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_qc_records_orderId` ON `qc_records` (`orderId`)")
        // checkOut is nullable while checkIn is required, so an open attendance row has a check-in
        // and a NULL check-out.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `attendance` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `employee` TEXT NOT NULL, `checkIn` INTEGER NOT NULL, `checkOut` INTEGER, `createdAt` INTEGER NOT NULL)")
        // Non-unique index on the employee text, so an employee may have many attendance rows.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_attendance_employee` ON `attendance` (`employee`)")
        // All of name, type, phone and note are NOT NULL with no defaults, so each insert must
        // supply them, even as empty strings.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `parties` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `phone` TEXT NOT NULL, `note` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)")
        // Uniqueness is on the pair (type, name). For example, the same name may exist once under
        // two different types, but twice under one type is rejected.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_parties_type_name` ON `parties` (`type`, `name`)")
        // Each entry holds separate debit and credit integers plus a free-form refType and refId
        // pointing at the source record. Nothing enforces that one of the two amounts is zero.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ledger_entries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `partyType` TEXT NOT NULL, `partyName` TEXT NOT NULL, `debit` INTEGER NOT NULL, `credit` INTEGER NOT NULL, `refType` TEXT NOT NULL, `refId` TEXT NOT NULL, `note` TEXT NOT NULL, `at` INTEGER NOT NULL)")
        // Column order matters: this index serves filters on partyType alone or on partyType with
        // partyName, but not on partyName alone.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_ledger_entries_partyType_partyName` ON `ledger_entries` (`partyType`, `partyName`)")
        // number is required text, and at is a required integer time.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `documents` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT NOT NULL, `type` TEXT NOT NULL, `partyName` TEXT NOT NULL, `amount` INTEGER NOT NULL, `refId` TEXT NOT NULL, `note` TEXT NOT NULL, `at` INTEGER NOT NULL)")
        // Document numbers must be unique across all types, so two documents of different types
        // still cannot share a number.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_documents_number` ON `documents` (`number`)")
        // Non-unique index for listing documents of one type.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_documents_type` ON `documents` (`type`)")
        // monthlySalary defaults to 0 when omitted, and role is required free text.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `staff` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `role` TEXT NOT NULL, `monthlySalary` INTEGER NOT NULL DEFAULT 0, `createdAt` INTEGER NOT NULL)")
        // Staff names are unique, so a second person with the same name is rejected.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_staff_name` ON `staff` (`name`)")
        // Entry headers only; their lines live in journal_lines and point back through entryId.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `journal_entries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `memo` TEXT NOT NULL, `refType` TEXT NOT NULL, `refId` TEXT NOT NULL, `at` INTEGER NOT NULL)")
        // entryId is INTEGER to match journal_entries.id, but no foreign key ties them. Nothing
        // here checks that debits and credits of an entry balance.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `journal_lines` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `entryId` INTEGER NOT NULL, `account` TEXT NOT NULL, `debit` INTEGER NOT NULL, `credit` INTEGER NOT NULL)")
        // Lets all lines of one entry be read together.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_journal_lines_entryId` ON `journal_lines` (`entryId`)")
        // A separate index for reading lines per account.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_journal_lines_account` ON `journal_lines` (`account`)")
        // Every column is required, with no defaults.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `audit_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user` TEXT NOT NULL, `role` TEXT NOT NULL, `action` TEXT NOT NULL, `detail` TEXT NOT NULL, `at` INTEGER NOT NULL)")
        // Indexed by time so recent entries can be read in order without sorting the whole table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_audit_log_at` ON `audit_log` (`at`)")
        // processedAt is the only nullable column, so an event row starts with it NULL until
        // something sets it. payload is required text.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `domain_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `aggregate` TEXT NOT NULL, `aggregateId` TEXT NOT NULL, `payload` TEXT NOT NULL, `user` TEXT NOT NULL, `role` TEXT NOT NULL, `at` INTEGER NOT NULL, `processedAt` INTEGER)")
        // Index on the event time.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_domain_events_at` ON `domain_events` (`at`)")
        // Indexes processedAt, so lookups for rows where it is or is not NULL can use the index.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_domain_events_processedAt` ON `domain_events` (`processedAt`)")
        // Composite index serving lookups by aggregate alone or by (aggregate, aggregateId), but
        // not by aggregateId alone.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_domain_events_aggregate_aggregateId` ON `domain_events` (`aggregate`, `aggregateId`)")
        // periodKey and periodLabel are both required text; nothing makes (employee, periodKey)
        // unique, so two payments for the same period can both be stored.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `salary_payments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `employee` TEXT NOT NULL, `amount` INTEGER NOT NULL, `periodKey` TEXT NOT NULL, `periodLabel` TEXT NOT NULL, `source` TEXT NOT NULL, `note` TEXT NOT NULL, `at` INTEGER NOT NULL)")
        // Non-unique, one employee to many payments.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_salary_payments_employee` ON `salary_payments` (`employee`)")
        // Separate index on the payment time.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_salary_payments_at` ON `salary_payments` (`at`)")
        // hour and minute are plain INTEGERs with no CHECK constraint, so SQLite accepts values
        // such as 25 or -1. No index is declared.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `break_times` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `hour` INTEGER NOT NULL, `minute` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)")
        // clientKey, clientAt, receivedAt, deviceId and decidedAt are nullable, while decidedNote
        // is required even before a decision. protocol defaults to 1 when omitted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sync_requests` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceName` TEXT NOT NULL, `worker` TEXT NOT NULL, `type` TEXT NOT NULL, `summary` TEXT NOT NULL, `refId` INTEGER NOT NULL, `amount` INTEGER NOT NULL, `note` TEXT NOT NULL, `status` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `decidedAt` INTEGER, `decidedNote` TEXT NOT NULL, `clientKey` TEXT, `clientAt` INTEGER, `receivedAt` INTEGER, `deviceId` TEXT, `protocol` INTEGER NOT NULL DEFAULT 1)")
        // Non-unique index for filtering requests by status.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sync_requests_status` ON `sync_requests` (`status`)")
        // Unique but on a nullable column: SQLite treats NULLs as distinct in unique indexes, so
        // any number of rows may have a NULL clientKey, while two rows with the same non-NULL key
        // are rejected.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sync_requests_clientKey` ON `sync_requests` (`clientKey`)")
        // The primary key is the TEXT deviceId, not an integer id. lastSeenAt and revokedAt are
        // nullable, while platform, personLabel, lastIp and appVersion default to empty strings.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `lan_devices` (`deviceId` TEXT NOT NULL, `name` TEXT NOT NULL, `platform` TEXT NOT NULL DEFAULT '', `role` TEXT NOT NULL, `personLabel` TEXT NOT NULL DEFAULT '', `keyB64` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `lastSeenAt` INTEGER, `lastIp` TEXT NOT NULL DEFAULT '', `appVersion` TEXT NOT NULL DEFAULT '', `revokedAt` INTEGER, PRIMARY KEY(`deviceId`))")
        // Keyed by clientKey, so a second command with the same key fails on a plain insert.
        // result defaults to an empty string.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `lan_commands` (`clientKey` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `type` TEXT NOT NULL, `status` TEXT NOT NULL, `result` TEXT NOT NULL DEFAULT '', `at` INTEGER NOT NULL, PRIMARY KEY(`clientKey`))")
        // An INTEGER primary key without AUTOINCREMENT, so the caller picks the id. legacyV1
        // defaults to 'AUTO' and lastV1At may be NULL. Nothing here inserts a row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `lan_hub` (`id` INTEGER NOT NULL, `hubId` TEXT NOT NULL, `hubName` TEXT NOT NULL DEFAULT '', `machine` TEXT NOT NULL DEFAULT '', `legacyV1` TEXT NOT NULL DEFAULT 'AUTO', `lastV1At` INTEGER, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Stores a file name per photo, not the image data. note defaults to an empty string.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `order_photos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderId` TEXT NOT NULL, `orderCode` TEXT NOT NULL, `fileName` TEXT NOT NULL, `note` TEXT NOT NULL DEFAULT '', `createdAt` INTEGER NOT NULL)")
        // Non-unique, so an order can have many photos.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_order_photos_orderId` ON `order_photos` (`orderId`)")
        // Room's own bookkeeping table. It is not in dropAllTables or onValidateSchema, so it
        // survives a drop and is never compared against an entity.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row at the fixed id even if createAllTables runs twice.
        // The stored string must equal the first hash given to the constructor, because Room
        // compares the two when it opens the file.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5a486433458cb92a68266169ec82f170')")
      }

  /**
   * Drops every entity table with IF EXISTS, so a missing table is skipped instead of raising an
   * error. Since no table has a foreign key, the drop order does not matter. room_master_table and
   * the indexes are not named here, but dropping a table also removes its indexes in SQLite.
   */
  public override fun dropAllTables(connection: SQLiteConnection) {
    // orders is dropped like any other table; its dependants, such as order_fabrics, are separate
    // statements further down, not a cascade.
    connection.execSQL("DROP TABLE IF EXISTS `orders`")
    connection.execSQL("DROP TABLE IF EXISTS `OrderCounter`")
    connection.execSQL("DROP TABLE IF EXISTS `finance_transactions`")
    connection.execSQL("DROP TABLE IF EXISTS `fabric_types`")
    connection.execSQL("DROP TABLE IF EXISTS `fabric_colors`")
    connection.execSQL("DROP TABLE IF EXISTS `sizes`")
    connection.execSQL("DROP TABLE IF EXISTS `tailors`")
    connection.execSQL("DROP TABLE IF EXISTS `inspectors`")
    connection.execSQL("DROP TABLE IF EXISTS `design_items`")
    connection.execSQL("DROP TABLE IF EXISTS `customers`")
    connection.execSQL("DROP TABLE IF EXISTS `WorkCost`")
    connection.execSQL("DROP TABLE IF EXISTS `GarmentDesign`")
    connection.execSQL("DROP TABLE IF EXISTS `customer_installments`")
    connection.execSQL("DROP TABLE IF EXISTS `recurring_expenses`")
    connection.execSQL("DROP TABLE IF EXISTS `customer_payments`")
    connection.execSQL("DROP TABLE IF EXISTS `tailor_wages`")
    connection.execSQL("DROP TABLE IF EXISTS `order_stage_logs`")
    connection.execSQL("DROP TABLE IF EXISTS `order_fabrics`")
    connection.execSQL("DROP TABLE IF EXISTS `sewing_assignments`")
    connection.execSQL("DROP TABLE IF EXISTS `order_work_items`")
    connection.execSQL("DROP TABLE IF EXISTS `material_stock`")
    connection.execSQL("DROP TABLE IF EXISTS `purchase_invoices`")
    connection.execSQL("DROP TABLE IF EXISTS `purchase_items`")
    connection.execSQL("DROP TABLE IF EXISTS `finished_stock`")
    connection.execSQL("DROP TABLE IF EXISTS `finished_sales`")
    connection.execSQL("DROP TABLE IF EXISTS `supplier_ledger`")
    connection.execSQL("DROP TABLE IF EXISTS `customer_measurements`")
    connection.execSQL("DROP TABLE IF EXISTS `stock_movements`")
    connection.execSQL("DROP TABLE IF EXISTS `cutting_records`")
    connection.execSQL("DROP TABLE IF EXISTS `qc_records`")
    connection.execSQL("DROP TABLE IF EXISTS `attendance`")
    connection.execSQL("DROP TABLE IF EXISTS `parties`")
    connection.execSQL("DROP TABLE IF EXISTS `ledger_entries`")
    connection.execSQL("DROP TABLE IF EXISTS `documents`")
    connection.execSQL("DROP TABLE IF EXISTS `staff`")
    connection.execSQL("DROP TABLE IF EXISTS `journal_entries`")
    connection.execSQL("DROP TABLE IF EXISTS `journal_lines`")
    connection.execSQL("DROP TABLE IF EXISTS `audit_log`")
    connection.execSQL("DROP TABLE IF EXISTS `domain_events`")
    connection.execSQL("DROP TABLE IF EXISTS `salary_payments`")
    connection.execSQL("DROP TABLE IF EXISTS `break_times`")
    // Dropping sync_requests also removes its unique clientKey index, so a recreated table starts
    // with no remembered keys.
    connection.execSQL("DROP TABLE IF EXISTS `sync_requests`")
    connection.execSQL("DROP TABLE IF EXISTS `lan_devices`")
    connection.execSQL("DROP TABLE IF EXISTS `lan_commands`")
    connection.execSQL("DROP TABLE IF EXISTS `lan_hub`")
    connection.execSQL("DROP TABLE IF EXISTS `order_photos`")
  }

  /**
   * Intentionally empty: nothing is seeded after createAllTables, so OrderCounter, lan_hub and
   * every other table start with no rows.
   */
  public override fun onCreate(connection: SQLiteConnection) {
  }

  /**
   * Runs on every opened connection, new or existing, after the schema is in place.
   */
  public override fun onOpen(connection: SQLiteConnection) {
    // Hands the connection to the database object's invalidation-tracker setup, which Room uses to
    // notify observers of table changes. Skipping this would leave such observers without change
    // notifications.
    database.initInvalidationTracker(connection)
  }

  /**
   * Runs before any migration step.
   */
  public override fun onPreMigrate(connection: SQLiteConnection): Unit {
    // Room's helper for removing the triggers it keeps on full-text tables. None of the tables
    // created here is an FTS table.
    dropFtsSyncTriggers(connection)
  }

  /**
   * Intentionally empty: nothing is rebuilt or seeded after migrations finish.
   */
  public override fun onPostMigrate(connection: SQLiteConnection) {
  }

  /**
   * Compares each expected table with what is actually on disk, in the same order as
   * createAllTables, and stops at the first mismatch. So a failure names only the first bad table,
   * and later tables go unchecked in that run. Success requires all forty-six tables to match.
   */
  public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
    // Each block follows one pattern: build the expected columns, foreign keys and indexes, wrap
    // them in a TableInfo, read the real table, and compare. Map keys must equal the column names,
    // and insertion order does not matter.
    val _columnsOrders: MutableMap<String, TableInfo.Column> = mutableMapOf()
    // Arguments are name, type, notNull, primary-key position and default. Position 1 marks the
    // single primary-key column, and 0 marks every other column.
    _columnsOrders.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("orderCode", TableInfo.Column("orderCode", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("shortCode", TableInfo.Column("shortCode", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("designTitle", TableInfo.Column("designTitle", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("qty", TableInfo.Column("qty", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("fabricType", TableInfo.Column("fabricType", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("fabricColor", TableInfo.Column("fabricColor", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("size", TableInfo.Column("size", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("fabricUnit", TableInfo.Column("fabricUnit", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("fabricAmount", TableInfo.Column("fabricAmount", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // Defaults are written as they appear in SQL, quotes included: 'NEW' for text, but 0 without
    // quotes for numbers. Writing NEW without quotes here would describe a different default from
    // the one in the CREATE statement.
    _columnsOrders.put("fabricSource", TableInfo.Column("fabricSource", "TEXT", true, 0, "'NEW'",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("fabricPrice", TableInfo.Column("fabricPrice", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("workCost", TableInfo.Column("workCost", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("workCostSource", TableInfo.Column("workCostSource", "TEXT", true, 0,
        "'CREDIT'", TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("workCostPayee", TableInfo.Column("workCostPayee", "TEXT", true, 0, "''",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("sewingCost", TableInfo.Column("sewingCost", "INTEGER", true, 0, "0",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("agreedPrice", TableInfo.Column("agreedPrice", "INTEGER", true, 0, "0",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("customerName", TableInfo.Column("customerName", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("customerPhone", TableInfo.Column("customerPhone", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // notNull false mirrors the column having no NOT NULL in the CREATE statement; flipping either
    // side alone makes the comparison fail.
    _columnsOrders.put("assignedTailor", TableInfo.Column("assignedTailor", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("assignedInspector", TableInfo.Column("assignedInspector", "TEXT", false, 0,
        null, TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("underSewCount", TableInfo.Column("underSewCount", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("doneSewCount", TableInfo.Column("doneSewCount", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("deliveredQty", TableInfo.Column("deliveredQty", "INTEGER", true, 0, "0",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("reviewQty", TableInfo.Column("reviewQty", "INTEGER", true, 0, "0",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("storedQty", TableInfo.Column("storedQty", "INTEGER", true, 0, "0",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("storedCost", TableInfo.Column("storedCost", "INTEGER", true, 0, "0",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("reviewed", TableInfo.Column("reviewed", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("materialsConsumed", TableInfo.Column("materialsConsumed", "INTEGER", true,
        0, "0", TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("stageChangedAt", TableInfo.Column("stageChangedAt", "INTEGER", true, 0, "0",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("dueDate", TableInfo.Column("dueDate", "INTEGER", true, 0, "0",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrders.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // Empty because no table in this schema declares foreign keys.
    val _foreignKeysOrders: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    // No index is expected for orders, matching the CREATE statement, which declares none for this
    // table.
    val _indicesOrders: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoOrders: TableInfo = TableInfo("orders", _columnsOrders, _foreignKeysOrders,
        _indicesOrders)
    // Reads the live table's columns, foreign keys and indexes from SQLite through the same
    // connection.
    val _existingOrders: TableInfo = read(connection, "orders")
    // TableInfo equality covers the table name, columns, foreign keys and indexes. Any difference
    // between the expected value and the value read from disk makes the whole check return
    // failure.
    if (!_infoOrders.equals(_existingOrders)) {
      // After trimMargin the message becomes "orders(com.brarirex.data.entities.Order).\n
      // Expected:\n" + expected + "\n Found:\n" + found, so the failure text shows both table
      // descriptions one below the other.
      return ValidationResult(false, """
          |orders(com.brarirex.data.entities.Order).
          | Expected:
          |""".trimMargin() + _infoOrders + """
          |
          | Found:
          |""".trimMargin() + _existingOrders)
    }
    // OrderCounter has only two integer columns, and both are NOT NULL.
    val _columnsOrderCounter: MutableMap<String, TableInfo.Column> = mutableMapOf()
    // Position 1 marks id as the primary key, matching PRIMARY KEY(`id`) in the CREATE statement.
    _columnsOrderCounter.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderCounter.put("nextNumber", TableInfo.Column("nextNumber", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysOrderCounter: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesOrderCounter: MutableSet<TableInfo.Index> = mutableSetOf()
    // The table name passed here is case-sensitive in the comparison, so it is spelled exactly as
    // in the CREATE statement, including the capital letters.
    val _infoOrderCounter: TableInfo = TableInfo("OrderCounter", _columnsOrderCounter,
        _foreignKeysOrderCounter, _indicesOrderCounter)
    val _existingOrderCounter: TableInfo = read(connection, "OrderCounter")
    if (!_infoOrderCounter.equals(_existingOrderCounter)) {
      return ValidationResult(false, """
          |OrderCounter(com.brarirex.data.entities.OrderCounter).
          | Expected:
          |""".trimMargin() + _infoOrderCounter + """
          |
          | Found:
          |""".trimMargin() + _existingOrderCounter)
    }
    // Expected shape of finance_transactions.
    val _columnsFinanceTransactions: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsFinanceTransactions.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    // orderId is expected to be nullable, matching the only column in this table without NOT NULL.
    _columnsFinanceTransactions.put("orderId", TableInfo.Column("orderId", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsFinanceTransactions.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsFinanceTransactions.put("source", TableInfo.Column("source", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsFinanceTransactions.put("amount", TableInfo.Column("amount", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsFinanceTransactions.put("note", TableInfo.Column("note", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // The empty-string default is written as two single quotes, just as SQL writes it.
    _columnsFinanceTransactions.put("category", TableInfo.Column("category", "TEXT", true, 0, "''",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsFinanceTransactions.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
        null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysFinanceTransactions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesFinanceTransactions: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoFinanceTransactions: TableInfo = TableInfo("finance_transactions",
        _columnsFinanceTransactions, _foreignKeysFinanceTransactions, _indicesFinanceTransactions)
    val _existingFinanceTransactions: TableInfo = read(connection, "finance_transactions")
    if (!_infoFinanceTransactions.equals(_existingFinanceTransactions)) {
      return ValidationResult(false, """
          |finance_transactions(com.brarirex.data.entities.Transaction).
          | Expected:
          |""".trimMargin() + _infoFinanceTransactions + """
          |
          | Found:
          |""".trimMargin() + _existingFinanceTransactions)
    }
    // The first block with an index: a unique index on title.
    val _columnsFabricTypes: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsFabricTypes.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsFabricTypes.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsFabricTypes.put("season", TableInfo.Column("season", "TEXT", true, 0, "''",
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysFabricTypes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesFabricTypes: MutableSet<TableInfo.Index> = mutableSetOf()
    // Index arguments are name, unique flag, columns and sort orders, one order per column. The
    // name must match the CREATE INDEX name, so renaming an index in one place only breaks
    // validation.
    _indicesFabricTypes.add(TableInfo.Index("index_fabric_types_title", true,
        listOf("title"), listOf("ASC")))
    val _infoFabricTypes: TableInfo = TableInfo("fabric_types", _columnsFabricTypes,
        _foreignKeysFabricTypes, _indicesFabricTypes)
    val _existingFabricTypes: TableInfo = read(connection, "fabric_types")
    if (!_infoFabricTypes.equals(_existingFabricTypes)) {
      return ValidationResult(false, """
          |fabric_types(com.brarirex.data.entities.FabricType).
          | Expected:
          |""".trimMargin() + _infoFabricTypes + """
          |
          | Found:
          |""".trimMargin() + _existingFabricTypes)
    }
    val _columnsFabricColors: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsFabricColors.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsFabricColors.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // hex has notNull false, so the expected column accepts NULL, like the CREATE statement.
    _columnsFabricColors.put("hex", TableInfo.Column("hex", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysFabricColors: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesFabricColors: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesFabricColors.add(TableInfo.Index("index_fabric_colors_title", true, listOf("title"),
        listOf("ASC")))
    val _infoFabricColors: TableInfo = TableInfo("fabric_colors", _columnsFabricColors,
        _foreignKeysFabricColors, _indicesFabricColors)
    val _existingFabricColors: TableInfo = read(connection, "fabric_colors")
    if (!_infoFabricColors.equals(_existingFabricColors)) {
      return ValidationResult(false, """
          |fabric_colors(com.brarirex.data.entities.FabricColor).
          | Expected:
          |""".trimMargin() + _infoFabricColors + """
          |
          | Found:
          |""".trimMargin() + _existingFabricColors)
    }
    val _columnsSizes: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsSizes.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSizes.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysSizes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesSizes: MutableSet<TableInfo.Index> = mutableSetOf()
    // Unique flag true, matching CREATE UNIQUE INDEX for sizes.
    _indicesSizes.add(TableInfo.Index("index_sizes_title", true, listOf("title"),
        listOf("ASC")))
    val _infoSizes: TableInfo = TableInfo("sizes", _columnsSizes, _foreignKeysSizes, _indicesSizes)
    val _existingSizes: TableInfo = read(connection, "sizes")
    if (!_infoSizes.equals(_existingSizes)) {
      return ValidationResult(false, """
          |sizes(com.brarirex.data.entities.SizeItem).
          | Expected:
          |""".trimMargin() + _infoSizes + """
          |
          | Found:
          |""".trimMargin() + _existingSizes)
    }
    val _columnsTailors: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsTailors.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsTailors.put("code", TableInfo.Column("code", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsTailors.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsTailors.put("phone", TableInfo.Column("phone", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysTailors: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesTailors: MutableSet<TableInfo.Index> = mutableSetOf()
    // Expects the unique index on code, not on name, for tailors.
    _indicesTailors.add(TableInfo.Index("index_tailors_code", true, listOf("code"), listOf("ASC")))
    val _infoTailors: TableInfo = TableInfo("tailors", _columnsTailors, _foreignKeysTailors,
        _indicesTailors)
    val _existingTailors: TableInfo = read(connection, "tailors")
    if (!_infoTailors.equals(_existingTailors)) {
      return ValidationResult(false, """
          |tailors(com.brarirex.data.entities.Tailor).
          | Expected:
          |""".trimMargin() + _infoTailors + """
          |
          | Found:
          |""".trimMargin() + _existingTailors)
    }
    val _columnsInspectors: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsInspectors.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInspectors.put("code", TableInfo.Column("code", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInspectors.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsInspectors.put("phone", TableInfo.Column("phone", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysInspectors: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesInspectors: MutableSet<TableInfo.Index> = mutableSetOf()
    // Same unique index on code as for tailors, under the inspectors index name.
    _indicesInspectors.add(TableInfo.Index("index_inspectors_code", true, listOf("code"),
        listOf("ASC")))
    val _infoInspectors: TableInfo = TableInfo("inspectors", _columnsInspectors,
        _foreignKeysInspectors, _indicesInspectors)
    val _existingInspectors: TableInfo = read(connection, "inspectors")
    if (!_infoInspectors.equals(_existingInspectors)) {
      return ValidationResult(false, """
          |inspectors(com.brarirex.data.entities.Inspector).
          | Expected:
          |""".trimMargin() + _infoInspectors + """
          |
          | Found:
          |""".trimMargin() + _existingInspectors)
    }
    val _columnsDesignItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsDesignItems.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsDesignItems.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // The code and category defaults are the quoted empty string, matching DEFAULT '' in the
    // CREATE statement.
    _columnsDesignItems.put("code", TableInfo.Column("code", "TEXT", true, 0, "''",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsDesignItems.put("category", TableInfo.Column("category", "TEXT", true, 0, "''",
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysDesignItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesDesignItems: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesDesignItems.add(TableInfo.Index("index_design_items_title", true, listOf("title"),
        listOf("ASC")))
    val _infoDesignItems: TableInfo = TableInfo("design_items", _columnsDesignItems,
        _foreignKeysDesignItems, _indicesDesignItems)
    val _existingDesignItems: TableInfo = read(connection, "design_items")
    if (!_infoDesignItems.equals(_existingDesignItems)) {
      return ValidationResult(false, """
          |design_items(com.brarirex.data.entities.DesignItem).
          | Expected:
          |""".trimMargin() + _infoDesignItems + """
          |
          | Found:
          |""".trimMargin() + _existingDesignItems)
    }
    val _columnsCustomers: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsCustomers.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCustomers.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCustomers.put("phone", TableInfo.Column("phone", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCustomers.put("address", TableInfo.Column("address", "TEXT", true, 0, "''",
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysCustomers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesCustomers: MutableSet<TableInfo.Index> = mutableSetOf()
    // Expects the unique customer name index; if it were missing on disk, the index sets would
    // differ and validation would fail here.
    _indicesCustomers.add(TableInfo.Index("index_customers_name", true, listOf("name"),
        listOf("ASC")))
    val _infoCustomers: TableInfo = TableInfo("customers", _columnsCustomers, _foreignKeysCustomers,
        _indicesCustomers)
    val _existingCustomers: TableInfo = read(connection, "customers")
    if (!_infoCustomers.equals(_existingCustomers)) {
      return ValidationResult(false, """
          |customers(com.brarirex.data.entities.Customer).
          | Expected:
          |""".trimMargin() + _infoCustomers + """
          |
          | Found:
          |""".trimMargin() + _existingCustomers)
    }
    val _columnsWorkCost: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsWorkCost.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsWorkCost.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsWorkCost.put("price", TableInfo.Column("price", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysWorkCost: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesWorkCost: MutableSet<TableInfo.Index> = mutableSetOf()
    // The index name keeps the mixed-case table name, exactly as in the CREATE INDEX statement.
    _indicesWorkCost.add(TableInfo.Index("index_WorkCost_title", true, listOf("title"),
        listOf("ASC")))
    val _infoWorkCost: TableInfo = TableInfo("WorkCost", _columnsWorkCost, _foreignKeysWorkCost,
        _indicesWorkCost)
    val _existingWorkCost: TableInfo = read(connection, "WorkCost")
    if (!_infoWorkCost.equals(_existingWorkCost)) {
      return ValidationResult(false, """
          |WorkCost(com.brarirex.data.entities.WorkCost).
          | Expected:
          |""".trimMargin() + _infoWorkCost + """
          |
          | Found:
          |""".trimMargin() + _existingWorkCost)
    }
    val _columnsGarmentDesign: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsGarmentDesign.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsGarmentDesign.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysGarmentDesign: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesGarmentDesign: MutableSet<TableInfo.Index> = mutableSetOf()
    // Same single-column unique pattern as WorkCost, under the GarmentDesign index name.
    _indicesGarmentDesign.add(TableInfo.Index("index_GarmentDesign_title", true, listOf("title"),
        listOf("ASC")))
    val _infoGarmentDesign: TableInfo = TableInfo("GarmentDesign", _columnsGarmentDesign,
        _foreignKeysGarmentDesign, _indicesGarmentDesign)
    val _existingGarmentDesign: TableInfo = read(connection, "GarmentDesign")
    if (!_infoGarmentDesign.equals(_existingGarmentDesign)) {
      return ValidationResult(false, """
          |GarmentDesign(com.brarirex.data.entities.GarmentDesign).
          | Expected:
          |""".trimMargin() + _infoGarmentDesign + """
          |
          | Found:
          |""".trimMargin() + _existingGarmentDesign)
    }
    val _columnsCustomerInstallments: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsCustomerInstallments.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCustomerInstallments.put("customerName", TableInfo.Column("customerName", "TEXT", true,
        0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCustomerInstallments.put("amount", TableInfo.Column("amount", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCustomerInstallments.put("dueDate", TableInfo.Column("dueDate", "INTEGER", true, 0,
        null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCustomerInstallments.put("note", TableInfo.Column("note", "TEXT", true, 0, "''",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCustomerInstallments.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
        null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysCustomerInstallments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesCustomerInstallments: MutableSet<TableInfo.Index> = mutableSetOf()
    // The first table with two indexes; both must exist on disk with these names and flags, since
    // the index sets are compared as a whole.
    _indicesCustomerInstallments.add(TableInfo.Index("index_customer_installments_customerName",
        false, listOf("customerName"), listOf("ASC")))
    // Unique flag false, matching the plain CREATE INDEX on dueDate.
    _indicesCustomerInstallments.add(TableInfo.Index("index_customer_installments_dueDate", false,
        listOf("dueDate"), listOf("ASC")))
    val _infoCustomerInstallments: TableInfo = TableInfo("customer_installments",
        _columnsCustomerInstallments, _foreignKeysCustomerInstallments,
        _indicesCustomerInstallments)
    val _existingCustomerInstallments: TableInfo = read(connection, "customer_installments")
    if (!_infoCustomerInstallments.equals(_existingCustomerInstallments)) {
      return ValidationResult(false, """
          |customer_installments(com.brarirex.data.entities.CustomerInstallment).
          | Expected:
          |""".trimMargin() + _infoCustomerInstallments + """
          |
          | Found:
          |""".trimMargin() + _existingCustomerInstallments)
    }
    val _columnsRecurringExpenses: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsRecurringExpenses.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsRecurringExpenses.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsRecurringExpenses.put("amount", TableInfo.Column("amount", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsRecurringExpenses.put("dayOfMonth", TableInfo.Column("dayOfMonth", "INTEGER", true, 0,
        null, TableInfo.CREATED_FROM_ENTITY))
    _columnsRecurringExpenses.put("source", TableInfo.Column("source", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsRecurringExpenses.put("category", TableInfo.Column("category", "TEXT", true, 0, "''",
        TableInfo.CREATED_FROM_ENTITY))
    // The default for enabled is the bare number 1, without quotes, because it is an integer
    // default.
    _columnsRecurringExpenses.put("enabled", TableInfo.Column("enabled", "INTEGER", true, 0, "1",
        TableInfo.CREATED_FROM_ENTITY))
    // lastPostedYm expects default 0, matching DEFAULT 0 in the CREATE statement.
    _columnsRecurringExpenses.put("lastPostedYm", TableInfo.Column("lastPostedYm", "INTEGER", true,
        0, "0", TableInfo.CREATED_FROM_ENTITY))
    _columnsRecurringExpenses.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
        null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysRecurringExpenses: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    // Empty: recurring_expenses declares no indexes.
    val _indicesRecurringExpenses: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoRecurringExpenses: TableInfo = TableInfo("recurring_expenses",
        _columnsRecurringExpenses, _foreignKeysRecurringExpenses, _indicesRecurringExpenses)
    val _existingRecurringExpenses: TableInfo = read(connection, "recurring_expenses")
    if (!_infoRecurringExpenses.equals(_existingRecurringExpenses)) {
      return ValidationResult(false, """
          |recurring_expenses(com.brarirex.data.entities.RecurringExpense).
          | Expected:
          |""".trimMargin() + _infoRecurringExpenses + """
          |
          | Found:
          |""".trimMargin() + _existingRecurringExpenses)
    }
    val _columnsCustomerPayments: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsCustomerPayments.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    // notNull true here, unlike orderId in finance_transactions, so the two tables differ in
    // whether an order is required.
    _columnsCustomerPayments.put("orderId", TableInfo.Column("orderId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCustomerPayments.put("customerName", TableInfo.Column("customerName", "TEXT", true, 0,
        null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCustomerPayments.put("amount", TableInfo.Column("amount", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCustomerPayments.put("source", TableInfo.Column("source", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCustomerPayments.put("note", TableInfo.Column("note", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCustomerPayments.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
        null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysCustomerPayments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesCustomerPayments: MutableSet<TableInfo.Index> = mutableSetOf()
    // Non-unique orderId index expected.
    _indicesCustomerPayments.add(TableInfo.Index("index_customer_payments_orderId", false,
        listOf("orderId"), listOf("ASC")))
    val _infoCustomerPayments: TableInfo = TableInfo("customer_payments",
        _columnsCustomerPayments, _foreignKeysCustomerPayments, _indicesCustomerPayments)
    val _existingCustomerPayments: TableInfo = read(connection, "customer_payments")
    if (!_infoCustomerPayments.equals(_existingCustomerPayments)) {
      return ValidationResult(false, """
          |customer_payments(com.brarirex.data.entities.CustomerPayment).
          | Expected:
          |""".trimMargin() + _infoCustomerPayments + """
          |
          | Found:
          |""".trimMargin() + _existingCustomerPayments)
    }
    val _columnsTailorWages: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsTailorWages.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsTailorWages.put("orderId", TableInfo.Column("orderId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsTailorWages.put("orderCode", TableInfo.Column("orderCode", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsTailorWages.put("tailorLabel", TableInfo.Column("tailorLabel", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsTailorWages.put("amount", TableInfo.Column("amount", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // assignmentId expects default 0 as an unquoted integer.
    _columnsTailorWages.put("assignmentId", TableInfo.Column("assignmentId", "INTEGER", true, 0,
        "0", TableInfo.CREATED_FROM_ENTITY))
    _columnsTailorWages.put("settled", TableInfo.Column("settled", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // settledAt is expected to be nullable, matching its CREATE definition without NOT NULL.
    _columnsTailorWages.put("settledAt", TableInfo.Column("settledAt", "INTEGER", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsTailorWages.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysTailorWages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesTailorWages: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesTailorWages.add(TableInfo.Index("index_tailor_wages_orderId", false, listOf("orderId"),
        listOf("ASC")))
    val _infoTailorWages: TableInfo = TableInfo("tailor_wages", _columnsTailorWages,
        _foreignKeysTailorWages, _indicesTailorWages)
    val _existingTailorWages: TableInfo = read(connection, "tailor_wages")
    if (!_infoTailorWages.equals(_existingTailorWages)) {
      return ValidationResult(false, """
          |tailor_wages(com.brarirex.data.entities.TailorWage).
          | Expected:
          |""".trimMargin() + _infoTailorWages + """
          |
          | Found:
          |""".trimMargin() + _existingTailorWages)
    }
    val _columnsOrderStageLogs: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsOrderStageLogs.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderStageLogs.put("orderId", TableInfo.Column("orderId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderStageLogs.put("orderCode", TableInfo.Column("orderCode", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderStageLogs.put("fromStatus", TableInfo.Column("fromStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderStageLogs.put("toStatus", TableInfo.Column("toStatus", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderStageLogs.put("at", TableInfo.Column("at", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // user and role both expect the quoted empty-string default.
    _columnsOrderStageLogs.put("user", TableInfo.Column("user", "TEXT", true, 0, "''",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderStageLogs.put("role", TableInfo.Column("role", "TEXT", true, 0, "''",
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysOrderStageLogs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesOrderStageLogs: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesOrderStageLogs.add(TableInfo.Index("index_order_stage_logs_orderId", false,
        listOf("orderId"), listOf("ASC")))
    val _infoOrderStageLogs: TableInfo = TableInfo("order_stage_logs", _columnsOrderStageLogs,
        _foreignKeysOrderStageLogs, _indicesOrderStageLogs)
    val _existingOrderStageLogs: TableInfo = read(connection, "order_stage_logs")
    if (!_infoOrderStageLogs.equals(_existingOrderStageLogs)) {
      return ValidationResult(false, """
          |order_stage_logs(com.brarirex.data.entities.OrderStageLog).
          | Expected:
          |""".trimMargin() + _infoOrderStageLogs + """
          |
          | Found:
          |""".trimMargin() + _existingOrderStageLogs)
    }
    val _columnsOrderFabrics: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsOrderFabrics.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderFabrics.put("orderId", TableInfo.Column("orderId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderFabrics.put("fabricType", TableInfo.Column("fabricType", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderFabrics.put("fabricColor", TableInfo.Column("fabricColor", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderFabrics.put("fabricUnit", TableInfo.Column("fabricUnit", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // amount expects type REAL; changing it to INTEGER on one side alone changes its type affinity
    // and fails the comparison.
    _columnsOrderFabrics.put("amount", TableInfo.Column("amount", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderFabrics.put("price", TableInfo.Column("price", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderFabrics.put("source", TableInfo.Column("source", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysOrderFabrics: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesOrderFabrics: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesOrderFabrics.add(TableInfo.Index("index_order_fabrics_orderId", false,
        listOf("orderId"), listOf("ASC")))
    val _infoOrderFabrics: TableInfo = TableInfo("order_fabrics", _columnsOrderFabrics,
        _foreignKeysOrderFabrics, _indicesOrderFabrics)
    val _existingOrderFabrics: TableInfo = read(connection, "order_fabrics")
    if (!_infoOrderFabrics.equals(_existingOrderFabrics)) {
      return ValidationResult(false, """
          |order_fabrics(com.brarirex.data.entities.OrderFabric).
          | Expected:
          |""".trimMargin() + _infoOrderFabrics + """
          |
          | Found:
          |""".trimMargin() + _existingOrderFabrics)
    }
    val _columnsSewingAssignments: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsSewingAssignments.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSewingAssignments.put("orderId", TableInfo.Column("orderId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSewingAssignments.put("orderCode", TableInfo.Column("orderCode", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSewingAssignments.put("tailorLabel", TableInfo.Column("tailorLabel", "TEXT", true, 0,
        null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSewingAssignments.put("qty", TableInfo.Column("qty", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSewingAssignments.put("unitWage", TableInfo.Column("unitWage", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSewingAssignments.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSewingAssignments.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
        null, TableInfo.CREATED_FROM_ENTITY))
    // doneAt is expected to be nullable.
    _columnsSewingAssignments.put("doneAt", TableInfo.Column("doneAt", "INTEGER", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // quality expects the quoted empty-string default.
    _columnsSewingAssignments.put("quality", TableInfo.Column("quality", "TEXT", true, 0, "''",
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysSewingAssignments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesSewingAssignments: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesSewingAssignments.add(TableInfo.Index("index_sewing_assignments_orderId", false,
        listOf("orderId"), listOf("ASC")))
    val _infoSewingAssignments: TableInfo = TableInfo("sewing_assignments", _columnsSewingAssignments,
        _foreignKeysSewingAssignments, _indicesSewingAssignments)
    val _existingSewingAssignments: TableInfo = read(connection, "sewing_assignments")
    if (!_infoSewingAssignments.equals(_existingSewingAssignments)) {
      return ValidationResult(false, """
          |sewing_assignments(com.brarirex.data.entities.SewingAssignment).
          | Expected:
          |""".trimMargin() + _infoSewingAssignments + """
          |
          | Found:
          |""".trimMargin() + _existingSewingAssignments)
    }
    val _columnsOrderWorkItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsOrderWorkItems.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderWorkItems.put("orderId", TableInfo.Column("orderId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderWorkItems.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderWorkItems.put("price", TableInfo.Column("price", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysOrderWorkItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesOrderWorkItems: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesOrderWorkItems.add(TableInfo.Index("index_order_work_items_orderId", false,
        listOf("orderId"), listOf("ASC")))
    val _infoOrderWorkItems: TableInfo = TableInfo("order_work_items", _columnsOrderWorkItems,
        _foreignKeysOrderWorkItems, _indicesOrderWorkItems)
    val _existingOrderWorkItems: TableInfo = read(connection, "order_work_items")
    if (!_infoOrderWorkItems.equals(_existingOrderWorkItems)) {
      return ValidationResult(false, """
          |order_work_items(com.brarirex.data.entities.OrderWorkItem).
          | Expected:
          |""".trimMargin() + _infoOrderWorkItems + """
          |
          | Found:
          |""".trimMargin() + _existingOrderWorkItems)
    }
    val _columnsMaterialStock: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsMaterialStock.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsMaterialStock.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsMaterialStock.put("unit", TableInfo.Column("unit", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsMaterialStock.put("amount", TableInfo.Column("amount", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // avgPrice is REAL with the unquoted default 0, matching DEFAULT 0 on a REAL column.
    _columnsMaterialStock.put("avgPrice", TableInfo.Column("avgPrice", "REAL", true, 0, "0",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsMaterialStock.put("minLevel", TableInfo.Column("minLevel", "REAL", true, 0, "0",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsMaterialStock.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysMaterialStock: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesMaterialStock: MutableSet<TableInfo.Index> = mutableSetOf()
    // A composite unique index: the column list and its order must match (name, unit) exactly, so
    // listing unit first would describe a different index.
    _indicesMaterialStock.add(TableInfo.Index("index_material_stock_name_unit", true,
        listOf("name", "unit"), listOf("ASC", "ASC")))
    val _infoMaterialStock: TableInfo = TableInfo("material_stock", _columnsMaterialStock,
        _foreignKeysMaterialStock, _indicesMaterialStock)
    val _existingMaterialStock: TableInfo = read(connection, "material_stock")
    if (!_infoMaterialStock.equals(_existingMaterialStock)) {
      return ValidationResult(false, """
          |material_stock(com.brarirex.data.entities.MaterialStock).
          | Expected:
          |""".trimMargin() + _infoMaterialStock + """
          |
          | Found:
          |""".trimMargin() + _existingMaterialStock)
    }
    val _columnsPurchaseInvoices: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsPurchaseInvoices.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPurchaseInvoices.put("code", TableInfo.Column("code", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPurchaseInvoices.put("supplier", TableInfo.Column("supplier", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPurchaseInvoices.put("note", TableInfo.Column("note", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPurchaseInvoices.put("total", TableInfo.Column("total", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPurchaseInvoices.put("paySource", TableInfo.Column("paySource", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPurchaseInvoices.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
        null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysPurchaseInvoices: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesPurchaseInvoices: MutableSet<TableInfo.Index> = mutableSetOf()
    // Empty index set: purchase_invoices declares none, not even on code.
    val _infoPurchaseInvoices: TableInfo = TableInfo("purchase_invoices",
        _columnsPurchaseInvoices, _foreignKeysPurchaseInvoices, _indicesPurchaseInvoices)
    val _existingPurchaseInvoices: TableInfo = read(connection, "purchase_invoices")
    if (!_infoPurchaseInvoices.equals(_existingPurchaseInvoices)) {
      return ValidationResult(false, """
          |purchase_invoices(com.brarirex.data.entities.PurchaseInvoice).
          | Expected:
          |""".trimMargin() + _infoPurchaseInvoices + """
          |
          | Found:
          |""".trimMargin() + _existingPurchaseInvoices)
    }
    val _columnsPurchaseItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsPurchaseItems.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPurchaseItems.put("invoiceId", TableInfo.Column("invoiceId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPurchaseItems.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPurchaseItems.put("unit", TableInfo.Column("unit", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // qty is REAL here, while finished_stock and finished_sales keep qty as INTEGER.
    _columnsPurchaseItems.put("qty", TableInfo.Column("qty", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPurchaseItems.put("unitPrice", TableInfo.Column("unitPrice", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsPurchaseItems.put("total", TableInfo.Column("total", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // perPack expects default 0.
    _columnsPurchaseItems.put("perPack", TableInfo.Column("perPack", "INTEGER", true, 0, "0",
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysPurchaseItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesPurchaseItems: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesPurchaseItems.add(TableInfo.Index("index_purchase_items_invoiceId", false,
        listOf("invoiceId"), listOf("ASC")))
    val _infoPurchaseItems: TableInfo = TableInfo("purchase_items", _columnsPurchaseItems,
        _foreignKeysPurchaseItems, _indicesPurchaseItems)
    val _existingPurchaseItems: TableInfo = read(connection, "purchase_items")
    if (!_infoPurchaseItems.equals(_existingPurchaseItems)) {
      return ValidationResult(false, """
          |purchase_items(com.brarirex.data.entities.PurchaseItem).
          | Expected:
          |""".trimMargin() + _infoPurchaseItems + """
          |
          | Found:
          |""".trimMargin() + _existingPurchaseItems)
    }
    val _columnsFinishedStock: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsFinishedStock.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsFinishedStock.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsFinishedStock.put("size", TableInfo.Column("size", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsFinishedStock.put("qty", TableInfo.Column("qty", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsFinishedStock.put("avgCost", TableInfo.Column("avgCost", "INTEGER", true, 0, "0",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsFinishedStock.put("totalValue", TableInfo.Column("totalValue", "INTEGER", true, 0, "0",
        TableInfo.CREATED_FROM_ENTITY))
    // photoFile expects the quoted empty-string default.
    _columnsFinishedStock.put("photoFile", TableInfo.Column("photoFile", "TEXT", true, 0, "''",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsFinishedStock.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysFinishedStock: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesFinishedStock: MutableSet<TableInfo.Index> = mutableSetOf()
    // Composite unique index on (name, size), in that column order.
    _indicesFinishedStock.add(TableInfo.Index("index_finished_stock_name_size", true,
        listOf("name", "size"), listOf("ASC", "ASC")))
    val _infoFinishedStock: TableInfo = TableInfo("finished_stock", _columnsFinishedStock,
        _foreignKeysFinishedStock, _indicesFinishedStock)
    val _existingFinishedStock: TableInfo = read(connection, "finished_stock")
    if (!_infoFinishedStock.equals(_existingFinishedStock)) {
      return ValidationResult(false, """
          |finished_stock(com.brarirex.data.entities.FinishedStock).
          | Expected:
          |""".trimMargin() + _infoFinishedStock + """
          |
          | Found:
          |""".trimMargin() + _existingFinishedStock)
    }
    val _columnsFinishedSales: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsFinishedSales.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsFinishedSales.put("code", TableInfo.Column("code", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsFinishedSales.put("productName", TableInfo.Column("productName", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsFinishedSales.put("size", TableInfo.Column("size", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsFinishedSales.put("qty", TableInfo.Column("qty", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsFinishedSales.put("unitPrice", TableInfo.Column("unitPrice", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsFinishedSales.put("total", TableInfo.Column("total", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsFinishedSales.put("cost", TableInfo.Column("cost", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsFinishedSales.put("customerName", TableInfo.Column("customerName", "TEXT", true, 0,
        null, TableInfo.CREATED_FROM_ENTITY))
    // discount and returnedQty both expect default 0.
    _columnsFinishedSales.put("discount", TableInfo.Column("discount", "INTEGER", true, 0, "0",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsFinishedSales.put("returnedQty", TableInfo.Column("returnedQty", "INTEGER", true, 0,
        "0", TableInfo.CREATED_FROM_ENTITY))
    _columnsFinishedSales.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysFinishedSales: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    // No indexes expected for finished_sales.
    val _indicesFinishedSales: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoFinishedSales: TableInfo = TableInfo("finished_sales", _columnsFinishedSales,
        _foreignKeysFinishedSales, _indicesFinishedSales)
    val _existingFinishedSales: TableInfo = read(connection, "finished_sales")
    if (!_infoFinishedSales.equals(_existingFinishedSales)) {
      return ValidationResult(false, """
          |finished_sales(com.brarirex.data.entities.FinishedSale).
          | Expected:
          |""".trimMargin() + _infoFinishedSales + """
          |
          | Found:
          |""".trimMargin() + _existingFinishedSales)
    }
    val _columnsSupplierLedger: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsSupplierLedger.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSupplierLedger.put("supplier", TableInfo.Column("supplier", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSupplierLedger.put("amount", TableInfo.Column("amount", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSupplierLedger.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSupplierLedger.put("note", TableInfo.Column("note", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSupplierLedger.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysSupplierLedger: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesSupplierLedger: MutableSet<TableInfo.Index> = mutableSetOf()
    // Non-unique supplier index expected.
    _indicesSupplierLedger.add(TableInfo.Index("index_supplier_ledger_supplier", false,
        listOf("supplier"), listOf("ASC")))
    val _infoSupplierLedger: TableInfo = TableInfo("supplier_ledger", _columnsSupplierLedger,
        _foreignKeysSupplierLedger, _indicesSupplierLedger)
    val _existingSupplierLedger: TableInfo = read(connection, "supplier_ledger")
    if (!_infoSupplierLedger.equals(_existingSupplierLedger)) {
      return ValidationResult(false, """
          |supplier_ledger(com.brarirex.data.entities.SupplierLedger).
          | Expected:
          |""".trimMargin() + _infoSupplierLedger + """
          |
          | Found:
          |""".trimMargin() + _existingSupplierLedger)
    }
    val _columnsCustomerMeasurements: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsCustomerMeasurements.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    // customerId is INTEGER, matching the type of customers.id.
    _columnsCustomerMeasurements.put("customerId", TableInfo.Column("customerId", "INTEGER", true,
        0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCustomerMeasurements.put("label", TableInfo.Column("label", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCustomerMeasurements.put("value", TableInfo.Column("value", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCustomerMeasurements.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0,
        null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysCustomerMeasurements: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesCustomerMeasurements: MutableSet<TableInfo.Index> = mutableSetOf()
    // Non-unique index on customerId.
    _indicesCustomerMeasurements.add(TableInfo.Index("index_customer_measurements_customerId",
        false, listOf("customerId"), listOf("ASC")))
    val _infoCustomerMeasurements: TableInfo = TableInfo("customer_measurements",
        _columnsCustomerMeasurements, _foreignKeysCustomerMeasurements,
        _indicesCustomerMeasurements)
    val _existingCustomerMeasurements: TableInfo = read(connection, "customer_measurements")
    if (!_infoCustomerMeasurements.equals(_existingCustomerMeasurements)) {
      return ValidationResult(false, """
          |customer_measurements(com.brarirex.data.entities.CustomerMeasurement).
          | Expected:
          |""".trimMargin() + _infoCustomerMeasurements + """
          |
          | Found:
          |""".trimMargin() + _existingCustomerMeasurements)
    }
    val _columnsStockMovements: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsStockMovements.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsStockMovements.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsStockMovements.put("unit", TableInfo.Column("unit", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // delta is REAL, so it can hold signed fractions.
    _columnsStockMovements.put("delta", TableInfo.Column("delta", "REAL", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsStockMovements.put("reason", TableInfo.Column("reason", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsStockMovements.put("note", TableInfo.Column("note", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsStockMovements.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysStockMovements: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesStockMovements: MutableSet<TableInfo.Index> = mutableSetOf()
    // Index on name only; a composite (name, unit) index on disk would not match this expectation.
    _indicesStockMovements.add(TableInfo.Index("index_stock_movements_name", false, listOf("name"),
        listOf("ASC")))
    val _infoStockMovements: TableInfo = TableInfo("stock_movements", _columnsStockMovements,
        _foreignKeysStockMovements, _indicesStockMovements)
    val _existingStockMovements: TableInfo = read(connection, "stock_movements")
    if (!_infoStockMovements.equals(_existingStockMovements)) {
      return ValidationResult(false, """
          |stock_movements(com.brarirex.data.entities.StockMovement).
          | Expected:
          |""".trimMargin() + _infoStockMovements + """
          |
          | Found:
          |""".trimMargin() + _existingStockMovements)
    }
    val _columnsCuttingRecords: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsCuttingRecords.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCuttingRecords.put("orderId", TableInfo.Column("orderId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCuttingRecords.put("orderCode", TableInfo.Column("orderCode", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCuttingRecords.put("cutter", TableInfo.Column("cutter", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCuttingRecords.put("pieces", TableInfo.Column("pieces", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // waste is TEXT, not a numeric type.
    _columnsCuttingRecords.put("waste", TableInfo.Column("waste", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCuttingRecords.put("note", TableInfo.Column("note", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsCuttingRecords.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysCuttingRecords: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesCuttingRecords: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesCuttingRecords.add(TableInfo.Index("index_cutting_records_orderId", false,
        listOf("orderId"), listOf("ASC")))
    val _infoCuttingRecords: TableInfo = TableInfo("cutting_records", _columnsCuttingRecords,
        _foreignKeysCuttingRecords, _indicesCuttingRecords)
    val _existingCuttingRecords: TableInfo = read(connection, "cutting_records")
    if (!_infoCuttingRecords.equals(_existingCuttingRecords)) {
      return ValidationResult(false, """
          |cutting_records(com.brarirex.data.entities.CuttingRecord).
          | Expected:
          |""".trimMargin() + _infoCuttingRecords + """
          |
          | Found:
          |""".trimMargin() + _existingCuttingRecords)
    }
    val _columnsQcRecords: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsQcRecords.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsQcRecords.put("orderId", TableInfo.Column("orderId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsQcRecords.put("orderCode", TableInfo.Column("orderCode", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsQcRecords.put("inspector", TableInfo.Column("inspector", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsQcRecords.put("result", TableInfo.Column("result", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsQcRecords.put("problem", TableInfo.Column("problem", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsQcRecords.put("note", TableInfo.Column("note", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // tailor expects the quoted empty-string default.
    _columnsQcRecords.put("tailor", TableInfo.Column("tailor", "TEXT", true, 0, "''",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsQcRecords.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysQcRecords: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesQcRecords: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesQcRecords.add(TableInfo.Index("index_qc_records_orderId", false, listOf("orderId"),
        listOf("ASC")))
    val _infoQcRecords: TableInfo = TableInfo("qc_records", _columnsQcRecords, _foreignKeysQcRecords,
        _indicesQcRecords)
    val _existingQcRecords: TableInfo = read(connection, "qc_records")
    if (!_infoQcRecords.equals(_existingQcRecords)) {
      return ValidationResult(false, """
          |qc_records(com.brarirex.data.entities.QcRecord).
          | Expected:
          |""".trimMargin() + _infoQcRecords + """
          |
          | Found:
          |""".trimMargin() + _existingQcRecords)
    }
    val _columnsAttendance: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsAttendance.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsAttendance.put("employee", TableInfo.Column("employee", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsAttendance.put("checkIn", TableInfo.Column("checkIn", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // checkOut is expected to be nullable.
    _columnsAttendance.put("checkOut", TableInfo.Column("checkOut", "INTEGER", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsAttendance.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysAttendance: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesAttendance: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesAttendance.add(TableInfo.Index("index_attendance_employee", false, listOf("employee"),
        listOf("ASC")))
    val _infoAttendance: TableInfo = TableInfo("attendance", _columnsAttendance,
        _foreignKeysAttendance, _indicesAttendance)
    val _existingAttendance: TableInfo = read(connection, "attendance")
    if (!_infoAttendance.equals(_existingAttendance)) {
      return ValidationResult(false, """
          |attendance(com.brarirex.data.entities.AttendanceRecord).
          | Expected:
          |""".trimMargin() + _infoAttendance + """
          |
          | Found:
          |""".trimMargin() + _existingAttendance)
    }
    val _columnsParties: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsParties.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("phone", TableInfo.Column("phone", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("note", TableInfo.Column("note", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsParties.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysParties: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesParties: MutableSet<TableInfo.Index> = mutableSetOf()
    // Composite unique index whose column order is (type, name), the reverse of the column order
    // in the table.
    _indicesParties.add(TableInfo.Index("index_parties_type_name", true, listOf("type", "name"),
        listOf("ASC", "ASC")))
    val _infoParties: TableInfo = TableInfo("parties", _columnsParties, _foreignKeysParties,
        _indicesParties)
    val _existingParties: TableInfo = read(connection, "parties")
    if (!_infoParties.equals(_existingParties)) {
      return ValidationResult(false, """
          |parties(com.brarirex.data.entities.Party).
          | Expected:
          |""".trimMargin() + _infoParties + """
          |
          | Found:
          |""".trimMargin() + _existingParties)
    }
    val _columnsLedgerEntries: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsLedgerEntries.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLedgerEntries.put("partyType", TableInfo.Column("partyType", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLedgerEntries.put("partyName", TableInfo.Column("partyName", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLedgerEntries.put("debit", TableInfo.Column("debit", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLedgerEntries.put("credit", TableInfo.Column("credit", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLedgerEntries.put("refType", TableInfo.Column("refType", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLedgerEntries.put("refId", TableInfo.Column("refId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLedgerEntries.put("note", TableInfo.Column("note", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLedgerEntries.put("at", TableInfo.Column("at", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysLedgerEntries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesLedgerEntries: MutableSet<TableInfo.Index> = mutableSetOf()
    // Non-unique composite index with partyType first, then partyName.
    _indicesLedgerEntries.add(TableInfo.Index("index_ledger_entries_partyType_partyName", false,
        listOf("partyType", "partyName"), listOf("ASC", "ASC")))
    val _infoLedgerEntries: TableInfo = TableInfo("ledger_entries", _columnsLedgerEntries,
        _foreignKeysLedgerEntries, _indicesLedgerEntries)
    val _existingLedgerEntries: TableInfo = read(connection, "ledger_entries")
    if (!_infoLedgerEntries.equals(_existingLedgerEntries)) {
      return ValidationResult(false, """
          |ledger_entries(com.brarirex.data.entities.LedgerEntry).
          | Expected:
          |""".trimMargin() + _infoLedgerEntries + """
          |
          | Found:
          |""".trimMargin() + _existingLedgerEntries)
    }
    val _columnsDocuments: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsDocuments.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsDocuments.put("number", TableInfo.Column("number", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsDocuments.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsDocuments.put("partyName", TableInfo.Column("partyName", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsDocuments.put("amount", TableInfo.Column("amount", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsDocuments.put("refId", TableInfo.Column("refId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsDocuments.put("note", TableInfo.Column("note", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsDocuments.put("at", TableInfo.Column("at", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysDocuments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesDocuments: MutableSet<TableInfo.Index> = mutableSetOf()
    // Unique index on number.
    _indicesDocuments.add(TableInfo.Index("index_documents_number", true, listOf("number"),
        listOf("ASC")))
    // Second, non-unique index on type; both must exist on disk for the index sets to be equal.
    _indicesDocuments.add(TableInfo.Index("index_documents_type", false, listOf("type"),
        listOf("ASC")))
    val _infoDocuments: TableInfo = TableInfo("documents", _columnsDocuments,
        _foreignKeysDocuments, _indicesDocuments)
    val _existingDocuments: TableInfo = read(connection, "documents")
    if (!_infoDocuments.equals(_existingDocuments)) {
      return ValidationResult(false, """
          |documents(com.brarirex.data.entities.Document).
          | Expected:
          |""".trimMargin() + _infoDocuments + """
          |
          | Found:
          |""".trimMargin() + _existingDocuments)
    }
    val _columnsStaff: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsStaff.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsStaff.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsStaff.put("role", TableInfo.Column("role", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // monthlySalary expects default 0.
    _columnsStaff.put("monthlySalary", TableInfo.Column("monthlySalary", "INTEGER", true, 0, "0",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsStaff.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysStaff: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesStaff: MutableSet<TableInfo.Index> = mutableSetOf()
    // Unique staff name index.
    _indicesStaff.add(TableInfo.Index("index_staff_name", true, listOf("name"), listOf("ASC")))
    val _infoStaff: TableInfo = TableInfo("staff", _columnsStaff, _foreignKeysStaff, _indicesStaff)
    val _existingStaff: TableInfo = read(connection, "staff")
    if (!_infoStaff.equals(_existingStaff)) {
      return ValidationResult(false, """
          |staff(com.brarirex.data.entities.Staff).
          | Expected:
          |""".trimMargin() + _infoStaff + """
          |
          | Found:
          |""".trimMargin() + _existingStaff)
    }
    val _columnsJournalEntries: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsJournalEntries.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsJournalEntries.put("memo", TableInfo.Column("memo", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsJournalEntries.put("refType", TableInfo.Column("refType", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsJournalEntries.put("refId", TableInfo.Column("refId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsJournalEntries.put("at", TableInfo.Column("at", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysJournalEntries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    // journal_entries expects no indexes.
    val _indicesJournalEntries: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoJournalEntries: TableInfo = TableInfo("journal_entries", _columnsJournalEntries,
        _foreignKeysJournalEntries, _indicesJournalEntries)
    val _existingJournalEntries: TableInfo = read(connection, "journal_entries")
    if (!_infoJournalEntries.equals(_existingJournalEntries)) {
      return ValidationResult(false, """
          |journal_entries(com.brarirex.data.entities.JournalEntry).
          | Expected:
          |""".trimMargin() + _infoJournalEntries + """
          |
          | Found:
          |""".trimMargin() + _existingJournalEntries)
    }
    val _columnsJournalLines: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsJournalLines.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsJournalLines.put("entryId", TableInfo.Column("entryId", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsJournalLines.put("account", TableInfo.Column("account", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsJournalLines.put("debit", TableInfo.Column("debit", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsJournalLines.put("credit", TableInfo.Column("credit", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysJournalLines: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesJournalLines: MutableSet<TableInfo.Index> = mutableSetOf()
    // Non-unique index on entryId.
    _indicesJournalLines.add(TableInfo.Index("index_journal_lines_entryId", false, listOf("entryId"),
        listOf("ASC")))
    // Non-unique index on account, separate from the one on entryId.
    _indicesJournalLines.add(TableInfo.Index("index_journal_lines_account", false, listOf("account"),
        listOf("ASC")))
    val _infoJournalLines: TableInfo = TableInfo("journal_lines", _columnsJournalLines,
        _foreignKeysJournalLines, _indicesJournalLines)
    val _existingJournalLines: TableInfo = read(connection, "journal_lines")
    if (!_infoJournalLines.equals(_existingJournalLines)) {
      return ValidationResult(false, """
          |journal_lines(com.brarirex.data.entities.JournalLine).
          | Expected:
          |""".trimMargin() + _infoJournalLines + """
          |
          | Found:
          |""".trimMargin() + _existingJournalLines)
    }
    val _columnsAuditLog: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsAuditLog.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsAuditLog.put("user", TableInfo.Column("user", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsAuditLog.put("role", TableInfo.Column("role", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsAuditLog.put("action", TableInfo.Column("action", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsAuditLog.put("detail", TableInfo.Column("detail", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsAuditLog.put("at", TableInfo.Column("at", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysAuditLog: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesAuditLog: MutableSet<TableInfo.Index> = mutableSetOf()
    // Non-unique index on the at time column.
    _indicesAuditLog.add(TableInfo.Index("index_audit_log_at", false, listOf("at"), listOf("ASC")))
    val _infoAuditLog: TableInfo = TableInfo("audit_log", _columnsAuditLog, _foreignKeysAuditLog,
        _indicesAuditLog)
    val _existingAuditLog: TableInfo = read(connection, "audit_log")
    if (!_infoAuditLog.equals(_existingAuditLog)) {
      return ValidationResult(false, """
          |audit_log(com.brarirex.data.entities.AuditLog).
          | Expected:
          |""".trimMargin() + _infoAuditLog + """
          |
          | Found:
          |""".trimMargin() + _existingAuditLog)
    }
    val _columnsDomainEvents: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsDomainEvents.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsDomainEvents.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsDomainEvents.put("aggregate", TableInfo.Column("aggregate", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsDomainEvents.put("aggregateId", TableInfo.Column("aggregateId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsDomainEvents.put("payload", TableInfo.Column("payload", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsDomainEvents.put("user", TableInfo.Column("user", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsDomainEvents.put("role", TableInfo.Column("role", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsDomainEvents.put("at", TableInfo.Column("at", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // processedAt is the only nullable column expected in domain_events.
    _columnsDomainEvents.put("processedAt", TableInfo.Column("processedAt", "INTEGER", false, 0,
        null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysDomainEvents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesDomainEvents: MutableSet<TableInfo.Index> = mutableSetOf()
    // First of three indexes expected for domain_events; all three must be present.
    _indicesDomainEvents.add(TableInfo.Index("index_domain_events_at", false, listOf("at"),
        listOf("ASC")))
    // Index on the nullable processedAt column.
    _indicesDomainEvents.add(TableInfo.Index("index_domain_events_processedAt", false,
        listOf("processedAt"), listOf("ASC")))
    // Composite index with aggregate first, then aggregateId, in that order.
    _indicesDomainEvents.add(TableInfo.Index("index_domain_events_aggregate_aggregateId", false,
        listOf("aggregate", "aggregateId"), listOf("ASC", "ASC")))
    val _infoDomainEvents: TableInfo = TableInfo("domain_events", _columnsDomainEvents,
        _foreignKeysDomainEvents, _indicesDomainEvents)
    val _existingDomainEvents: TableInfo = read(connection, "domain_events")
    if (!_infoDomainEvents.equals(_existingDomainEvents)) {
      return ValidationResult(false, """
          |domain_events(com.brarirex.data.entities.DomainEvent).
          | Expected:
          |""".trimMargin() + _infoDomainEvents + """
          |
          | Found:
          |""".trimMargin() + _existingDomainEvents)
    }
    val _columnsSalaryPayments: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsSalaryPayments.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSalaryPayments.put("employee", TableInfo.Column("employee", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSalaryPayments.put("amount", TableInfo.Column("amount", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSalaryPayments.put("periodKey", TableInfo.Column("periodKey", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSalaryPayments.put("periodLabel", TableInfo.Column("periodLabel", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSalaryPayments.put("source", TableInfo.Column("source", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSalaryPayments.put("note", TableInfo.Column("note", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSalaryPayments.put("at", TableInfo.Column("at", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysSalaryPayments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesSalaryPayments: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesSalaryPayments.add(TableInfo.Index("index_salary_payments_employee", false,
        listOf("employee"), listOf("ASC")))
    // Second, separate index on at.
    _indicesSalaryPayments.add(TableInfo.Index("index_salary_payments_at", false, listOf("at"),
        listOf("ASC")))
    val _infoSalaryPayments: TableInfo = TableInfo("salary_payments", _columnsSalaryPayments,
        _foreignKeysSalaryPayments, _indicesSalaryPayments)
    val _existingSalaryPayments: TableInfo = read(connection, "salary_payments")
    if (!_infoSalaryPayments.equals(_existingSalaryPayments)) {
      return ValidationResult(false, """
          |salary_payments(com.brarirex.data.entities.SalaryPayment).
          | Expected:
          |""".trimMargin() + _infoSalaryPayments + """
          |
          | Found:
          |""".trimMargin() + _existingSalaryPayments)
    }
    val _columnsBreakTimes: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsBreakTimes.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsBreakTimes.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsBreakTimes.put("hour", TableInfo.Column("hour", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsBreakTimes.put("minute", TableInfo.Column("minute", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsBreakTimes.put("enabled", TableInfo.Column("enabled", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsBreakTimes.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysBreakTimes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    // break_times expects no indexes.
    val _indicesBreakTimes: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoBreakTimes: TableInfo = TableInfo("break_times", _columnsBreakTimes,
        _foreignKeysBreakTimes, _indicesBreakTimes)
    val _existingBreakTimes: TableInfo = read(connection, "break_times")
    if (!_infoBreakTimes.equals(_existingBreakTimes)) {
      return ValidationResult(false, """
          |break_times(com.brarirex.data.entities.BreakTime).
          | Expected:
          |""".trimMargin() + _infoBreakTimes + """
          |
          | Found:
          |""".trimMargin() + _existingBreakTimes)
    }
    val _columnsSyncRequests: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsSyncRequests.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSyncRequests.put("deviceName", TableInfo.Column("deviceName", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSyncRequests.put("worker", TableInfo.Column("worker", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSyncRequests.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSyncRequests.put("summary", TableInfo.Column("summary", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSyncRequests.put("refId", TableInfo.Column("refId", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSyncRequests.put("amount", TableInfo.Column("amount", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSyncRequests.put("note", TableInfo.Column("note", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSyncRequests.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSyncRequests.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSyncRequests.put("decidedAt", TableInfo.Column("decidedAt", "INTEGER", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSyncRequests.put("decidedNote", TableInfo.Column("decidedNote", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // clientKey is nullable even though it carries a unique index, which SQLite allows since NULLs
    // are distinct.
    _columnsSyncRequests.put("clientKey", TableInfo.Column("clientKey", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSyncRequests.put("clientAt", TableInfo.Column("clientAt", "INTEGER", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSyncRequests.put("receivedAt", TableInfo.Column("receivedAt", "INTEGER", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsSyncRequests.put("deviceId", TableInfo.Column("deviceId", "TEXT", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // protocol expects the unquoted default 1.
    _columnsSyncRequests.put("protocol", TableInfo.Column("protocol", "INTEGER", true, 0, "1",
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysSyncRequests: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesSyncRequests: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesSyncRequests.add(TableInfo.Index("index_sync_requests_status", false, listOf("status"),
        listOf("ASC")))
    // Unique flag true for clientKey, matching CREATE UNIQUE INDEX.
    _indicesSyncRequests.add(TableInfo.Index("index_sync_requests_clientKey", true,
        listOf("clientKey"), listOf("ASC")))
    val _infoSyncRequests: TableInfo = TableInfo("sync_requests", _columnsSyncRequests,
        _foreignKeysSyncRequests, _indicesSyncRequests)
    val _existingSyncRequests: TableInfo = read(connection, "sync_requests")
    if (!_infoSyncRequests.equals(_existingSyncRequests)) {
      return ValidationResult(false, """
          |sync_requests(com.brarirex.data.entities.SyncRequest).
          | Expected:
          |""".trimMargin() + _infoSyncRequests + """
          |
          | Found:
          |""".trimMargin() + _existingSyncRequests)
    }
    val _columnsLanDevices: MutableMap<String, TableInfo.Column> = mutableMapOf()
    // The primary key here is deviceId at position 1, not a column named id.
    _columnsLanDevices.put("deviceId", TableInfo.Column("deviceId", "TEXT", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLanDevices.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // platform, personLabel, lastIp and appVersion each expect the quoted empty-string default.
    _columnsLanDevices.put("platform", TableInfo.Column("platform", "TEXT", true, 0, "''",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLanDevices.put("role", TableInfo.Column("role", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLanDevices.put("personLabel", TableInfo.Column("personLabel", "TEXT", true, 0, "''",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLanDevices.put("keyB64", TableInfo.Column("keyB64", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLanDevices.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLanDevices.put("lastSeenAt", TableInfo.Column("lastSeenAt", "INTEGER", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLanDevices.put("lastIp", TableInfo.Column("lastIp", "TEXT", true, 0, "''",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLanDevices.put("appVersion", TableInfo.Column("appVersion", "TEXT", true, 0, "''",
        TableInfo.CREATED_FROM_ENTITY))
    // revokedAt is expected to be nullable.
    _columnsLanDevices.put("revokedAt", TableInfo.Column("revokedAt", "INTEGER", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysLanDevices: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    // lan_devices expects no indexes; its primary key needs no separate entry in this set.
    val _indicesLanDevices: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoLanDevices: TableInfo = TableInfo("lan_devices", _columnsLanDevices,
        _foreignKeysLanDevices, _indicesLanDevices)
    val _existingLanDevices: TableInfo = read(connection, "lan_devices")
    if (!_infoLanDevices.equals(_existingLanDevices)) {
      return ValidationResult(false, """
          |lan_devices(com.brarirex.data.entities.LanDevice).
          | Expected:
          |""".trimMargin() + _infoLanDevices + """
          |
          | Found:
          |""".trimMargin() + _existingLanDevices)
    }
    val _columnsLanCommands: MutableMap<String, TableInfo.Column> = mutableMapOf()
    // clientKey is the primary key at position 1 and is TEXT.
    _columnsLanCommands.put("clientKey", TableInfo.Column("clientKey", "TEXT", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLanCommands.put("deviceId", TableInfo.Column("deviceId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLanCommands.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLanCommands.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // result expects the quoted empty-string default.
    _columnsLanCommands.put("result", TableInfo.Column("result", "TEXT", true, 0, "''",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLanCommands.put("at", TableInfo.Column("at", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysLanCommands: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesLanCommands: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoLanCommands: TableInfo = TableInfo("lan_commands", _columnsLanCommands,
        _foreignKeysLanCommands, _indicesLanCommands)
    val _existingLanCommands: TableInfo = read(connection, "lan_commands")
    if (!_infoLanCommands.equals(_existingLanCommands)) {
      return ValidationResult(false, """
          |lan_commands(com.brarirex.data.entities.LanCommand).
          | Expected:
          |""".trimMargin() + _infoLanCommands + """
          |
          | Found:
          |""".trimMargin() + _existingLanCommands)
    }
    val _columnsLanHub: MutableMap<String, TableInfo.Column> = mutableMapOf()
    // id is the INTEGER primary key, expected without AUTOINCREMENT-related details, which
    // TableInfo does not record.
    _columnsLanHub.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLanHub.put("hubId", TableInfo.Column("hubId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLanHub.put("hubName", TableInfo.Column("hubName", "TEXT", true, 0, "''",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLanHub.put("machine", TableInfo.Column("machine", "TEXT", true, 0, "''",
        TableInfo.CREATED_FROM_ENTITY))
    // legacyV1 expects the quoted text default 'AUTO', quotes included, unlike the unquoted
    // integer defaults elsewhere.
    _columnsLanHub.put("legacyV1", TableInfo.Column("legacyV1", "TEXT", true, 0, "'AUTO'",
        TableInfo.CREATED_FROM_ENTITY))
    // lastV1At is expected to be nullable.
    _columnsLanHub.put("lastV1At", TableInfo.Column("lastV1At", "INTEGER", false, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsLanHub.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysLanHub: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesLanHub: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoLanHub: TableInfo = TableInfo("lan_hub", _columnsLanHub, _foreignKeysLanHub,
        _indicesLanHub)
    val _existingLanHub: TableInfo = read(connection, "lan_hub")
    if (!_infoLanHub.equals(_existingLanHub)) {
      return ValidationResult(false, """
          |lan_hub(com.brarirex.data.entities.LanHubRow).
          | Expected:
          |""".trimMargin() + _infoLanHub + """
          |
          | Found:
          |""".trimMargin() + _existingLanHub)
    }
    val _columnsOrderPhotos: MutableMap<String, TableInfo.Column> = mutableMapOf()
    _columnsOrderPhotos.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderPhotos.put("orderId", TableInfo.Column("orderId", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderPhotos.put("orderCode", TableInfo.Column("orderCode", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderPhotos.put("fileName", TableInfo.Column("fileName", "TEXT", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    // note expects the quoted empty-string default.
    _columnsOrderPhotos.put("note", TableInfo.Column("note", "TEXT", true, 0, "''",
        TableInfo.CREATED_FROM_ENTITY))
    _columnsOrderPhotos.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
        TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysOrderPhotos: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesOrderPhotos: MutableSet<TableInfo.Index> = mutableSetOf()
    // Non-unique orderId index, the last index checked.
    _indicesOrderPhotos.add(TableInfo.Index("index_order_photos_orderId", false,
        listOf("orderId"), listOf("ASC")))
    val _infoOrderPhotos: TableInfo = TableInfo("order_photos", _columnsOrderPhotos,
        _foreignKeysOrderPhotos, _indicesOrderPhotos)
    val _existingOrderPhotos: TableInfo = read(connection, "order_photos")
    if (!_infoOrderPhotos.equals(_existingOrderPhotos)) {
      return ValidationResult(false, """
          |order_photos(com.brarirex.data.entities.OrderPhoto).
          | Expected:
          |""".trimMargin() + _infoOrderPhotos + """
          |
          | Found:
          |""".trimMargin() + _existingOrderPhotos)
    }
    // Reached only when all forty-six tables matched. The null message signals success, and Room
    // continues opening the database.
    return ValidationResult(true, null)
  }
}
