package tt.push.app

import org.junit.Assert.assertFalse
import org.junit.Test

/** The carrier call's timer (CallDurationTicker): none while ringing, then it runs while the call is connected. */
class CarrierCallTimerTest : AppAtStart() {
    @Test
    fun theTimerRunsOnlyOnceTheCallIsConnected() {
        backend.addAccount("alice", "pw", orgId = backend.addOrg("Acme", "acme"))
        backend.addNumber("alice", "+15550100001")
        signIn("alice")
        screen.waitFor("the signed-in screen") { "Phone" in screen.text() }
        screen.tap("Phone")
        screen.tap("Dial")
        screen.waitFor("the caller ID") { "+15550100001" in screen.text() }
        for (key in "14155550123") screen.tap(key.toString())
        screen.tap("Call")
        screen.waitFor("ringing") { "RINGING…" in screen.text() }
        screen.settle(1500)
        assertFalse(Regex("\\b0:0\\d\\b").containsMatchIn(screen.text()))
        backend.carrierFarEnd("answer")
        screen.waitFor("connected") { "CONNECTED" in screen.text() && "0:00" in screen.text() }
        screen.waitFor("a second of the call") { "0:01" in screen.text() }
        screen.tap("End call")
        screen.waitFor("ended") { "CALL ENDED" in screen.text() && "0:0" !in screen.text() }
    }
}
