package app.location

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.push.events.ApiClient
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.buildJsonObject

/**
 * Keeps location pings in the [OutboxDatabase] and posts them to the backend in batches.
 *
 * Pings stay in the outbox until the server accepted them, so fixes taken offline go out once a
 * network is back ([flush]).
 */
class LocationUploads(val store: OutboxDatabase) {

    private val executor = Executors.newSingleThreadExecutor(DaemonThreadFactory(0))

    /** Set while an upload is queued on the executor, so repeated requests collapse into one. */
    private val queued = AtomicBoolean(false)

    /**
     * Stores [ping] and prunes the outbox: pings queued more than seven days ago go, and at most
     * 25000 stay (oldest first out). Returns the number of pings waiting.
     */
    fun enqueue(ping: LocationPing): Int = synchronized(store) {
        val db = store.writableDatabase
        db.beginTransaction()
        try {
            val values = ContentValues()
            values.put("ping_id", ping.pingId)
            values.put("lat", ping.lat)
            values.put("lon", ping.lon)
            values.put("accuracy_m", ping.accuracyM)
            values.put("altitude_m", ping.altitudeM)
            values.put("heading_deg", ping.headingDeg)
            values.put("speed_mps", ping.speedMps)
            values.put("battery_pct", ping.batteryPct)
            values.put("provider", ping.provider)
            values.put("beacons_json", ApiClient.json.encodeToString(ListSerializer(BeaconSighting.serializer()), ping.beacons))
            values.put("recorded_at", ping.recordedAt)
            values.put("enqueued_at_ms", System.currentTimeMillis())
            // A ping id already queued leaves the stored row as it is.
            db.insertWithOnConflict("pings", null, values, SQLiteDatabase.CONFLICT_IGNORE)
            db.delete(
                "pings",
                "enqueued_at_ms < ?",
                arrayOf((System.currentTimeMillis() - 604800000L).toString()),
            )
            val excess = (store.countPings(db) - 25000).coerceAtLeast(0)
            if (excess > 0) {
                db.execSQL(
                    "DELETE FROM pings WHERE ping_id IN (\n  SELECT ping_id FROM pings ORDER BY enqueued_at_ms, ping_id LIMIT ?\n)",
                    arrayOf(excess),
                )
            }
            val remaining = store.countPings(db)
            db.setTransactionSuccessful()
            remaining
        } finally {
            db.endTransaction()
        }
    }

    /** Queues an upload of everything waiting in the outbox. */
    fun requestUpload() {
        if (!queued.compareAndSet(false, true)) return
        executor.execute {
            queued.set(false)
            upload()
        }
    }

    /** Sends what waits in the outbox, e.g. once a network became available. */
    fun flush() = requestUpload()

    fun close() {
        executor.shutdown()
        store.close()
    }

    /**
     * Posts the outbox batch by batch; a batch leaves the outbox only after the server took it. A
     * failed post (offline, signed out, server error) stops here and the pings wait for the next
     * upload.
     */
    private fun upload() {
        if (ApiClient.authToken == null) return
        while (true) {
            val batch = runCatching { store.readBatch() }.getOrNull() ?: return
            if (batch.isEmpty()) return
            val body = buildJsonObject {
                put("pings", ApiClient.json.encodeToJsonElement(ListSerializer(LocationPing.serializer()), batch))
            }.toString()
            val sent = runCatching { runBlocking { ApiClient.postResource("/locations", body) } }.isSuccess
            if (!sent) return
            store.deletePings(batch.map { it.pingId })
            // A short batch was the whole outbox.
            if (batch.size < 500) return
        }
    }
}
