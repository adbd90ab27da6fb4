/*
 * Keeps location pings in a local SQLite table until they are deleted by id. A fresh install gets
 * schema version 2 straight from onCreate, while a version 1 database is rebuilt in onUpgrade with
 * its rows copied over. readBatch returns the oldest rows first, ordered by enqueue time and then
 * ping id, which the index on those two columns serves. deletePings removes the rows a caller
 * names, so the two methods support reading a batch and then deleting the ids that were handled.
 */
package app.location

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.io.IOException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * SQLite outbox for location pings.
 *
 * Beacon payloads are persisted as JSON.
 */
class OutboxDatabase(context: Context) : SQLiteOpenHelper(context.applicationContext, "location-outbox.db", null, 2) {

    /**
     * Write-ahead logging lets reads run while a write is in progress on the same database file.
     */
    init {
        setWriteAheadLoggingEnabled(true)
    }

    /**
     * Creates the table first, since the index refers to it.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CREATE_PINGS_TABLE_SQL)
        db.execSQL(CREATE_ORDER_INDEX_SQL)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The copy below reads every v1 column by name, so the old table must already have all of
        // them; copied rows get NULL beacons_json, which readBatch turns into an empty list.
        if (oldVersion < 2) {
            // v1 -> v2: rebuild the table with the beacons_json column, copying the existing rows.
            db.execSQL(
                """
                CREATE TABLE pings_v2 (
                  ping_id       TEXT PRIMARY KEY,
                  lat           REAL,
                  lon           REAL,
                  accuracy_m    REAL,
                  altitude_m    REAL,
                  heading_deg   REAL,
                  speed_mps     REAL,
                  battery_pct   INTEGER,
                  provider      TEXT,
                  beacons_json  TEXT,
                  recorded_at   TEXT NOT NULL,
                  enqueued_at_ms INTEGER NOT NULL
                )
                """.trimIndent()
            )
            db.execSQL(
                "INSERT INTO pings_v2\n" +
                    "  (ping_id, lat, lon, accuracy_m, altitude_m, heading_deg,\n" +
                    "   speed_mps, battery_pct, provider, recorded_at, enqueued_at_ms)\n" +
                    "SELECT ping_id, lat, lon, accuracy_m, altitude_m, heading_deg,\n" +
                    "       speed_mps, battery_pct, provider, recorded_at, enqueued_at_ms\n" +
                    "  FROM pings"
            )
            // In SQLite, dropping the table also drops its index, so the index has to be created
            // again after the rename.
            db.execSQL("DROP TABLE pings")
            db.execSQL("ALTER TABLE pings_v2 RENAME TO pings")
            db.execSQL(CREATE_ORDER_INDEX_SQL)
        }
    }

    /**
     * Runs on whichever database handle is passed in and returns 0 if the query yields no row.
     */
    fun countPings(database: SQLiteDatabase): Int =
        database.rawQuery("SELECT count(*) FROM pings", null).use { cursor ->
            if (cursor.moveToFirst()) cursor.getInt(0) else 0
        }

    /**
     * Read up to 500 pings in enqueue order. Beacon JSON is deserialized here so
     * callers work with the in-memory [LocationPing] model; corrupted rows fall
     * back to no beacons rather than failing the read.
     */
    @Synchronized
    @Throws(IOException::class)
    fun readBatch(): List<LocationPing> {
        // The cap is 500 rows and is handed to the query as its LIMIT string.
        val safeLimit = 500.coerceIn(1, 500)
        return readableDatabase.query(
            "pings",
            COLUMNS,
            null,
            null,
            null,
            null,
            "enqueued_at_ms, ping_id",
            safeLimit.toString()
        ).use { cursor ->
            buildList {
                // Cursor indexes follow the order of COLUMNS, so recorded_at is index 10;
                // enqueued_at_ms is only used for ordering and is never read.
                while (cursor.moveToNext()) {
                    add(
                        LocationPing(
                            pingId = cursor.getString(0),
                            lat = cursor.getNullableDouble(1),
                            lon = cursor.getNullableDouble(2),
                            accuracyM = cursor.getNullableDouble(3),
                            altitudeM = cursor.getNullableDouble(4),
                            headingDeg = cursor.getNullableDouble(5),
                            speedMps = cursor.getNullableDouble(6),
                            batteryPct = if (cursor.isNull(7)) null else cursor.getInt(7),
                            provider = if (cursor.isNull(8)) null else cursor.getString(8),
                            beacons = if (cursor.isNull(9)) {
                                emptyList()
                            } else {
                                // A malformed or unparsable JSON value becomes null here and then
                                // an empty list, so one bad row does not stop the whole batch.
                                runCatching { json.decodeFromString(ListSerializer(BeaconSighting.serializer()), cursor.getString(9)) }
                                    .getOrNull()
                                    .orEmpty()
                            },
                            recordedAt = cursor.getString(10)
                        )
                    )
                }
            }
        }
    }

    /**
     * Synchronized on the helper instance, like readBatch, so a delete never interleaves with a
     * batch read through this object.
     */
    @Synchronized
    fun deletePings(pingIds: List<String>) {
        if (pingIds.isEmpty()) return
        // One bound parameter per id, for example three ids give "?,?,?", so id values are never
        // pasted into the SQL text.
        val placeholders = List(pingIds.size) { "?" }.joinToString(",")
        writableDatabase.delete("pings", "ping_id IN ($placeholders)", pingIds.toTypedArray())
    }

    private fun Cursor.getNullableDouble(index: Int): Double? =
        if (isNull(index)) null else getDouble(index)

    companion object {
        // ignoreUnknownKeys lets stored beacon objects that carry extra fields still decode.
        private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

        private val COLUMNS = arrayOf(
            "ping_id",
            "lat",
            "lon",
            "accuracy_m",
            "altitude_m",
            "heading_deg",
            "speed_mps",
            "battery_pct",
            "provider",
            "beacons_json",
            "recorded_at"
        )

        // Same column layout that onUpgrade builds as pings_v2, so upgraded and newly created
        // databases match.
        const val CREATE_PINGS_TABLE_SQL =
            "CREATE TABLE pings (\n" +
                "  ping_id       TEXT PRIMARY KEY,\n" +
                "  lat           REAL,\n" +
                "  lon           REAL,\n" +
                "  accuracy_m    REAL,\n" +
                "  altitude_m    REAL,\n" +
                "  heading_deg   REAL,\n" +
                "  speed_mps     REAL,\n" +
                "  battery_pct   INTEGER,\n" +
                "  provider      TEXT,\n" +
                "  beacons_json  TEXT,\n" +
                "  recorded_at   TEXT NOT NULL,\n" +
                "  enqueued_at_ms INTEGER NOT NULL\n" +
                ")"

        const val CREATE_ORDER_INDEX_SQL =
            "CREATE INDEX idx_location_outbox_order ON pings(enqueued_at_ms, ping_id)"
    }
}
