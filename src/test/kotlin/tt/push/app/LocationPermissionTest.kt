package tt.push.app

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import tt.push.app.mdm.LocationReporter

/** The org's location policy on a phone without location access: the app asks for it, and reports once allowed. */
class LocationPermissionTest : AppAtStart() {
    @Test
    fun thePhoneAsksForLocationAndStartsReportingOnceAllowed() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.setDevicePolicy(org, buildJsonObject { put("location", buildJsonObject { put("enabled", JsonPrimitive(true)) }) })
        signIn("alice")
        screen.waitFor("the location prompt") { "Location sharing" in screen.text() && "Allow location" in screen.text() }
        // The app asks at sign-in for the microphone and notifications: turned down here.
        deviceStep(screen, "permission:deny")
        screen.tap("Allow location")
        deviceStep(screen, "permission:deny")
        screen.waitFor("the notice") { "Location access is off" in screen.text() }
        assertEquals(false, reporterStarted())
        screen.tap("Allow location")
        deviceStep(screen, "permission:allow")
        screen.waitFor("the prompt gone") { "Allow location" !in screen.text() }
        assertEquals(true, reporterStarted())
        assertEquals("Acme", LocationReporter.organisationName)
    }

    private fun reporterStarted() = generateSequence { shadowOf(screen.activity.application).nextStartedService }
        .any { it.component?.className == LocationReporter::class.java.name }
}
