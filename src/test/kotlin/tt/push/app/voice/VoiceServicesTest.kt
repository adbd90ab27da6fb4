/*
 * Exercises the app's background services under Robolectric. A push delivered to PushService
 * starts PttService only for a signed-in user. The started service posts notification id 1, whose
 * single action toggles mute. A service started while signed out stops itself without a
 * notification. Boot broadcasts restart RideLocationService for a ride saved in preferences.
 * Robolectric does not run a requested service start by itself, so runStartedPttService takes the
 * intent the app asked for and builds the service from it.
 */
package tt.push.app.voice

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import app.dispatch2.AppHub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tt.push.app.AppAtStart

/** The radio service, the push that starts it and the notification's mute action, from the app's start. */
class VoiceServicesTest : AppAtStart() {
    private val app: android.app.Application get() = RuntimeEnvironment.getApplication()
    private val notifications: NotificationManager get() = app.getSystemService(NotificationManager::class.java)!!

    private fun signIn() {
        backend.addAccount("alice", "pw")
        signIn("alice")
        screen.waitFor("the socket") { AppHub.connectionHealth.value }
    }

    /** A push as Firebase delivers it: an intent at the messaging service. */
    private fun push() = Robolectric.buildService(PushService::class.java, Intent("com.google.firebase.MESSAGING_EVENT").putExtra("kind", "wake"))
        .create().startCommand(0, 1)

    /** Runs the PttService start that the app asked Android for. */
    private fun runStartedPttService(): Notification? {
        // nextStartedService removes the intent it returns from the shadow's queue, so each call
        // sees the next start; null means no start is waiting.
        val started = shadowOf(app).nextStartedService ?: return null
        assertEquals(PttService::class.java.name, started.component?.className)
        Robolectric.buildService(PttService::class.java, started).create().startCommand(0, 1)
        return notifications.activeNotifications.firstOrNull { it.id == 1 }?.notification
    }

    @Test
    fun aPushStartsTheRadioServiceAndItsNotificationMutes() {
        signIn()
        push()
        val notification = runStartedPttService()!!
        assertEquals("Connected — push to talk", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("Mute", notification.actions.single().title)

        // Sending the action's PendingIntent delivers its intent; screen.settle lets the mute take
        // effect before AppHub.isMuted is read.
        notification.actions.single().actionIntent.send()
        screen.settle()
        assertTrue(AppHub.isMuted())
        // Muting must have asked for another PttService start; running it reposts notification 1
        // with the muted text and an Unmute action.
        val refreshed = runStartedPttService()!!
        assertEquals("Muted — emergency alerts still come through", refreshed.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("Unmute", refreshed.actions.single().title)
        AppHub.setOnline(true)
    }

    @Test
    fun aPushWhileSignedOutStartsNothing() {
        push()
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun theServiceStartedWhileSignedOutStopsAtOnce() {
        val controller = Robolectric.buildService(PttService::class.java, Intent(app, PttService::class.java)).create()
        controller.startCommand(0, 1)
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        assertFalse(notifications.activeNotifications.any { it.id == 1 })
    }

    @Test
    fun afterABootTheRideThatWasUnderWayIsTrackedAgainAndALockedBootWaits() {
        signIn()
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        // A ride was under way before the phone restarted.
        app.getSharedPreferences("ride-location", android.content.Context.MODE_PRIVATE).edit().putString("activeDispatchId", "route_1").apply()
        // Drains every start queued so far, sign-in's included, so the checks after the boot
        // broadcasts see only the starts those broadcasts caused.
        while (shadowOf(app).nextStartedService != null) Unit
        app.sendBroadcast(Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED))
        screen.settle()
        // A locked boot starts nothing; the ride waits for the full boot.
        assertNull(shadowOf(app).nextStartedService)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        screen.settle()
        // Pulls queued starts until one targets RideLocationService, discarding the other services
        // the boot started.
        val ride = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == tt.push.app.mdm.RideLocationService::class.java.name }
        assertEquals("route_1", ride?.getStringExtra("dispatchId"))
    }
}
