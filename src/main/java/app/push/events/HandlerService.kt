package app.push.events

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import androidx.camera.core.impl.RequestBuilder
import app.dispatch2.AppHub
import app.dispatch2.RefreshHandle
import calls.HttpCallExecutor
import exif.ExifReader
import http.UrlBuilder
import places.parseGeoJsonPlaces
import tt.push.app.mdm.LocationReporter
import tt.push.app.voice.PttService
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Cell selection, place search, duty signalling and photo preparation.
 */
object CellSelector {

    // Last duty state that was broadcast, and when an on-duty signal last went
    // out; a repeated on-duty signal within 30 s is dropped.
    var dutyOn: Boolean? = null
    var lastDutySignal: Long? = null

    /** When the phone last moved to another cell, if known. */
    @Volatile
    var lastMoveAt: Long? = null

    /** Last recorded cell choice message and when it was recorded. */
    @Volatile
    var currentCell: String? = null
    @Volatile
    var cellChosenAt = 0L

    /** Cell the phone was on when the last choice started. */
    @Volatile
    var lastCellId: String? = null

    /** Mark the phone as on duty and ask for a fresh location. */
    @Synchronized
    fun announceDuty(context: Context) {
        val now = SystemClock.elapsedRealtime()
        val last = lastDutySignal
        // The now >= last check makes a clock value that went backwards count as a fresh signal
        // instead of suppressing duty signals for an unbounded time.
        if (dutyOn == true && last != null && now >= last && now - last < 30_000L) return
        lastDutySignal = now
        dutyOn = true
        LocationReporter.onGoingOnDuty(context)
        sendDutyBroadcast(context, true, refreshLocation = true)
    }

    @Synchronized
    fun setDuty(context: Context, on: Boolean) {
        // Unlike announceDuty, this sends nothing when the state is unchanged, and never asks for
        // a location refresh.
        if (dutyOn == on) return
        dutyOn = on
        sendDutyBroadcast(context, on, refreshLocation = false)
    }

    fun searchPlaces(
        query: String, osmTag: String?, limit: Int,
        lat: Double?, lon: Double?, bbox: String?, lang: String?,
    ): List<JsonObject> {
        val searchUrl = UrlBuilder().apply { parse(null, "https://photon.komoot.io/api/") }
            .build().newBuilder().apply {
                addQueryParameter("q", query); addQueryParameter("limit", limit.toString())
                osmTag?.let { addQueryParameter("osm_tag", it) }
                bbox?.let { addQueryParameter("bbox", it) }
                if (lat != null && lon != null) {
                    addQueryParameter("lat", lat.toString()); addQueryParameter("lon", lon.toString())
                }
                // Only a two-letter alphabetic prefix is sent as the language, lowercased;
                // anything else leaves the parameter out.
                lang?.take(2)?.takeIf { it.matches(Regex("[A-Za-z]{2}")) }
                    ?.let { addQueryParameter("lang", it.lowercase()) }
            }.build()
        val req = RequestBuilder().apply {
            url = searchUrl
            header("User-Agent", "relayapp Android ride place search")
            get()
        }.build()
        HttpCallExecutor(Api.client, req, false).call().use { r ->
            if (!r.isSuccessful) error("Place search failed (${r.code})")
            return parseGeoJsonPlaces(r.body?.string().orEmpty())
        }
    }

    fun sendDutyBroadcast(context: Context, on: Boolean, refreshLocation: Boolean) {
        // A failed broadcast is only logged, so duty changes never throw to the caller.
        runCatching {
            val i = Intent("tt.push.manage.DUTY").setPackage("tt.push.manage")
                .putExtra("onDuty", on)
                .putExtra("refreshLocation", refreshLocation)
            context.sendBroadcast(i, "tt.push.manage.permission.DUTY")
        }.onFailure {
            Log.d("relayapp/duty", "duty signal not delivered: ${it.message}")
        }
    }

    // ---- Bounding box ----

    /**
     * Approximate bbox "minLon,minLat,maxLon,maxLat" of about 250 km around
     * (lat, lng), clamped to valid coordinates.
     */
    fun boundingBox(lat: Double, lng: Double): String {
        val radiusKm = 250.0
        val deg = radiusKm / 111.0
        // Longitude degrees widen toward the poles; the cosine is floored at 0.05 so the span
        // stays finite near ±90°. Example: at 60° latitude, 250 km is about 2.25° of latitude and
        // about 4.5° of longitude.
        val lonDeg = radiusKm / (kotlin.math.cos(Math.toRadians(lat)).coerceAtLeast(0.05) * 111.0)
        val minLat = (lat - deg).coerceIn(-90.0, 90.0)
        val maxLat = (lat + deg).coerceIn(-90.0, 90.0)
        // Clamping instead of wrapping means a box crossing the antimeridian is cut short on that
        // side.
        val minLon = (lng - lonDeg).coerceIn(-180.0, 180.0)
        val maxLon = (lng + lonDeg).coerceIn(-180.0, 180.0)
        return "$minLon,$minLat,$maxLon,$maxLat"
    }

    // ---- parseCandidates ----

    /**
     * Parse a /routes response into the candidate list, or null when the
     * server isn't offering a choice.
     */
    fun parseCandidates(body: JsonObject): ArrayList<Candidate>? {
        val selection = body["selection"]?.jsonPrimitive?.contentOrNull
        if (selection != "candidates") return null
        val cells = body["cells"] as? JsonArray ?: return null
        // Entries that are not objects or lack an id are skipped instead of failing the whole
        // list.
        return cells.mapNotNullTo(ArrayList()) { el ->
            val o = el as? JsonObject ?: return@mapNotNullTo null
            val id = o["id"]?.jsonPrimitive?.contentOrNull ?: return@mapNotNullTo null
            val endpoints = o["endpoints"] as? JsonObject
            Candidate(
                id = id,
                api = endpoints?.get("api")?.jsonPrimitive?.contentOrNull,
                ws = endpoints?.get("ws")?.jsonPrimitive?.contentOrNull,
            )
        }
    }

    /**
     * Fetches the offered cells, measures them and records the choice.
     * Returns the cell to move to, or null to stay (also on any failure).
     */
    suspend fun pickCell(current: String?): RttMeasurement? {
        // Any exception other than cancellation, including a failed fetch or parse, ends in null, which means staying on
        // the current cell; the early returns skip the probing entirely.
        return runCatching {
            lastCellId = current
            val routes = Api.json.parseToJsonElement(Api.fetch("/routes")).jsonObject
            val candidates = parseCandidates(routes)
            if (candidates == null) {
                recordChoice("server did not offer a choice (placement or a single cell)")
                return null
            }
            // With fewer than two candidates there is nothing to compare, so no probes are made.
            if (candidates.size < 2) {
                recordChoice("only ${candidates.size} candidate offered")
                return null
            }
            // The probe scheme follows the API base URL, so candidates are measured over the same
            // transport as the main connection.
            val secure = Api.baseUrl.startsWith("https://")
            // Probe every candidate in parallel, nearest first.
            val measured = coroutineScope {
                candidates.map { candidate -> async { Api.measureRtt(candidate, secure) } }
                    .awaitAll()
                    .filterNotNull()
                    .sortedBy { it.rttMs }
            }
            val ids = candidates.mapTo(ArrayList(candidates.size)) { it.id }
            val (chosen, reason) = chooseCell(measured, ids, current, lastMoveAt, SystemClock.elapsedRealtime())
            recordChoice(reason)
            chosen
        }.onFailure { if (it is CancellationException) throw it }.getOrNull()
    }

    // ---- chooseCell ----

    private const val RTT_HYSTERESIS_RATIO = 0.25

    /** Absolute floor for a move; smaller gains never move the phone. */
    private const val RTT_HYSTERESIS_MIN_DELTA_MS = 30L

    /** A gain of at least this much moves the phone regardless of the ratio. */
    private const val RTT_DECISIVE_GAIN_MS = 100L
    private const val MIN_DWELL_MS = 5 * 60 * 1000L

    /**
     * Pick which cell this phone should ride: the first (nearest) measured
     * cell, but only when its gain over the current cell is at least 30 ms
     * and either at least 100 ms or 25% of the current RTT. Rate-limited to
     * one move per 5 min.
     *
     * Returns the chosen cell (null = stay) along with a human-readable
     * reason for the app log.
     *
     * @param measured fresh probe results, nearest first (empty = measurement
     *  failed → keep the current cell)
     * @param candidates ids of all offered cells; those missing from
     *  [measured] are listed as unanswered
     * @return the cell to adopt, or null for staying put
     */
    fun chooseCell(
        measured: List<RttMeasurement>, candidates: ArrayList<String>,
        current: String?, lastMoveAt: Long?, now: Long,
    ): Pair<RttMeasurement?, String> {
        val byDistance = measured.joinToString(" ") { "${it.id}=${it.rttMs}ms" }
        val unanswered = candidates.filter { id -> measured.none { it.id == id } }
        val missing = if (unanswered.isEmpty()) ""
            else "  no answer: ${unanswered.joinToString(",")}"
        var chosen = measured.firstOrNull()
        val cur = measured.firstOrNull { it.id == current }
        // The nearest being the current cell means there is nothing to move to; clearing chosen
        // here keeps the hysteresis and dwell checks below from running against the same cell.
        if (chosen?.id == current) chosen = null
        // Worked example: current 200 ms, nearest 150 ms gives a 50 ms gain, which clears the 30
        // ms floor but is under 100 ms and only 25% of 200, so the move stands; at 210 ms current
        // the same ratio check would still pass, while current 300 ms with a 50 ms gain (17%)
        // stays.
        if (chosen != null && cur != null &&
            (cur.rttMs - chosen.rttMs < RTT_HYSTERESIS_MIN_DELTA_MS ||
                (cur.rttMs - chosen.rttMs < RTT_DECISIVE_GAIN_MS &&
                    (cur.rttMs - chosen.rttMs).toDouble() / cur.rttMs < RTT_HYSTERESIS_RATIO))
        ) chosen = null
        // The dwell limit only applies while the current cell answered the probe; if it did not,
        // the phone may move at once, since staying would keep it on a cell that gave no answer.
        if (chosen != null && current != null && measured.any { it.id == current } &&
            lastMoveAt != null && now - lastMoveAt < MIN_DWELL_MS
        ) return null to "$byDistance$missing → staying on $current " +
            "(moved ${(now - lastMoveAt) / 1000}s ago; at most one move per 5 min)"
        if (chosen != null) {
            return chosen to "$byDistance$missing → moving to ${chosen.id}"
        }
        val nearest = measured.firstOrNull()
        val reason = when {
            measured.isEmpty() -> "no cell answered"
            nearest == null -> "no candidate ranked"
            nearest.id == current -> "already on the nearest"
            cur == null -> "current cell not in the candidate list"
            else -> {
                val delta = cur.rttMs - nearest.rttMs
                val ratio = delta.toDouble() / cur.rttMs
                when {
                    delta < RTT_HYSTERESIS_MIN_DELTA_MS ->
                        "gain ${delta}ms below the ${RTT_HYSTERESIS_MIN_DELTA_MS}ms floor"
                    ratio < RTT_HYSTERESIS_RATIO ->
                        "gain ${delta}ms is only ${(ratio * 100).toInt()}% — under both the " +
                            "${(RTT_HYSTERESIS_RATIO * 100).toInt()}% ratio and the " +
                            "${RTT_DECISIVE_GAIN_MS}ms decisive gain"
                    else -> "no move"
                }
            }
        }
        return null to "$byDistance$missing → staying on ${current ?: "?"} ($reason)"
    }

    /** How long ago the last cell choice was recorded, or null if none was. */
    fun cellAgeText(): String? {
        // A zero timestamp means no choice has been recorded yet.
        if (currentCell == null || cellChosenAt == 0L) return null
        val mins = (SystemClock.elapsedRealtime() - cellChosenAt) / 60_000
        return when {
            mins < 1 -> "just now"
            mins < 60 -> "$mins min ago"
            else -> "${mins / 60} h ago"
        }
    }

    /** Longest side, in pixels, of an uploaded photo. */
    private const val UPLOAD_MAX_SIDE = 1600

    /** Crops a square out of [source] and encodes it as a 512×512 JPEG. */
    fun cropToSquareJpeg(source: Bitmap, crop: CropRect): UploadResult {
        val (x, y, s) = crop
        // Rejects zero-size or negative-origin crops before createBitmap, which would otherwise
        // throw with a less specific message.
        require(s >= 1 && x >= 0 && y >= 0) { "empty crop" }
        require(x + s <= source.width && y + s <= source.height) {
            "crop ${x},${y} +$s outside ${source.width}x${source.height}"
        }
        val cropped = Bitmap.createBitmap(source, x, y, s, s)
        // The crop is already square — force exactly the output size.
        val side = 512
        val scaled = if (cropped.width == side) cropped
            else Bitmap.createScaledBitmap(cropped, side, side, true)
        val out = ByteArrayOutputStream(64 * 1024)
        scaled.compress(Bitmap.CompressFormat.JPEG, 88, out)
        val bytes = out.toByteArray()
        val result = UploadResult(bytes, scaled.width, scaled.height)
        // Recycling only distinct instances avoids freeing a bitmap that is still returned or
        // still owned by the caller; the source itself is never recycled here.
        if (scaled !== cropped) scaled.recycle()
        if (cropped !== source) cropped.recycle()
        return result
    }

    /**
     * Read a content:// URI into a Bitmap capped at [maxSide] per side and
     * corrected for EXIF orientation.
     */
    fun loadScaledBitmap(context: Context, uri: Uri, maxSide: Int): Bitmap {
        val resolver = context.contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // The first pass reads only the dimensions; each later decode reopens the stream because a
        // consumed stream cannot be rewound.
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        require(bounds.outWidth > 0 && bounds.outHeight > 0) { "not an image" }
        fun decode(sample: Int) = BitmapFactory.Options().apply { inSampleSize = sample }
            .let { opts -> resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) } }
        var sample = 1
        // Doubles the sample size while the halved image would still reach maxSide, so the decode
        // stays at least maxSide on its longest side and the final resize only ever shrinks.
        // Example: 6000 px with maxSide 1600 gives sample 2 (3000 px), since 6000/4 = 1500 is
        // below 1600.
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) sample *= 2
        val decoded = decode(sample) ?: throw IllegalArgumentException("couldn't read that image")
        // Which way to rotate, if at all.
        val orientation = resolver.openInputStream(uri)?.use { stream ->
            val exif = ExifReader(stream)
            exif.attribute("Orientation")?.let { tag ->
                try {
                    tag.intValue(exif.byteOrder)
                } catch (e: NumberFormatException) {
                    null
                }
            }
        } ?: 1 // absent or malformed Orientation means no rotation
        // Only the pure rotations 3, 6 and 8 are handled; mirrored orientations fall through to no
        // rotation.
        val rotate = when (orientation) {
            3 -> 180
            6 -> 90
            8 -> 270
            else -> 0
        }
        val longest = maxOf(decoded.width, decoded.height)
        val resize = if (longest > maxSide) maxSide.toFloat() / longest else 1f
        // Rotate and resize together in one transform.
        if (resize == 1f && rotate == 0) return decoded
        val matrix = Matrix().apply {
            // The scale is applied before the rotation; rotate by a multiple of 90 degrees keeps
            // the longest side at maxSide either way.
            if (resize != 1f) postScale(resize, resize)
            if (rotate != 0) postRotate(rotate.toFloat())
        }
        val corrected = Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)
        // createBitmap may return the same instance for an identity transform, so the source is
        // recycled only when a new bitmap was made.
        if (corrected !== decoded) decoded.recycle()
        return corrected
    }

    /** Loads [uri] scaled to at most [UPLOAD_MAX_SIDE] px and re-encodes it as JPEG. */
    fun loadJpegPayload(context: Context, uri: Uri): UploadResult {
        val scaled = loadScaledBitmap(context, uri, UPLOAD_MAX_SIDE)
        val out = ByteArrayOutputStream(256 * 1024)
        scaled.compress(Bitmap.CompressFormat.JPEG, 85, out)
        val payload = UploadResult(out.toByteArray(), scaled.width, scaled.height)
        scaled.recycle()
        return payload
    }

    fun recordChoice(cell: String) {
        currentCell = cell
        cellChosenAt = SystemClock.elapsedRealtime()
        Log.i("relayapp-ws", "cell choice: $cell")
    }

    /**
     * Decides what to do after the realtime connection of [handle] closed with
     * [closeCode]: checks the session, signs out on 401 and, after a 4403 close
     * with a valid session, tries to register the handset. Returns [Stale] when
     * a newer connection or sign-in has replaced this one.
     */
    suspend fun onSocketClosed(closeCode: Int, handle: RefreshHandle): Any {
        val status = withContext(Dispatchers.IO) { Api.sessionStatus() }
        // The session check ran off the main thread and may have taken a while; if a newer client
        // or token replaced this one meanwhile, its result must not act on the new connection.
        if (AppHub.client !== handle.client) return Stale
        if (Api.token != handle.token) return Stale
        // On 401 while still signed in, every piece of session state is torn down in this order,
        // so no later reconnect can reuse the dropped client or the stored token.
        if (status == 401) {
            if (!AppHub.isSignedIn()) {
                AppHub.reconnectLater()
            } else {
                AppHub.connectionState().fail("This Bridge was signed out in Console")
                AppHub.client?.disconnect()
                AppHub.client = null
                Api.token = null
                AppHub.prefs().store.remove("token")
                PttService.stop(AppHub.appContext())
            }
            return SignedOut
        }
        // Only a 4403 close with a confirmed valid session leads to handset registration; every
        // other close, including a failed status check, just reconnects.
        if (closeCode != 4403 || status != 200) {
            handle.release()
            return Reconnect
        }
        val result = withContext(Dispatchers.IO) { Api.registerHandset() }
        // Registration is also slow, so the same ownership check is repeated before any shared
        // state is touched; otherwise a late result could clear or set errors for a newer
        // connection.
        if (AppHub.client === handle.client && Api.token == handle.token) {
            return when (result) {
                RegistrationAccepted -> {
                    AppHub.lastError.value = null
                    handle.release()
                    Registered
                }
                is RegistrationRejected -> {
                    val message = "This handset could not be registered: " + result.serverMessage
                    AppHub.lastError.value = message
                    handle.release()
                    RegistrationFailed(message)
                }
                RegistrationUnavailable -> {
                    handle.release()
                    Reconnect
                }
            }
        }
        return Stale
    }
}
