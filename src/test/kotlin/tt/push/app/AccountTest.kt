package tt.push.app

import app.dispatch2.AppHub
import app.push.events.ApiClient
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.BackendStandIn

/** The account screen's pages and the lone-worker safety check, from the app's start. */
class AccountTest : AppAtStart() {
    @Test
    fun deletingTheAccountTakesItsUsernameHandsOverChannelsAndEndsSigningIn() {
        backend.addAccount("alice", "secret")
        backend.addAccount("bob", "secret")
        backend.addChannel("Ops", "alice", "bob")
        signIn("alice", "secret")
        screen.waitFor("the signed-in screen") { "Account" in screen.text() }
        screen.tap("Account")
        screen.tap("Settings")
        screen.tap("Delete account")
        // Typing another account's name, bob, must not delete alice.
        screen.type("Type your username to confirm", "bob")
        screen.tap("Delete")
        screen.waitFor("the refusal") { "request failed (400)" in screen.text() }
        assertTrue(AppHub.isLoggedIn())

        screen.type("Type your username to confirm", "alice")
        screen.tap("Delete")
        screen.waitFor("the deletion") { "Account deleted" in screen.text() }
        // Ops also has bob as a member, and the result lists it as handed over.
        assertTrue("Handed over: Ops" in screen.text())
        screen.tap("OK")
        assertFalse(AppHub.isLoggedIn())
        signIn("alice", "secret")
        // The same credentials now give 401, so the account is gone from the backend and not only
        // signed out on the phone.
        screen.waitFor("the refusal to sign in") { "request failed (401)" in screen.text() }
        assertFalse(AppHub.isLoggedIn())
    }

    @Test
    fun aFallRaisesASafetyCheckThatEscalatesUnansweredAfterItsGrace() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "secret", orgId = org)
        backend.addChannel("Ops", "alice")
        // A one-second grace keeps the wait for escalation short.
        backend.setSafety(org, buildJsonObject { put("fallDetection", JsonPrimitive("required")); put("graceSeconds", JsonPrimitive(1)) })
        signIn("alice", "secret")
        screen.waitFor("the signed-in screen") { "Account" in screen.text() }
        val pending = { RuntimeEnvironment.getApplication().getSharedPreferences("lone-worker", 0).getString("pending", null) }
        // A knock with no free fall before it is no fall.
        screen.step("sensor:0,0,35")
        assertFalse("Safety check" in screen.text())
        // A near-zero sample and then a spike of 35: the free fall before the knock that the
        // previous step lacked.
        screen.step("sensor:0,0,1/0,0,35")
        screen.waitFor("the safety check") { "Safety check (fall): are you OK?" in screen.text() }
        // Unanswered past its grace, a later sample escalates it.
        screen.waitFor("the escalation") { screen.step("sensor:0,0,9.8"); "No answer to the safety check (fall): alert sent" in screen.text() && backend.emergencies.isNotEmpty() }
        // Once escalated, the check is no longer pending.
        assertEquals(null, pending())
        screen.step("sensor:0,0,1/0,0,35")
        screen.waitFor("the next safety check") { "Safety check (fall): are you OK?" in screen.text() }
        screen.tap("I'm OK")
        assertEquals(null, pending())
        assertFalse("Safety check" in screen.text())
        assertEquals(listOf("alice c:${backend.channelId("Ops")} true"), backend.emergencies.toList())
        screen.step("sensor:0,0,1/0,0,35")
        // A new fall right after an answer raises a new check, with no quiet period in between.
        screen.waitFor("a safety check right after answering one") { "Safety check (fall): are you OK?" in screen.text() }
    }

    /** Signed out, the phone stops watching for falls (SensorListenerRelease): a fall then raises no check. */
    @Test
    fun signingOutStopsTheSafetyWatch() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "secret", orgId = org)
        backend.setSafety(org, buildJsonObject { put("fallDetection", JsonPrimitive("required")) })
        signIn("alice", "secret")
        screen.waitFor("the signed-in screen") { "Account" in screen.text() }
        screen.tap("Account")
        screen.tap("Sign out")
        // The second tap confirms the alert, whose confirm button is also labelled Sign out.
        screen.tap("Sign out")
        screen.waitFor("the sign-in screen") { "Sign in" in screen.text() && !AppHub.isLoggedIn() }
        screen.step("sensor:0,0,1/0,0,35")
        // A fall while signed out leaves nothing pending.
        assertEquals(null, RuntimeEnvironment.getApplication().getSharedPreferences("lone-worker", 0).getString("pending", null))
        signIn("alice", "secret")
        screen.waitFor("the signed-in screen") { "Account" in screen.text() }
        // Signing back in raises no check for the fall that came while signed out.
        assertFalse("Safety check" in screen.text())
    }
}
