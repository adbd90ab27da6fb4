package tt.push.app

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** The safety watch through the first commit's NetworkWatchEffect (kind 1) and its TriggerHandler callbacks. */
class SafetyWatchEffectTest : AppAtStart() {
    @Test
    fun anUnansweredFallCheckEscalatesToTheFirstChannel() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "secret", orgId = org)
        backend.addChannel("Ops", "alice")
        backend.setSafety(org, buildJsonObject { put("fallDetection", JsonPrimitive("required")); put("graceSeconds", JsonPrimitive(1)) })
        signIn("alice", "secret")
        screen.waitFor("the signed-in screen") { "Account" in screen.text() }
        // A knock with no free fall before it raises nothing (TriggerHandler kind 20 is not called).
        screen.step("sensor:0,0,35")
        assertFalse("Safety check" in screen.text())
        screen.step("sensor:0,0,1/0,0,35")
        screen.waitFor("the safety check") { "Safety check (fall): are you OK?" in screen.text() }
        // Kind 21: unanswered past its grace, the line shows and the alert goes to Ops.
        screen.waitFor("the escalation") { screen.step("sensor:0,0,9.8"); "No answer to the safety check (fall): alert sent" in screen.text() }
        screen.waitFor("the alert") { backend.emergencies.isNotEmpty() }
        assertEquals(listOf("alice c:${backend.channelId("Ops")} true"), backend.emergencies.toList())
    }
}
