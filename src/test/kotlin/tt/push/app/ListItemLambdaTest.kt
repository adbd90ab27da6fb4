package tt.push.app

import org.junit.Assert.assertFalse
import org.junit.Test

/** The first commit's app.ui.ListItemLambda as the rows of the phone's "My numbers" (kind 2) and of an SMS thread (kind 3). */
class ListItemLambdaTest : AppAtStart() {
    @Test
    fun myNumbersListEachRentedNumber() {
        backend.addAccount("alice", "pw", orgId = backend.addOrg("Acme", "acme"))
        backend.addNumber("alice", "+15550100001")
        backend.addNumber("alice", "+15550100002")
        signIn("alice")
        screen.waitFor("the signed-in screen") { "Phone" in screen.text() }
        screen.tap("Phone")
        screen.tap("Numbers")
        screen.waitFor("both numbers") { "+15550100001 · US · local" in screen.text() && "+15550100002 · US · local" in screen.text() }
        assertFalse("No numbers yet" in screen.text())
    }

    @Test
    fun anSmsThreadListsItsMessagesBothWays() {
        openPhone("Messages")
        backend.carrierSms("+14155550123", "+15550100001", "Are you on site?")
        screen.waitFor("the thread") { "Are you on site?" in screen.text() }
        screen.tap("+14155550123")
        screen.waitFor("the incoming row") { "← Are you on site?" in screen.text() }
        screen.type("Message", "Yes")
        screen.tap("Send")
        screen.waitFor("the outgoing row") { "→ Yes" in screen.text() && "← Are you on site?" in screen.text() }
    }
}
