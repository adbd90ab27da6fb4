package tt.push.app

import org.junit.Test

/** The phone screen's tab labels, HeaderContent (kind 1): each tab opens its page. */
class PhoneTabsTest : AppAtStart() {
    @Test
    fun theTabLabelsShowAndOpenTheirPages() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        signIn("alice")
        screen.waitFor("the signed-in screen") { "Phone" in screen.text() }
        screen.tap("Phone")
        screen.waitFor("the tabs") { listOf("Numbers", "Caller IDs", "Messages", "Voicemail", "Calls", "Dial").all { screen.shows(it) } }
        screen.waitFor("my numbers") { "My numbers" in screen.text() }
        screen.tap("Caller IDs")
        screen.waitFor("the caller IDs page") { "Verify number" in screen.text() && "My numbers" !in screen.text() }
        // The tab picked (StateSetterAction) opens its page again.
        screen.tap("Numbers")
        screen.waitFor("my numbers again") { "My numbers" in screen.text() && "Verify number" !in screen.text() }
    }
}
