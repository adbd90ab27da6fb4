/*
 * Two UI tests from the app's start, driven through AppAtStart's backend, screen and sign-in
 * helpers: a refused sign-in's error must not carry over to the activation-code form, and a
 * dialled call is ended, then closed back to the dialer.
 */
package tt.push.app

import org.junit.Assert.assertFalse
import org.junit.Test

/** The app.ui.ActionHandler: switching the sign-in form to activation, and ending then closing a carrier call. */
class SignInAndCallHandlerTest : AppAtStart() {
    @Test
    fun switchingToActivationClearsTheRefusal() {
        backend.addAccount("alice", "pw")
        signIn("alice", "wrong")
        screen.waitFor("the refusal") { "request failed (401)" in screen.text() }
        screen.tap("Activate this device with a code")
        screen.waitFor("the code form") { "Activation code" in screen.text() }
        // The refusal was on screen before the tap, so its absence here shows that switching forms
        // cleared it.
        assertFalse("request failed (401)" in screen.text())
    }

    @Test
    fun aRingingCallIsEndedThenClosed() {
        openPhone("Dial")
        screen.waitFor("the caller ID") { "+15550100001" in screen.text() }
        // Each digit is tapped as its own key, eleven taps in all.
        for (key in "14155550123") screen.tap(key.toString())
        screen.tap("Call")
        screen.waitFor("ringing") { "RINGING…" in screen.text() }
        screen.tap("End call")
        screen.waitFor("ended") { "CALL ENDED" in screen.text() }
        screen.tap("Close")
        // Waiting for "CALL ENDED" to leave the screen means the "Call" found afterwards belongs
        // to the dialer.
        screen.waitFor("the dialer again") { "CALL ENDED" !in screen.text() && "Call" in screen.text() }
    }
}
