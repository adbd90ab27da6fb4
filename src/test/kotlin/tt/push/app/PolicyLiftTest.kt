/*
 * This test runs a device policy round trip. Shadows make the app's admin component the active
 * admin and device owner, and alice signs in under her org's first policy. Then she signs out, a
 * second policy is set, and she signs in again. Each wait uses the appliedVersion in alice's
 * compliance report, 1 and then 2, to know the policy has been applied before the
 * DevicePolicyManager and UserManager are checked.
 */
package tt.push.app

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.os.UserManager
import app.dispatch2.AppHub
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tt.push.app.mdm.PushttDeviceAdmin

/** The device owner applies its org's lock timeout and unknown-sources block, then a newer policy that lifts both (PolicyApplier). */
class PolicyLiftTest : AppAtStart() {
    @Test
    fun aNewerPolicyLiftsTheLockTimeoutAndTheBlock() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "secret", orgId = org, orgRole = "admin")
        backend.setDevicePolicy(org, buildJsonObject { put("enabled", JsonPrimitive(true)); put("lockTimeoutMinutes", JsonPrimitive(5)); put("blockUnknownSources", JsonPrimitive(true)) })
        val app = RuntimeEnvironment.getApplication()
        val dpm = app.getSystemService(DevicePolicyManager::class.java)!!
        val users = app.getSystemService(UserManager::class.java)!!
        val admin = ComponentName(app, PushttDeviceAdmin::class.java)
        // Both the active admin and the device owner are set, so the app's admin component is the
        // device owner.
        shadowOf(dpm).setActiveAdmin(admin)
        shadowOf(dpm).setDeviceOwner(admin)
        signIn("alice", "secret")
        screen.waitFor("the first report") { backend.complianceOf("alice")?.get("appliedVersion") == JsonPrimitive(1) }
        // A lock timeout of 5 minutes is 5 × 60 × 1000 = 300000 ms.
        assertEquals(300_000L, dpm.getMaximumTimeToLock(admin))
        assertTrue(users.hasUserRestriction(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES))
        AppHub.signOut()
        screen.waitFor("the sign-in screen") { "Sign in" in screen.text() }
        backend.setDevicePolicy(org, buildJsonObject { put("enabled", JsonPrimitive(true)) })
        signIn("alice", "secret")
        screen.waitFor("the second report") { backend.complianceOf("alice")?.get("appliedVersion") == JsonPrimitive(2) }
        // The second policy sets neither field: the lock limit is back to 0, meaning no limit, and
        // the install restriction is gone.
        assertEquals(0L, dpm.getMaximumTimeToLock(admin))
        assertFalse(users.hasUserRestriction(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES))
        screen.tap("Account")
        screen.tap("Accounts")
        screen.tap("Devices")
        screen.waitFor("the managed phone at the new policy") { "alice's phone" in screen.text() && "policy v2" in screen.text() }
    }
}
