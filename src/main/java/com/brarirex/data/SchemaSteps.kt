package com.brarirex.data

/** The SQL that takes a ledger from schema version [from] to [to]. */
class SchemaStep(val from: Int, val to: Int, val sql: List<String>)

/**
 * Every step an older ledger takes on its way to the current schema, oldest first.
 *
 * 66 -> 67: the paired-phone protocol. Requests gain the phone's client key (unique, so a resend
 * is not stored twice), its own time, the hub's receipt time, the device and the protocol; rows
 * written before keep protocol 1 and no client key. The hub, its devices and their commands get
 * their tables, empty.
 */
val SCHEMA_STEPS: List<SchemaStep> = listOf(
    SchemaStep(
        66, 67,
        listOf(
            "ALTER TABLE `sync_requests` ADD COLUMN `clientKey` TEXT",
            "ALTER TABLE `sync_requests` ADD COLUMN `clientAt` INTEGER",
            "ALTER TABLE `sync_requests` ADD COLUMN `receivedAt` INTEGER",
            "ALTER TABLE `sync_requests` ADD COLUMN `deviceId` TEXT",
            "ALTER TABLE `sync_requests` ADD COLUMN `protocol` INTEGER NOT NULL DEFAULT 1",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_sync_requests_clientKey` ON `sync_requests` (`clientKey`)",
            "CREATE TABLE IF NOT EXISTS `lan_devices` (`deviceId` TEXT NOT NULL, `name` TEXT NOT NULL, `platform` TEXT NOT NULL DEFAULT '', `role` TEXT NOT NULL, `personLabel` TEXT NOT NULL DEFAULT '', `keyB64` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `lastSeenAt` INTEGER, `lastIp` TEXT NOT NULL DEFAULT '', `appVersion` TEXT NOT NULL DEFAULT '', `revokedAt` INTEGER, PRIMARY KEY(`deviceId`))",
            "CREATE TABLE IF NOT EXISTS `lan_commands` (`clientKey` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `type` TEXT NOT NULL, `status` TEXT NOT NULL, `result` TEXT NOT NULL DEFAULT '', `at` INTEGER NOT NULL, PRIMARY KEY(`clientKey`))",
            "CREATE TABLE IF NOT EXISTS `lan_hub` (`id` INTEGER NOT NULL, `hubId` TEXT NOT NULL, `hubName` TEXT NOT NULL DEFAULT '', `machine` TEXT NOT NULL DEFAULT '', `legacyV1` TEXT NOT NULL DEFAULT 'AUTO', `lastV1At` INTEGER, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))",
        ),
    ),
)
