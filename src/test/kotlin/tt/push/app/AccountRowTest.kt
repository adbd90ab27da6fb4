/*
 * Signs in an org admin with AppAtStart's helpers and follows the Account screen's "Data eSIMs"
 * row: the row must show its subtitle, and a tap must open a catalogue that lists "Europe 5 GB".
 */
package tt.push.app

import org.junit.Test

/** The account screen's "Data eSIMs" row, drawn by IconRowContent (variant 0, Helpers.IconTextRow). */
class AccountRowTest : AppAtStart() {
    @Test
    fun theDataEsimsRowShowsItsSubtitleAndOpensTheCatalogue() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "secret", orgId = org, orgRole = "admin")
        signIn("alice", "secret")
        screen.waitFor("the signed-in screen") { "Account" in screen.text() }
        screen.tap("Account")
        screen.waitFor("the row") { "Data eSIMs" in screen.text() && "Plans your organisation issued you" in screen.text() }
        screen.tap("Data eSIMs")
        screen.waitFor("the catalogue") { "Europe 5 GB" in screen.text() }
    }
}
