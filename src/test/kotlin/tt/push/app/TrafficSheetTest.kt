/*
 * Opens the traffic map with one forwarded vessel near a facility, then selects the vessel through
 * its card and unselects it with the sheet's Close. The card shows the bare name, while the
 * sheet's text adds "AOIFE: ". The two states are therefore told apart by that text together with
 * whether a Close control shows.
 */
package tt.push.app

import org.junit.After
import org.junit.Test
import stubs.receivers.ReceiverStandIn

/** The traffic map's sheet of the selected vessel (SheetScaffold's ContactSheet): a vessel card opens it, Close unselects. */
class TrafficSheetTest : AppAtStart() {
    private val receiver = ReceiverStandIn().start()

    @After
    fun stopReceiver() = receiver.shutdown()

    @Test
    fun aVesselsCardOpensItsSheetAndCloseUnselectsIt() {
        val org = backend.addOrg("Acme", "acme")
        backend.addFacility(org, "airport", "Dublin Airport", "EIDW", 53.4213, -6.2701, 40.0)
        receiver.addVessel(ReceiverStandIn.Vessel(250001234, "AOIFE", 53.34, -6.2, 11.5, 45.0))
        forwardAsBridge(backend, receiver, "ais", org)
        openTraffic(org)
        screen.waitFor("the vessel's card") { "AOIFE" in screen.text() }
        check(!screen.shows("Close")) { screen.text() }
        screen.tap("AOIFE")
        screen.waitFor("the vessel's sheet") { "AOIFE: " in screen.text() && screen.shows("Close") }
        screen.tap("Close")
        screen.waitFor("the sheet closed") { "AOIFE: " !in screen.text() && !screen.shows("Close") && "AOIFE" in screen.text() }
    }
}
