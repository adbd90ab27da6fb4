/*
 * With only Carol, a colleague, picked, the prompt explains that she can't be removed. After
 * Cancel, adding Dave turns it into the ordinary two-contact dialog without that sentence. The
 * test never confirms, so Carol must still be in AppHub.contacts.
 */
package tt.push.app

import app.dispatch2.AppHub
import org.junit.Test

/** People's "Remove" with only colleagues picked: PurgeVisitorsPrompt says why they stay, and nothing is removed. */
class RemoveOnlyColleaguesTest : AppAtStart() {
    @Test
    fun colleaguesAloneAreNotRemoved() {
        openPeopleWithAnOutsider()
        screen.tap("New group")
        screen.tap("Carol King")
        screen.tap("Remove")
        screen.waitFor("the prompt") { "colleagues can't be removed." in screen.text() }
        assert("Remove contact?" in screen.text())
        screen.tap("Cancel")
        screen.waitFor("the dialog closed") { "colleagues can't be removed." !in screen.text() }
        screen.tap("Dave Moss")
        screen.tap("Remove")
        screen.waitFor("the removal dialog") { "Remove 2 contacts?" in screen.text() }
        assert("colleagues can't be removed." !in screen.text())
        assert(AppHub.contacts.values.any { it.username == "carol" })
    }
}
