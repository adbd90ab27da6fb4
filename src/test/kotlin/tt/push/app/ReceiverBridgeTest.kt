/*
 * Enrols this phone as a Bridge through the sign-in form, types a receiver address on the receiver
 * card, and starts the ReceiverBridgeService that Android would start, from the intent the tap
 * queued. Each test then polls the service's shared status until forwarding succeeds or fails, and
 * checks which traffic reports reached the fake backend. Before each test, the status is reset and
 * the receiver is given two aircraft and one vessel. After each test, the service is destroyed and
 * Bridge mode is cleared, so the next test starts as a plain phone.
 */
package tt.push.app

import android.content.Intent
import app.dispatch2.AppHub
import app.push.service.ForwardingPhase
import app.push.service.ForwardingStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import stubs.receivers.ReceiverStandIn
import tt.push.app.bridge.ReceiverBridgeService

/** An ADS-B or AIS Bridge phone reading its local receiver and forwarding the traffic, from the app's start. */
class ReceiverBridgeTest : AppAtStart() {
    /**
     * JUnit makes one instance per test, so each test gets its own started receiver, which
     * stopBridge shuts down.
     */
    private val receiver = ReceiverStandIn().start()
    /**
     * Null until startReceiver finds a started-service intent, and it stays null when the app
     * refuses the address, which the AIS test asserts.
     */
    private var service: ServiceController<ReceiverBridgeService>? = null

    @Before
    fun addTraffic() {
        // The status lives on the service class and outlives a test, so without this reset an
        // earlier "Forwarded" detail or ERROR phase could satisfy waitFor at once.
        ReceiverBridgeService.status.value = ForwardingStatus()
        // Two aircraft and one vessel: the ADS-B tests wait for "Forwarded 2 aircraft" and the AIS
        // test for "Forwarded 1 vessels". The first fields become the report keys, such as
        // adsb:4ca7b1 and ais:250001234.
        receiver.addAircraft(ReceiverStandIn.Aircraft("4ca7b1", "EIN12A", 53.42, -6.27, 12000, 280.0, 90.0))
        receiver.addAircraft(ReceiverStandIn.Aircraft("3c6444", "DLH4AB", 53.1, -6.0, 33000, 450.0, 270.0))
        receiver.addVessel(ReceiverStandIn.Vessel(250001234, "AOIFE", 53.34, -6.2, 11.5, 45.0))
    }

    @After
    fun stopBridge() {
        // Only a started service is destroyed; a test whose address was refused leaves service
        // null.
        service?.destroy()
        AppHub.statusMessage = null
        // AppHub keeps its settings across tests: this phone is no Bridge for the next one.
        AppHub.vault.setBridgeMode(false)
        receiver.shutdown()
    }

    /** Enrols this phone as a [kind] Bridge through the sign-in form. */
    private fun enrol(kind: String) {
        // The token is issued for a new org, and the Bridge link typed below carries it as its
        // query parameter.
        val token = backend.addBridgeToken(kind, backend.addOrg("Acme", "acme"), pollMs = 5_000L)
        screen.tap("Use this phone as a Bridge")
        screen.type("Bridge link", "https://backend.example/bridge?token=$token")
        screen.tap("Make this phone a Bridge")
        // Enrolment counts as done only when AppHub.statusMessage equals the kind ("adsb" or
        // "ais") and the receiver card's JSON URL field shows.
        waitFor("the enrolment") { AppHub.statusMessage == kind && "JSON URL" in screen.text() }
    }

    /** Types the receiver's address on the receiver card and starts it; then the service Android starts from it. */
    private fun startReceiver(url: String) {
        if (url.startsWith("sbs://")) {
            screen.tap("BaseStation TCP decoder")
            screen.type("Host:port", url.removePrefix("sbs://"))
        } else {
            screen.type("JSON URL", url)
        }
        // The button may read either "Start receiver" or "Restart receiver", so the first line
        // matching either is tapped; the error test starts twice.
        screen.tap(screen.text().lines().first { it == "Start receiver" || it == "Restart receiver" })
        // Robolectric records startService intents instead of running them; nextStartedService
        // pops the latest, null when the app started none, as for a refused address.
        val started: Intent? = shadowOf(screen.activity.application).nextStartedService
        // Runs what Android would: create, then onStartCommand with flags 0 and startId 1; this is
        // the only place service is set.
        if (started != null) service = Robolectric.buildService(ReceiverBridgeService::class.java, started).create().startCommand(0, 1)
    }

    private fun status() = ReceiverBridgeService.status.value

    /**
     * Up to 80 checks with 100 ms of settling between them, so about 8 s; on failure the message
     * shows the forwarding status rather than the screen.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(80) { if (condition()) return; screen.settle(100) }
        throw AssertionError("$what did not happen; the status is ${status()}")
    }

    @Test
    fun anAdsbBridgeForwardsTheAircraftItsReceiverReports() {
        enrol("adsb")
        startReceiver(receiver.aircraftUrl())
        // The backend keys each report by kind and the aircraft's first field, so both seeded
        // aircraft must arrive.
        waitFor("the forward") { status().detail == "Forwarded 2 aircraft" }
        assertEquals(setOf("adsb:4ca7b1", "adsb:3c6444"), backend.trafficReports.keys)
        assertTrue(screen.text(), "Forwarded 2 aircraft" in screen.text() && "Pause map refresh" in screen.text())
    }

    @Test
    fun theBaseStationStreamIsDecodedAndForwarded() {
        enrol("adsb")
        startReceiver(receiver.baseStationUrl())
        waitFor("the forward") { status().detail == "Forwarded 2 aircraft" }
        // The position decoded from the BaseStation stream must equal the seeded latitude 53.42 to
        // within 1e-9.
        assertEquals(53.42, backend.trafficReports["adsb:4ca7b1"]!!["lat"].toString().toDouble(), 1e-9)
    }

    @Test
    fun anAisBridgeForwardsItsVesselsAndRefusesAPublicPlainAddress() {
        enrol("ais")
        startReceiver("http://ais.example.com/api/vessels")
        assertEquals(null, service)
        assertTrue(screen.text(), "Use HTTPS or a private/local HTTP receiver address." in screen.text())
        startReceiver(receiver.vesselsUrl())
        waitFor("the forward") { status().detail == "Forwarded 1 vessels" }
        assertTrue(backend.trafficReports.containsKey("ais:250001234"))
    }

    @Test
    fun aReceiverThatAnswersGarbageOrNothingShowsTheError() {
        enrol("adsb")
        receiver.garbage = true
        startReceiver(receiver.aircraftUrl())
        // With garbage set, any ERROR phase passes; the silent case below checks the exact detail
        // instead.
        waitFor("the garbage error") { status().phase == ForwardingPhase.ERROR }
        assertTrue(backend.trafficReports.isEmpty())
        // The status still holds the first ERROR after this, which is why the second wait matches
        // the exact "HTTP 404" detail rather than the phase.
        service?.destroy()
        receiver.garbage = false
        receiver.silent = true
        startReceiver(receiver.aircraftUrl())
        waitFor("the silent error") { status().detail == "Local decoder returned HTTP 404" }
        assertTrue(backend.trafficReports.isEmpty())
    }
}
