/*
 * Drives the turn-by-turn navigation activity under Robolectric. gpsFix grants location
 * permissions and pushes a GPS fix into the shadow LocationManager. NavigationScreen builds
 * OpenNavigationActivity from an intent, advances the main looper in settle and waitFor, and
 * renders the visible texts together with the service's bound state as one string for assertions.
 */
package tt.push.app

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.maplibre.navigation.android.navigation.ui.v5.NavigationView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import tt.push.app.nav.OpenNavigationActivity
import java.time.Duration

/** The phone's GPS: [fix] gives the location providers a new fix, as the device does. */
fun gpsFix(lat: Double, lon: Double) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val manager = app.getSystemService(LocationManager::class.java)
    // A receiver gives a fix a second.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        // The fix carries the elapsed-realtime clock, already moved on a second by the idle above,
        // and an accuracy of 5 m.
        elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
        latitude = lat
        longitude = lon
        time = System.currentTimeMillis()
        accuracy = 5f
    })
}

/** The navigation screen opened with [intent] (as the app started it), read as its text. */
class NavigationScreen(intent: Intent) {
    val activity: OpenNavigationActivity = Robolectric.buildActivity(OpenNavigationActivity::class.java, intent).setup().get()
    val view: NavigationView get() = activity.requireViewById(R.id.openNavigationView)

    fun settle(millis: Long = 300) {
        val end = System.currentTimeMillis() + millis
        // Advances the paused main looper by 16 ms per round and sleeps 10 ms of wall time so work
        // on other threads can post back; the body runs at least once even for zero millis.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    fun waitFor(what: String, condition: () -> Boolean) {
        // Polls up to 100 times with 50 ms of settling between polls, at least about five seconds
        // in all, then fails with the screen's text.
        repeat(100) { if (condition()) return; settle(50) }
        throw AssertionError("$what did not happen; the screen shows:\n${text()}")
    }

    /** Whether the navigation notification service is bound now. */
    fun serviceBound(): Boolean {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // A connection counts as bound when it was bound and has not since been unbound.
        return app.boundServiceConnections.any { it !in app.unboundServiceConnections }
    }

    /** The shown texts, then the notification service's state. */
    fun text(): String {
        fun texts(v: View): List<String> = when {
            !v.isShown -> emptyList()
            v is TextView -> listOf(v.text.toString()).filter { it.isNotEmpty() }
            v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
        // Once the activity is finishing, the latest toast is appended, so a refusal shows up in
        // failure messages.
        val closed = if (activity.isFinishing) listOf("[closed; toast: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}]") else emptyList()
        return (texts(activity.window.decorView) + "[navigation service ${if (serviceBound()) "bound" else "not bound"}]" + closed).joinToString("\n")
    }
}
