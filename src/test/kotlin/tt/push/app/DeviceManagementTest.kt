/*
 * Exercises device management from sign-in. Robolectric's DevicePolicyManager shadow makes the
 * app's admin component the device owner, so the phone has to apply the org's policy and report
 * its compliance. A second test has an admin create an account. Results are checked on the
 * platform's DevicePolicyManager, on the backend's compliance record and on the screen.
 */
package tt.push.app

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tt.push.app.mdm.PushttDeviceAdmin

/** A managed phone applying its org's device policy and the admin's managed devices, from the app's start. */
class DeviceManagementTest : AppAtStart() {
    @Test
    fun theDeviceOwnerAppliesThePolicyAndTheAdminSeesItManaged() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "secret", orgId = org, orgRole = "admin")
        backend.setDevicePolicy(org, buildJsonObject { put("enabled", JsonPrimitive(true)); put("disableCamera", JsonPrimitive(true)) })
        val app = RuntimeEnvironment.getApplication()
        val dpm = app.getSystemService(DevicePolicyManager::class.java)!!
        val admin = ComponentName(app, PushttDeviceAdmin::class.java)
        // Registering the component as both active admin and device owner lets
        // getCameraDisabled(admin) show what the app applied.
        shadowOf(dpm).setActiveAdmin(admin)
        shadowOf(dpm).setDeviceOwner(admin)
        signIn("alice", "secret")
        screen.waitFor("the compliance report") { backend.complianceOf("alice") != null }
        assertTrue(dpm.getCameraDisabled(admin))
        // The compliance report states how the phone is managed and which policy version it
        // applied; with the single policy set here, that version is 1.
        assertEquals(JsonPrimitive("device_owner"), backend.complianceOf("alice")!!["managed"])
        assertEquals(backend.complianceOf("alice").toString(), JsonPrimitive(1), backend.complianceOf("alice")!!["appliedVersion"])
        screen.tap("Account")
        screen.tap("Accounts")
        screen.tap("Devices")
        screen.waitFor("the managed devices") { "Managed devices" in screen.text() && "alice's phone" in screen.text() }
    }

    @Test
    fun anAdminAddsAUserAndGetsItsActivationCode() {
        openAccountsAsAdmin("Users")
        screen.type("New username", "alice")
        screen.tap("Create account")
        // alice already exists, so creating her again is refused with 409.
        screen.waitFor("the refusal") { "request failed (409)" in screen.text() }
        screen.type("New username", "dave")
        screen.type("E-mail", "dave@example.org")
        screen.tap("Create account")
        screen.waitFor("the new account") { "Account dave created" in screen.text() }
        // The code on screen must equal the one the backend stored for dave, and the screen text
        // serves as the failure message.
        assertTrue(screen.text(), "Activation code: " + backend.activationCodeFor("dave") in screen.text())
    }
}
