package tt.push.app

import app.dispatch2.AppHub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The organization workspace (PlanScreens' organizationScreen), from Account's Accounts or Settings' "Organization settings". */
class OrganizationScreenTest : AppAtStart() {
    @Test
    fun anExpiredInviteIsRefusedAndDeclinedThenTheOtherOneJoins() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("carol", "pw")
        // Two invites from different inviters to the same organization give two cards. One can
        // then fail and be declined while the other still works.
        backend.addInvite("carol", org, "alice")
        backend.addInvite("carol", org, "bob")
        signIn("carol")
        screen.waitFor("the invite row") { "Join Acme" in screen.text() || "Account" in screen.text() }
        screen.tap("Account")
        screen.tap("Join Acme")
        screen.tap("Organization settings")
        screen.waitFor("both invitations") { "alice invited you to join." in screen.text() && "bob invited you to join." in screen.text() }
        // alice's invite expires meanwhile: the server refuses it, under its card.
        backend.expireInvite("carol", "alice")
        // first = true picks the first of the two Join buttons. The check after Decline shows that
        // this is alice's card, the expired one.
        screen.tap("Join", first = true)
        screen.waitFor("the refusal") { "request failed (410)" in screen.text() }
        screen.tap("Decline", first = true)
        screen.waitFor("alice's invite gone") { "alice invited you to join." !in screen.text() && "request failed" !in screen.text() }
        // With one card left, a plain Join is unambiguous. The join must also set AppHub.org to
        // the organization.
        screen.tap("Join")
        screen.waitFor("the member's workspace") { "Manage Acme" in screen.text() && "MANAGED WORKSPACE" in screen.text() }
        assertEquals("Acme", AppHub.org?.name)
    }

    @Test
    fun anAdminsWorkspaceListsTheChannelsAndOpensTheConsole() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org, orgRole = "admin")
        backend.addAccount("bob", "pw", orgId = org)
        // Ops has two members, alice and bob, which is the count the channel list must show.
        backend.addChannel("Ops", "alice", "bob", org = true)
        signIn("alice")
        screen.waitFor("the signed-in screen") { "Account" in screen.text() }
        screen.tap("Account")
        screen.tap("Accounts")
        screen.waitFor("the workspace") { "Manage Acme" in screen.text() && "ADMIN" in screen.text() && "PEOPLE & DEVICES" in screen.text() }
        screen.tap("Channels")
        screen.waitFor("the channels") { "Ops · 2 members" in screen.text() }
        screen.tap("Back")
        screen.tap("Web console")
        // Web console leaves the app, so the test reads the URI of the next activity started
        // rather than the screen.
        assertEquals("https://app.example/console", shadowOf(screen.activity).nextStartedActivity?.dataString)
    }

    @Test
    fun theFleetMapCardOpensTheFleetSection() {
        // The fleet section must replace the workspace: its title may no longer be on screen.
        openAccountsAsAdmin("Fleet map")
        screen.waitFor("the fleet section") { "Map layers" in screen.text() }
        assertTrue(screen.text(), "Manage Acme" !in screen.text())
    }
}
