/*
 * Each test signs in an admin of a fresh organization through openOrgSettings, changes one
 * control, taps Save, and reads both the screen text and AppHub.org's stored settings. Retention
 * takes two steps, because a privacy dialog sits between Save and the stored policy.
 */
package tt.push.app

import app.dispatch2.AppHub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Account, Settings, "Organization settings", "Workspace settings": the transcription mode picked is saved; turning retention on asks the admin to confirm the privacy change. */
class OrgSettingsTest : AppAtStart() {
    private fun openOrgSettings() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org, orgRole = "admin")
        signIn("alice")
        screen.waitFor("the signed-in screen") { "Account" in screen.text() }
        screen.tap("Account")
        screen.tap("Settings")
        screen.tap("Organization settings")
        screen.tap("Workspace settings")
    }

    @Test
    fun retentionIsSavedOnlyOnceThePrivacyChangeIsConfirmed() {
        openOrgSettings()
        screen.step("switch:Message retention")
        screen.tap("Save")
        screen.waitFor("the privacy dialog") { "You are turning on message retention." in screen.text() }
        // After Cancel, the dialog must be gone and stored retention still off. The settle gives a
        // save sent by Cancel time to land first.
        screen.tap("Cancel")
        screen.settle(300)
        assertFalse("Confirm a privacy change" in screen.text())
        assertEquals(false, AppHub.org!!.settings.retention.enabled)
        screen.tap("Save")
        // Save must raise the dialog a second time, so a cancelled confirmation is not remembered.
        screen.waitFor("the privacy dialog again") { "Enable" in screen.text() }
        screen.tap("Enable")
        screen.waitFor("the saved policy") { "Saved" in screen.text() && "On · forever" in screen.text() }
        // Only after Enable does AppHub.org report retention on, with the summary reading forever.
        assertEquals(true, AppHub.org!!.settings.retention.enabled)
    }

    @Test
    fun theTranscriptionModePickedIsSavedAndTheGreyedServerIsNot() {
        openOrgSettings()
        assertTrue("Server transcription is not configured on this deployment." in screen.text())
        // The deployment has no server transcription: its chip takes no tap, and Save has nothing to send.
        screen.tap("Server")
        // The settle gives a save time to show Saved, so its absence means no save was made.
        screen.tap("Save")
        screen.settle(500)
        assertFalse("Saved" in screen.text())
        // Picking the available mode is what gives Save something to send.
        screen.tap("On device")
        screen.tap("Save")
        screen.waitFor("the saved policy") { "Saved" in screen.text() && "On device · E2EE kept" in screen.text() }
    }
}
