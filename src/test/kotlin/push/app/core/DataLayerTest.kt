/*
 * Tests how ApiClient and the app's models decode JSON, against a MockWebServer whose URL becomes
 * ApiClient.baseUrl before each test. Queued answers are served in order, so each call reads the
 * next one. The first test checks that missing fields take the models' defaults and that unknown
 * keys are dropped. The second checks that a missing required field, an empty body and an error
 * status fail, as SerializationException or HttpError.
 */
package push.app.core

import app.push.events.ApiClient
import app.push.events.HttpError
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.SerializationException
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import tt.push.app.state.AppStore

/** The models' decoding rules, through the API client's own requests and Json settings. */
class DataLayerTest {
    private val server = MockWebServer()

    @Before
    fun start() {
        server.start()
        ApiClient.baseUrl = server.url("/").toString()
    }

    @After
    fun stop() = server.shutdown()

    private fun answer(body: String, code: Int = 200) = server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    /**
     * Runs the suspending block to the end and returns what it threw, or null when it succeeded.
     */
    private fun failure(block: suspend () -> Unit): Throwable? = runCatching { runBlocking { block() } }.exceptionOrNull()

    @Test
    fun defaultsFillAbsentFieldsAndUnknownKeysAreIgnored() = runBlocking {
        // The extra "added" key leaves no trace: the result equals a facility built from only its
        // id and name, so kind and radiusKm come from defaults.
        answer("""{"facilities":[{"id":"f1","name":"Field","added":"later"}],"next":null}""")
        val facility = ApiClient.getFacilities().single()
        assertEquals(OrgFacility("f1", name = "Field"), facility)
        assertEquals("airport", facility.kind)
        assertEquals(20.0, facility.radiusKm, 0.0)

        answer("{}")
        // An empty object decodes to an empty list, so the facilities list has a default.
        assertEquals(emptyList<OrgFacility>(), ApiClient.getFacilities())

        answer("""{"version":3}""")
        val policy = ApiClient.getDevicePolicy()
        assertEquals(3, policy.version)
        assertFalse(policy.policy.enabled)

        answer("""{"messages":[],"until":"m9"}""")
        // The since value holds a space, which the query checked below encodes as "+".
        val backfill = ApiClient.fetchBackfill("m1 2", 50)
        assertEquals("m9", backfill.until)
        assertFalse(backfill.truncated)
        // The three earlier calls' requests are taken first, because the server returns them in
        // the order they arrived.
        repeat(3) { server.takeRequest() }
        assertEquals("/api/v1/messages/backfill?since=m1+2&limit=50", server.takeRequest().path)

        val keyHeal = ApiClient.json.decodeFromString(AppStore.KeyHealResponse.serializer(), "{}")
        assertTrue(keyHeal.members.isEmpty())
        // The app's stored JSON writes its defaults out.
        assertTrue(""""status":"none"""" in PushJson.encodeToString(TaxiDriverPlan.serializer(), TaxiDriverPlan()))
    }

    @Test
    fun requiredFieldsAndBadAnswersFail() {
        answer("""{"messages":[]}""")
        // Without "until" the backfill answer fails to decode, unlike the one above that had it,
        // so that field is required.
        assertTrue(failure { ApiClient.fetchBackfill("", 1) } is SerializationException)

        assertTrue(runCatching { ApiClient.json.decodeFromString(AppStore.LookupResponse.serializer(), "{}") }.exceptionOrNull() is SerializationException)
        // An Org with only id and slug is refused, so at least one other field is required.
        assertTrue(runCatching { ApiClient.json.decodeFromString(Org.serializer(), """{"id":"o1","slug":"s"}""") }.exceptionOrNull() is SerializationException)

        // An empty body is not read as all defaults.
        answer("")
        assertTrue(failure { ApiClient.getTaxiDriverPlan() } is SerializationException)

        answer("""{"error":"no such org"}""", 404)
        val error = failure { ApiClient.getFacilities() } as HttpError
        assertEquals(404, error.code)
        // A 404 becomes an HttpError that carries the status, and its message does not use the
        // body's "error" text.
        assertEquals("request failed (404)", error.message)
    }
}
