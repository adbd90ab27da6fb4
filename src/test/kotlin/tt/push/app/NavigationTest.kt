/*
 * Drives the navigation activity against a routing service started for each test instance, whose
 * URL reaches the app through the routing.url system property. Most tests open the screen with
 * navigateTo, move the phone with gpsFix, and read the instruction, remaining distance and service
 * state from NavigationScreen.text. One test instead reaches navigation from a signed-in
 * conversation. routing.requests keeps each route request as coordinate pairs in longitude,
 * latitude order.
 */
package tt.push.app

import android.content.Intent
import app.dispatch2.AppHub
import app.push.events.ApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStandIn
import stubs.routing.RoutingStandIn
import tt.push.app.nav.OpenNavigationActivity

/**
 * Turn-by-turn navigation: opened from a shared route in a conversation, the route asked from the
 * routing stand-in and followed as GPS fixes arrive, rerouted off the route, and the arrival.
 * The route from (52.52, 13.40) to (52.53, 13.42) runs east 1.36 km, then north 1.11 km.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class NavigationTest {
    private val routing = RoutingStandIn().start()

    init {
        System.setProperty("routing.url", routing.baseUrl())
    }

    @After
    fun stop() {
        routing.shutdown()
    }

    private fun navigateTo(lat: Double, lon: Double): NavigationScreen {
        // Every test route starts from this fix, which is the start of the route in the class
        // comment.
        gpsFix(52.52, 13.40)
        val intent = Intent(RuntimeEnvironment.getApplication(), OpenNavigationActivity::class.java)
            .putExtra("destLat", lat).putExtra("destLon", lon)
        return NavigationScreen(intent)
    }

    @Test
    fun navigateOnASharedRouteOpensNavigationToItsLastPoint() {
        val backend = BackendStandIn().start()
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.addAccount("bob", "pw", orgId = org)
        backend.addChannel("Ops", "bob", "alice")
        // Points the app's API client at this test's backend before the screen is built.
        ApiClient.baseUrl = backend.baseUrl()
        val screen = Screen()
        try {
            screen.settle()
            screen.type("Username", "alice")
            screen.type("Password", "pw")
            screen.tap("Sign in")
            // Settles up to 50 times by 100 ms until the channels show; the loop does not fail by
            // itself.
            repeat(50) { if ("Channels" !in screen.text()) screen.settle(100) }
            backend.postAs("bob", "Ops", "Depot via 52.525,13.41 to 52.53,13.42", "route")
            screen.tap("Channels")
            repeat(50) { if ("Ops" !in screen.text()) screen.settle(100) }
            screen.tap("Open")
            repeat(50) { if ("Navigate" !in screen.text()) screen.settle(100) }
            screen.tap("Navigate")
            // Under Robolectric the tap only records the started activity, so the test builds the
            // navigation screen itself from that intent.
            val intent = shadowOf(screen.activity).nextStartedActivity
            assertEquals(OpenNavigationActivity::class.java.name, intent.component?.className)
            // The destination is the route's last point, 52.53,13.42, not the via point.
            assertEquals(52.53, intent.getDoubleExtra("destLat", 0.0), 1e-9)
            assertEquals(13.42, intent.getDoubleExtra("destLon", 0.0), 1e-9)

            gpsFix(52.52, 13.40)
            val navigation = NavigationScreen(intent)
            navigation.waitFor("the route") { "Head east" in navigation.text() }
            // The single request starts at the fix, given as longitude then latitude.
            assertEquals(listOf(13.40, 52.52), routing.requests.single().first().toList())
            assertTrue(navigation.serviceBound())
        } finally {
            // Signing out and settling lets the app finish with the backend before the backend is
            // shut down.
            AppHub.signOut()
            screen.settle(1000)
            backend.shutdown()
        }
    }

    @Test
    fun theNextInstructionAndWhatIsLeftFollowTheFixes() {
        val navigation = navigateTo(52.53, 13.42)
        navigation.waitFor("the route") { "Head east" in navigation.text() }
        gpsFix(52.52, 13.41)
        navigation.waitFor("the next turn") { "Turn left" in navigation.text() }
        val text = navigation.text()
        // At 13.41 the phone is 0.01° of longitude from the turn at latitude 52.52, about 0.68 km,
        // shown as 670 m. Adding the 1.11 km north leg gives about 1.8 km left.
        assertTrue(text, "In 670 m: Turn left" in text)
        assertTrue(text, Regex("""1\.8 km · 2 min left · arrive \d{1,2}:\d\d""").containsMatchIn(text))
    }

    @Test
    fun aFixOffTheRouteAsksForANewRouteFromThere() {
        val navigation = navigateTo(52.53, 13.42)
        navigation.waitFor("the route") { "Head east" in navigation.text() }
        gpsFix(52.5203, 13.41) // 33 m from the road: still on it
        navigation.settle(300)
        // The 33 m offset keeps the route, so only the first request has been made.
        assertEquals(1, routing.requests.size)
        gpsFix(52.521, 13.41) // 111 m from the road
        navigation.waitFor("the new route") { navigation.view.rerouteCount == 1 }
        // The new request runs from the off-route fix to the unchanged destination.
        assertEquals(listOf(listOf(13.41, 52.521), listOf(13.42, 52.53)), routing.requests.last().map { it.toList() })
        assertTrue(navigation.text(), "Head east" in navigation.text())
    }

    @Test
    fun nearTheEndItArrivesAndStopsTheService() {
        val navigation = navigateTo(52.53, 13.42)
        navigation.waitFor("the route") { navigation.serviceBound() }
        gpsFix(52.5296, 13.42) // 44 m before the end
        navigation.settle(300)
        assertFalse("Arrived" in navigation.text())
        // A fix 44 m before the end is not yet an arrival; the remaining distance is shown as 40
        // m.
        assertTrue(navigation.text(), "40 m · 1 min left" in navigation.text())
        gpsFix(52.5298, 13.42) // 22 m
        navigation.waitFor("the arrival") { "Arrived" in navigation.text() }
        assertTrue(navigation.text(), "You have arrived at your destination" in navigation.text())
        // Arrival unbinds the navigation notification service.
        assertFalse(navigation.serviceBound())
    }

    @Test
    fun anInvalidDestinationIsRefused() {
        // Latitude 95 lies outside ±90, so the activity toasts a refusal and finishes before
        // asking for any route.
        val navigation = navigateTo(95.0, 13.42)
        assertEquals("The destination is invalid", ShadowToast.getTextOfLatestToast())
        assertTrue(navigation.activity.isFinishing)
        assertTrue(routing.requests.isEmpty())
    }

    @Test
    fun withNoRoadRouteNavigationDoesNotStart() {
        // The routing service finds no road route to this point, so after the request the screen
        // offers a retry and binds no service.
        val navigation = navigateTo(40.0, -3.7)
        navigation.waitFor("the routing answer") { routing.requests.isNotEmpty() }
        navigation.settle(500)
        assertTrue(navigation.text(), "Could not find a route. Tap to try again." in navigation.text())
        assertFalse(navigation.serviceBound())
    }
}
