package tt.push.app

import org.junit.Assert.assertFalse
import org.junit.Test

/** The app.ui.ListItemLambda as the rows of the phone's "My numbers" (kind 2; an SMS thread's rows, kind 3, in PhoneTest). */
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
}
