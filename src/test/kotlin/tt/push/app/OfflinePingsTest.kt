/*
 * Drives the location reporter's offline upload queue by calling the connectivity callbacks it
 * registers. A ping is queued while the backend has none. A network loss must leave it queued.
 * Only a network arriving must bring the backend's count for alice to exactly one.
 */
package tt.push.app

import android.net.ConnectivityManager
import app.devicepolicy.NetworkChangeCallback
import app.location.LocationPing
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import tt.push.app.mdm.LocationReporter

/** A location ping stored while offline goes out once a network is back (the reporter's NetworkChangeCallback). */
class OfflinePingsTest : AppAtStart() {
    @Test
    fun aPingStoredOfflineGoesOutWhenANetworkIsBack() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        signIn("alice")
        screen.waitFor("the signed-in screens") { "Fleet" in screen.text() }
        // The reporter is built and created as a real service so that its NetworkChangeCallback is
        // among ConnectivityManager's callbacks. It is destroyed at the end of the test.
        val reporter = Robolectric.buildService(LocationReporter::class.java).create()
        reporter.get().uploads.enqueue(LocationPing(pingId = "p1", lat = 53.35, lon = -6.26, recordedAt = "2026-12-15T14:00:00Z"))
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Only NetworkChangeCallback instances are called, so other callbacks the signed-in app
        // registered see no fake loss or arrival.
        val callbacks = shadowOf(connectivity).networkCallbacks.filterIsInstance<NetworkChangeCallback>()
        val network = ShadowNetwork.newInstance(7)
        // A network lost sends nothing.
        callbacks.forEach { it.onLost(network) }
        // The pause lets an upload started by the loss reach the backend before the count of zero
        // is checked.
        Thread.sleep(300)
        assertEquals(0, backend.locationPings("alice").size)
        callbacks.forEach { it.onAvailable(network) }
        screen.waitFor("the ping sent") { backend.locationPings("alice").size == 1 }
        reporter.destroy()
    }
}
