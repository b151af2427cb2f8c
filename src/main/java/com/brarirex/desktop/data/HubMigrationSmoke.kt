package com.brarirex.desktop.data

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import androidx.sqlite.execSQL
import com.brarirex.data.SCHEMA_STEPS
import com.brarirex.data.SampleWorkshop
import com.brarirex.data.entities.AttendanceRecord
import com.brarirex.data.entities.SyncRequest
import com.brarirex.data.repo.Repo
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/** Placeholder Room writes into the exported `createSql` in place of the table name. */
private val TABLE_NAME_SLOT = "\${TABLE_NAME}"

/** Walks up from the working directory to the repository root. */
private fun repoRoot(): File {
    var d: File? = File("").absoluteFile
    while (d != null) {
        // The repository root is the first ancestor holding both gradle.properties and a core
        // directory. The search fails at the filesystem root.
        if (File(d, "gradle.properties").exists() && File(d, "core").isDirectory) return d
        d = d.parentFile
    }
    error("\u0631\u06cc\u0634\u0647\u0654 \u0645\u062e\u0632\u0646 \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f")
}

/** The `database` object of the schema Room exported for [db] in [module] at [version]. */
private fun schemaJson(module: String, db: String, version: Int): JSONObject =
    JSONObject(File(repoRoot(), "$module/schemas/$db/$version.json").readText()).getJSONObject("database")

/** Builds [file] exactly as the exported [schema] declares it, including its user_version. */
private fun createFrom(schema: JSONObject, file: File) {
    val c = BundledSQLiteDriver().open(file.absolutePath)
    try {
        val entities = schema.getJSONArray("entities")
        for (i in 0 until entities.length()) {
            val e = entities.getJSONObject(i)
            val t = e.getString("tableName")
            // Room stores createSql with a table-name placeholder, so the real name is put in
            // before running it.
            c.execSQL(e.getString("createSql").replace(TABLE_NAME_SLOT, t))
            e.optJSONArray("indices")?.let { idx ->
                for (j in 0 until idx.length()) {
                    c.execSQL(idx.getJSONObject(j).getString("createSql").replace(TABLE_NAME_SLOT, t))
                }
            }
        }
        val setup = schema.getJSONArray("setupQueries")
        for (i in 0 until setup.length()) {
            c.execSQL(setup.getString(i))
        }
        // user_version is set last, once the tables exist, so the migration starts from exactly
        // version 66.
        c.execSQL("PRAGMA user_version = ${schema.getInt("version")}")
    } finally {
        c.close()
    }
}

/**
 * The connection is closed even when body throws. Later checks reopen the same files.
 */
private fun <T> withConn(file: File, body: (SQLiteConnection) -> T): T {
    val c = BundledSQLiteDriver().open(file.absolutePath)
    try {
        return body(c)
    } finally {
        c.close()
    }
}

/** Every row of [sql] as text, NULL kept as null. */
private fun SQLiteConnection.rows(sql: String): List<List<String?>> {
    val st = prepare(sql)
    try {
        val out = mutableListOf<List<String?>>()
        while (st.step()) {
            // Every column is read as text, so numbers come back as strings, for example "1"
            // rather than 1.
            out.add((0 until st.getColumnCount()).map { if (st.isNull(it)) null else st.getText(it) })
        }
        return out
    } finally {
        st.close()
    }
}

/** The single value of a one-row, one-column query. */
private fun SQLiteConnection.long(sql: String): Long = rows(sql).single().single()!!.toLong()

private fun tables(c: SQLiteConnection): List<String> =
    c.rows("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name <> 'room_master_table' ORDER BY name")
        .map { it[0]!! }

/** Each table's columns and explicit indices, in a form two databases can be compared by. */
private fun shape(c: SQLiteConnection): Map<String, String> = tables(c).associateWith { t ->
    val cols = c.rows("PRAGMA table_info(`$t`)").map { r ->
        "${r[1]}:${r[2]?.uppercase(Locale.ROOT)}:nn=${r[3]}:d=${r[4]}:pk=${r[5]}"
    }.sorted()
    // Automatic indices from UNIQUE or PRIMARY KEY constraints are left out. Only named indices
    // are compared.
    val idx = c.rows("PRAGMA index_list(`$t`)")
        .filter { it[1]?.startsWith("sqlite_autoindex") == false }
        .map { r ->
            val on = c.rows("PRAGMA index_info(`${r[1]}`)").map { it[2] }
            "${r[1]}:u=${r[2]}:$on"
        }.sorted()
    (cols + idx).joinToString("\n")
}

/**
 * The real 66 → 67 step, run on a realistic ledger.
 *
 * A v66 database is filled from a seeded one, copied, opened through the migration, and
 * checked to keep every row with the old requests untouched, and a request written before
 * the step can still be approved after it. Then, for each module, the step applied to the
 * declared 66 schema must give the declared 67 schema.
 */
fun runHubMigration(dir: File, check: (String, () -> Unit) -> Boolean): Boolean {
    var ok = true

    val step = SCHEMA_STEPS.first { it.from == 66 && it.to == 67 }
    // The first check may assign ok directly, because ok is still true here.
    ok = check("66->67 on a copy of a realistic ledger keeps every row and opens as Room expects") {
        // A sample workshop plus two requests and a visit of one worker.
        val seedFile = File(dir, "seed67.db")
        val seed = openDatabase(seedFile)
        runBlocking {
            val repo = Repo(seed)
            SampleWorkshop.create(repo)
            val now = System.currentTimeMillis()
            // Requests as the v1 builds wrote them: one pending, one already approved.
            seed.syncRequestDao().insert(
                SyncRequest(deviceName = "گوشیِ احمد", worker = "[T1] احمد",
                    type = "ATTENDANCE_IN", summary = "درخواستِ ثبتِ ورود", createdAt = now - 3_600_000))
            seed.syncRequestDao().insert(
                SyncRequest(deviceName = "گوشیِ احمد", worker = "[T1] احمد", type = "NOTE",
                    summary = "پیام", note = "آستین‌ها دوباره دوخته شد.", status = "APPROVED",
                    decidedAt = now))
            seed.attendanceDao().insert(AttendanceRecord(employee = "احمد",
                checkIn = now - 9 * 3_600_000L, checkOut = now - 3_600_000L))
        }
        // The seed is closed before it is attached below, so its rows are fully on disk.
        seed.closeConnection()

        // The exact shape the app had at v66, filled with the seeded rows.
        val old = File(dir, "realistic66.db")
        val v66 = schemaJson("desktop", "com.brarirex.desktop.data.DesktopDatabase", 66)
        createFrom(v66, old)
        // Rows are copied from the attached seed into the v66-shaped file.
        val before: Map<String, Long> = withConn(old) { con ->
            val st = con.prepare("ATTACH DATABASE ? AS seed")
            try {
                st.bindText(1, seedFile.absolutePath)
                st.step()
            } finally {
                st.close()
            }
            val entities = v66.getJSONArray("entities")
            for (i in 0 until entities.length()) {
                val e = entities.getJSONObject(i)
                val table = e.getString("tableName")
                val f = e.getJSONArray("fields")
                // Columns come from the v66 schema, so only columns that version declares are
                // copied. The same list is used on both sides of the INSERT, which keeps values
                // aligned.
                val cols = (0 until f.length()).joinToString(", ") { "`${f.getJSONObject(it).getString("columnName")}`" }
                con.execSQL("INSERT INTO main.`$table` ($cols) SELECT $cols FROM seed.`$table`")
            }
            con.execSQL("DETACH DATABASE seed")
            tables(con).associateWith { con.long("SELECT COUNT(*) FROM `$it`") }
        }
        smokeNeed(before.values.sum() > 50, "the realistic ledger is too thin: $before")
        // Exactly two requests, matching the two inserted above.
        smokeNeed((before["orders"] ?: 0L) > 0L && (before["sync_requests"] ?: 0L) == 2L, "seed $before")

        // The migration runs on a copy, so the original must still read version 66 afterwards.
        File(dir, "realistic66-copy.db").let { copy ->
            Files.copy(old.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING)
            val db = openDatabase(copy)
            // The copy is closed even when a check fails, so it is never left held open.
            try { runBlocking {
                val repo = Repo(db)
                // The request left pending before the step must still be decidable.
                val anAttendance = repo.observePendingRequests().first()
                // Only one request is pending, because the other was seeded as APPROVED. Old rows
                // must read as protocol 1 with no clientKey.
                smokeNeed(anAttendance.size == 1 && anAttendance[0].protocol == 1 &&
                    anAttendance[0].clientKey == null, "pending after migration $anAttendance")
                // A null result means the approval went through.
                val decided = repo.approveRequest(anAttendance[0].id)
                smokeNeed(decided == null, "a v1 request could not be approved after the migration")
                // The approved visit starts at the time the request was made.
                smokeNeed(db.attendanceDao().findOpen("احمد")?.checkIn == anAttendance[0].createdAt,
                    "v1 time changed meaning")

                smokeNeed(db.lanDao().observeDevices().first().isEmpty() && db.lanDao().hub() == null,
                    "new tables not empty")
            } } finally { db.closeConnection() }

            withConn(copy) { con ->
                smokeNeed(con.long("PRAGMA user_version") == 67L, "copy at version ${con.long("PRAGMA user_version")}")
                smokeNeed(con.rows("PRAGMA integrity_check").single().single() == "ok", "integrity_check failed")
                smokeNeed(con.rows("PRAGMA foreign_key_check").isEmpty(), "foreign keys broken")
                // Nothing was lost: audit_log gains the approval's line, attendance may gain the approved visit.
                for ((table, was) in before) {
                    val now = con.long("SELECT COUNT(*) FROM `$table`")
                    // audit_log must gain exactly one row. attendance may gain none or one, from
                    // the approved visit.
                    val extra = if (table == "audit_log") 1L else 0L
                    smokeNeed(now == was + extra || (table == "attendance" && now == was + 1),
                        "$table: $was rows before, $now after")
                }
                // Every row here predates the step, so all must keep protocol 1 and a null
                // clientKey.
                smokeNeed(con.long("SELECT COUNT(*) FROM sync_requests WHERE protocol <> 1 OR clientKey IS NOT NULL") == 0L,
                    "old rows changed")
                // clientKey must be unique at the database level.
                val idx = con.rows("PRAGMA index_list(`sync_requests`)").firstOrNull { it[1] == "index_sync_requests_clientKey" }
                // Column 2 of index_list is the unique flag, read as the text "1".
                smokeNeed(idx != null && idx[2] == "1", "the clientKey index is missing or not unique: $idx")
                // The old rows all have a null clientKey. In SQLite, NULLs never clash in a unique
                // index, so only the repeated 'k-1' below must be rejected.
                con.execSQL("INSERT INTO sync_requests (deviceName, worker, type, summary, refId, amount, note, status, createdAt, decidedNote, clientKey, protocol) VALUES ('x','y','NOTE','s',0,0,'','PENDING',1,'','k-1',2)")
                smokeNeed(runCatching {
                    con.execSQL("INSERT INTO sync_requests (deviceName, worker, type, summary, refId, amount, note, status, createdAt, decidedNote, clientKey, protocol) VALUES ('x','y','NOTE','s',0,0,'','PENDING',1,'','k-1',2)")
                }.isFailure, "a duplicate clientKey was accepted")
            }

            withConn(old) { con -> smokeNeed(con.long("PRAGMA user_version") == 66L, "the original was touched") }
        }
    }

    // On each module's declared 66 schema, the step must give the declared 67 schema.
    for ((module, db) in listOf(
        "app" to "com.brarirex.data.AppDatabase",
        "desktop" to "com.brarirex.desktop.data.DesktopDatabase",
        "core" to "com.brarirex.ios.data.IosDatabase",
    )) {
        // check runs before && ok, so every module is checked even after an earlier failure.
        ok = check("the 66->67 step gives exactly the 67 schema Room expects on $module") {
            val landed = File(dir, "$module-66-stepped.db"); val fresh = File(dir, "$module-67-fresh.db")
            createFrom(schemaJson(module, db, 66), landed)
            // The raw step SQL is applied without Room. user_version is not compared by shape.
            withConn(landed) { con -> step.sql.forEach { con.execSQL(it) } }
            createFrom(schemaJson(module, db, 67), fresh)

            val stepped = withConn(landed) { con -> shape(con) }
            val expected = withConn(fresh) { con -> shape(con) }
            // xor lists the tables found in only one of the two databases.
            smokeNeed(stepped.keys == expected.keys, "tables differ: ${stepped.keys xor expected.keys}")
            for (table in expected.keys) {
                smokeNeed(stepped[table] == expected[table],
                    "$table differs:\n  stepped: ${stepped[table]}\n  room:    ${expected[table]}")
            }
        } && ok
    }
    return ok
}

/** Elements in exactly one of the two sets. */
private infix fun Set<String>.xor(other: Set<String>): Set<String> = (this - other) + (other - this)

private fun smokeNeed(condition: Boolean, message: String) {
    if (!condition) throw IllegalStateException(message)
}
