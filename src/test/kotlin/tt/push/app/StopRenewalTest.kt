/*
 * Signs in an organization admin whose workspace has a subscription, walks Account, Settings,
 * Organization settings, Workspace settings, and stops the plan's renewal. The first question is
 * answered with Keep plan, so only the second, confirmed, ends renewal.
 */
package tt.push.app

import org.junit.Test

/** The workspace settings' "Stop renewing" (PlanScreens' renewalControls through PurgeVisitorsPrompt kind 1). */
class StopRenewalTest : AppAtStart() {
    @Test
    fun thePlanStopsRenewingOnceConfirmed() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org, orgRole = "admin")
        backend.addSubscription(org)
        signIn("alice")
        screen.waitFor("the signed-in screen") { "Account" in screen.text() }
        screen.tap("Account")
        screen.tap("Settings")
        screen.tap("Organization settings")
        screen.tap("Workspace settings")
        screen.waitFor("the renewal control") { "Stop renewing" in screen.text() }
        screen.tap("Stop renewing")
        screen.waitFor("the question") { "Keep plan" in screen.text() }
        screen.tap("Keep plan")
        // Both checks matter: the question is gone and the control is still offered, so declining
        // left the plan renewing.
        screen.waitFor("the plan kept") { "Keep plan" !in screen.text() && "Stop renewing" in screen.text() }
        screen.tap("Stop renewing")
        screen.waitFor("the question again") { "Keep plan" in screen.text() }
        // With the question open, this tap on the same label confirms it.
        screen.tap("Stop renewing")
        screen.waitFor("the stopped plan") { "This plan will not renew. You keep it until the period ends." in screen.text() }
    }
}
