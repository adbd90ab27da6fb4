/*
 * Tests an admin dispatching organisation jobs from the Jobs section. The setup gives bob a real
 * public key and a fix, and gives carol an empty key and no fix, so bob can receive a sealed job
 * and carol cannot. One test opens the sent job with bob's private key to prove what reached him.
 * Another creates and cancels a job on the dispatch board, and the last checks what Send refuses.
 */
package tt.push.app

import app.push.events.ApiClient
import app.push.events.CryptoUtil
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import push.app.core.CryptoEnvelope
import push.app.core.RoutePayload

/** The Jobs section's jobs from the app's start: an organisation job sent to a unit, and what the form refuses. */
class DispatchTest : AppAtStart() {
    /**
     * Its public half is registered as bob's device key, and its private half later unseals the
     * job meant for him.
     */
    private val bobKey = CryptoUtil.generateKeyPair()

    @Before
    fun openNewJob() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org, orgRole = "admin")
        backend.addAccount("bob", "pw", orgId = org)
        backend.addAccount("carol", "pw", orgId = org)
        backend.addDevice("bob", CryptoUtil.encodeBase64(bobKey.publicKey))
        backend.addDevice("carol", "")
        backend.setNavigation(org, true)
        backend.addFix("bob", 52.36, 4.88)
        signInToJobs("alice")
        screen.waitFor("the Jobs section") { "New organisation job" in screen.text() }
        screen.tap("New organisation job")
    }

    @Test
    fun anOrganisationJobGoesToTheUnitSealedToItsPhone() {
        screen.waitFor("the unit list") { "bob" in screen.text() }
        screen.tap("bob")
        screen.tap("Skip")
        screen.type("Address", "52.37, 4.89")
        screen.type("Reference", "42")
        screen.tap("Urgent")
        screen.tap("Send")
        screen.waitFor("the job in the list") { "Job #42" in screen.text() }
        assertTrue("bob · Sent" in screen.text())
        val route = backend.routesOf("bob").single()
        val message = route["message"]!!.jsonObject
        val envelope = ApiClient.json.decodeFromJsonElement(CryptoEnvelope.serializer(), message["envelope"]!!)
        // The envelope's first grant, sealed to bob's key, yields the AES secret. The body is
        // decrypted with that secret and the envelope's nonce, and the plaintext is decoded as a
        // RoutePayload.
        val secret = CryptoUtil.unsealFirstGrant(envelope.grants, bobKey)!!
        val payload = ApiClient.json.decodeFromString(RoutePayload.serializer(), String(CryptoUtil.decryptAesGcm(
            secret, CryptoUtil.decodeBase64(envelope.nonce), CryptoUtil.decodeBase64(message["body"]!!.jsonPrimitive.content))))
        // The typed "52.37, 4.89" must arrive as the destination's latitude, within 1e-9.
        assertEquals(52.37, payload.destLat, 1e-9)
        assertEquals("urgent", payload.dispatch?.priority)
        assertEquals("42", payload.dispatch?.reference)
    }

    @Test
    fun theDispatchBoardCreatesAJobForAPlacedUnitAndCancelsIt() {
        screen.tap("New organisation job")
        screen.tap("Create job")
        screen.waitFor("the units with a position") { "Choose the unit" in screen.text() }
        screen.tap("bob")
        screen.tap("Skip")
        screen.type("Address", "52.37, 4.89")
        screen.type("Reference", "43")
        screen.tap("Send")
        screen.waitFor("the job on the board") { "1 active · 1 total" in screen.text() }
        screen.tap("Job #43")
        screen.tap("Cancel job")
        // A cancelled job leaves the active count but stays in the total, so "1 active · 1 total"
        // becomes "0 active · 1 total".
        screen.waitFor("the cancelled job") { "0 active · 1 total" in screen.text() }
        assertEquals("cancelled", backend.routesOf("bob").single()["status"]!!.jsonPrimitive.content)
    }

    @Test
    fun sendIsRefusedWithoutADestinationOrWithoutTheUnitsKey() {
        screen.waitFor("the unit list") { screen.scrollTo("carol"); "carol" in screen.text() }
        screen.tap("bob")
        screen.tap("Skip")
        screen.type("Reference", "7")
        // Send is refused with no address, and again after an address such as "somewhere" is
        // typed.
        screen.tap("Send")
        screen.type("Address", "somewhere")
        screen.tap("Send")
        screen.settle(500)
        assertTrue(backend.routesOf("bob").isEmpty())
        // Leaving Jobs and coming back opens a new job form, this time for carol.
        screen.tap("Fleet")
        screen.tap("Jobs")
        screen.waitFor("the Jobs section") { "New organisation job" in screen.text() }
        screen.tap("New organisation job")
        screen.scrollTo("carol")
        screen.tap("carol")
        screen.tap("Skip")
        // carol's device key is empty, so the form warns before any address is typed, and Send
        // then posts nothing for her.
        screen.waitFor("the warning") { "This unit has no signed-in user with an encryption key." in screen.text() }
        screen.type("Address", "52.37, 4.89")
        screen.tap("Send")
        screen.settle(500)
        assertTrue(backend.routesOf("carol").isEmpty())
    }
}
