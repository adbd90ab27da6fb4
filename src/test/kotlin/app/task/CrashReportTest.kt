/*
 * Tests that CrashReportHandler writes an uncaught crash into filesDir/crashes and still passes it
 * to the handler it wraps, and that StartupTask keeps reports while ApiClient has no auth token
 * and uploads them once it has one. The second test seeds 25 numbered reports, a stray text file
 * and a server that fails the fourth request, so the pruning and the stop-on-failure rule show in
 * what remains. ApiClient's token is process-wide state, so it is cleared after each test.
 */
package app.task

import app.push.events.ApiClient
import app.push.events.CrashReportHandler
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendStandIn

/** Crash reports: written by the app's crash handler, uploaded by the start-up task once signed in. */
@RunWith(RobolectricTestRunner::class)
class CrashReportTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dir = File(app.filesDir, "crashes")

    @After
    fun signOut() {
        ApiClient.authToken = null
    }

    @Test
    fun aCrashIsKeptUntilSignedInThenUploaded() {
        var handedOn: Throwable? = null
        // The lambda stands in for the previous handler; handedOn proves the crash reaches it, and
        // the file count below proves one report was written.
        CrashReportHandler({ _, e -> handedOn = e }, app).uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        assertEquals("boom", handedOn?.message)
        assertEquals(1, dir.listFiles()!!.size)

        val backend = BackendStandIn().start()
        ApiClient.baseUrl = backend.baseUrl()
        StartupTask(app, 3).run()
        assertEquals("nothing is sent while signed out", 1, dir.listFiles()!!.size)

        backend.addAccount("alice", "pw")
        ApiClient.authToken = runBlocking {
            ApiClient.json.parseToJsonElement(ApiClient.postResource("/auth/login", """{"username":"alice","password":"pw"}"""))
        }.jsonObject["token"]!!.jsonPrimitive.content
        StartupTask(app, 3).run()
        assertEquals(0, dir.listFiles()!!.size)
        assertTrue(backend.crashReports.single()["error"]!!.jsonPrimitive.content.endsWith("boom"))
        backend.shutdown()
    }

    @Test
    fun theNewestTwentyAreKeptAndTheFirstFailureStopsTheUpload() {
        dir.mkdirs()
        // %013d zero-pads to 13 digits, so the names sort by their number even as strings;
        // notes.txt checks that other files are left alone.
        for (i in 0 until 25) File(dir, "crash-%013d.json".format(i)).writeText("""{"n":$i}""")
        File(dir, "notes.txt").writeText("not a report")
        val server = MockWebServer()
        repeat(3) { server.enqueue(MockResponse().setBody("{}")) }
        server.enqueue(MockResponse().setResponseCode(500))
        server.start()
        ApiClient.baseUrl = server.url("/").toString()
        ApiClient.authToken = "token"

        StartupTask(app, 3).run()

        val left = dir.list()!!.sorted()
        // Trace: of 25 reports the oldest five (0 to 4) are dropped; 5, 6 and 7 upload and are
        // deleted, and the 500 on report 8 stops the loop, so reports 8 to 24 (17 files) and
        // notes.txt remain after 4 requests.
        assertEquals(listOf("crash-%013d.json".format(8)), left.take(1))
        assertEquals(17 + 1, left.size)
        assertEquals(4, server.requestCount)
        // The first request carries report 5, so uploads run oldest first, after pruning.
        assertEquals("""{"n":5}""", server.takeRequest().body.readUtf8())
        server.shutdown()
    }
}
