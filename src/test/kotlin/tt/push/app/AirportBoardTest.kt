package tt.push.app

import org.junit.After
import org.junit.Test
import stubs.receivers.ReceiverStandIn

/** The traffic map's flight board (AirportBoardSheet through AirportBoardAction): the flights observed near the facility. */
class AirportBoardTest : AppAtStart() {
    private val receiver = ReceiverStandIn().start()

    @After
    fun stopReceiver() = receiver.shutdown()

    @Test
    fun observedFlightsShowOnTheBoardAndAFacilityWithoutFlightsShowsItsNotice() {
        val org = backend.addOrg("Acme", "acme")
        backend.addFacility(org, "airport", "Dublin Airport", "EIDW", 53.4213, -6.2701, 40.0)
        backend.addFacility(org, "airport", "Heathrow", "EGLL", 51.47, -0.4543, 30.0)
        // West of the airport flying east: an arrival.
        receiver.addAircraft(ReceiverStandIn.Aircraft("4ca7b1", "EIN12A", 53.42, -6.5, 12000, 300.0, 90.0))
        forwardAsBridge(backend, receiver, "adsb", org)
        openTraffic(org)
        screen.waitFor("the board") { "Arrivals to EIDW (1)" in screen.text() && "EIN12A from ? · approaching" in screen.text() }
        screen.tap("EGLL")
        screen.waitFor("the notice") { "No flights observed within 30 km of EGLL" in screen.text() }
    }
}
