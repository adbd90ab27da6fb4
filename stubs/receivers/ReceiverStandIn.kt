/*
 * Stand-in for a local ADS-B and AIS receiver (`receiver.local`: readsb/dump1090's
 * `/data/aircraft.json`, its SBS-1 BaseStation stream on TCP, and AIS-catcher's `/api/vessels`),
 * which cannot be had here. The aircraft and vessels it reports are the ones a test or the start
 * command adds (`addAircraft`, `addVessel`; an aircraft flies on its track at its speed); each answer is computed from them when asked. `garbage`
 * makes the HTTP answers a body that is not the receiver's JSON, `silent` makes them 404 and the
 * BaseStation stream close at once.
 */
package stubs.receivers

import java.net.ServerSocket
import java.net.Socket
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class ReceiverStandIn : Dispatcher() {
    class Aircraft(val hex: String, val flight: String, val lat0: Double, val lon0: Double, val altFt: Int, val speedKn: Double, val track: Double) {
        private val since = System.currentTimeMillis()
        private fun metres() = speedKn * 0.514444 * (System.currentTimeMillis() - since) / 1000.0
        /** Where it is now: it flies on its track at its speed from where it was added. */
        val lat get() = lat0 + metres() * Math.cos(Math.toRadians(track)) / 111_320.0
        val lon get() = lon0 + metres() * Math.sin(Math.toRadians(track)) / (111_320.0 * Math.cos(Math.toRadians(lat0)))
    }
    class Vessel(val mmsi: Long, val name: String, val lat: Double, val lon: Double, val speedKn: Double, val course: Double)

    val aircraft = ConcurrentHashMap<String, Aircraft>()
    val vessels = ConcurrentHashMap<Long, Vessel>()
    @Volatile var garbage = false
    @Volatile var silent = false

    val http = MockWebServer()
    private val sbs = ServerSocket(0)

    fun start(): ReceiverStandIn {
        http.dispatcher = this
        http.start()
        thread(isDaemon = true, name = "sbs-stand-in") {
            while (!sbs.isClosed) {
                val client = runCatching { sbs.accept() }.getOrNull() ?: break
                thread(isDaemon = true) { stream(client) }
            }
        }
        return this
    }

    override fun shutdown() {
        runCatching { sbs.close() }
        runCatching { http.shutdown() }
    }

    fun addAircraft(a: Aircraft) { aircraft[a.hex] = a }
    fun addVessel(v: Vessel) { vessels[v.mmsi] = v }

    /** The aircraft.json URL, e.g. http://127.0.0.1:PORT/data/aircraft.json. */
    fun aircraftUrl(): String = http.url("/data/aircraft.json").toString()
    fun vesselsUrl(): String = http.url("/api/vessels").toString()
    fun baseStationUrl(): String = "sbs://127.0.0.1:${sbs.localPort}"

    override fun dispatch(request: RecordedRequest): MockResponse {
        if (silent) return MockResponse().setResponseCode(404)
        if (garbage) return MockResponse().setBody("<html>receiver busy</html>")
        val now = System.currentTimeMillis() / 1000.0
        return when (request.requestUrl?.encodedPath) {
            "/data/aircraft.json" -> json("""{"now":$now,"messages":${aircraft.size * 10},"aircraft":[${aircraft.values.joinToString(",") {
                """{"hex":"${it.hex}","flight":"${it.flight}","alt_baro":${it.altFt},"gs":${it.speedKn},"track":${it.track},"lat":${it.lat},"lon":${it.lon},"seen":0.5,"seen_pos":0.5}"""
            }}]}""")
            "/api/vessels" -> json("""{"vessels":[${vessels.values.joinToString(",") {
                """{"mmsi":${it.mmsi},"shipname":"${it.name}","lat":${it.lat},"lon":${it.lon},"speed":${it.speedKn},"cog":${it.course}}"""
            }}]}""")
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun json(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

    /** SBS-1 lines: an identity (MSG,1) and an airborne position (MSG,3) for each aircraft, once a second. */
    private fun stream(client: Socket) {
        client.use { socket ->
            if (silent) return
            val out = socket.getOutputStream().bufferedWriter()
            val date = DateTimeFormatter.ofPattern("yyyy/MM/dd")
            val time = DateTimeFormatter.ofPattern("HH:mm:ss.SSS")
            while (!socket.isClosed) {
                val now = LocalDateTime.now()
                val stamp = "${date.format(now)},${time.format(now)},${date.format(now)},${time.format(now)}"
                for (a in aircraft.values) {
                    out.write(if (garbage) "%%garbage%%\n" else "MSG,1,1,1,${a.hex.uppercase()},1,$stamp,${a.flight},,,,,,,,,,,\n")
                    out.write("MSG,3,1,1,${a.hex.uppercase()},1,$stamp,,${a.altFt},${a.speedKn},${a.track},${a.lat},${a.lon},,,0,0,0,0\n")
                }
                runCatching { out.flush() }.onFailure { return }
                Thread.sleep(1000)
            }
        }
    }
}
