package tt.push.app

import app.dispatch2.AppHub
import app.push.events.ApiClient
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendStandIn

/** The app started, signed out, against a fresh backend stand-in; signed out again after each test. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
abstract class AppAtStart {
    protected val backend = BackendStandIn().start()
    protected lateinit var screen: Screen

    @Before
    fun startApp() {
        ApiClient.baseUrl = backend.baseUrl()
        screen = Screen()
        screen.settle()
    }

    @After
    fun stop() {
        AppHub.signOut()
        screen.settle(1000)
        backend.shutdown()
    }

    /** Signs in as [username] through the sign-in form. */
    protected fun signIn(username: String, password: String = "pw") {
        screen.type("Username", username)
        screen.type("Password", password)
        screen.tap("Sign in")
    }

    /** Signs in as [username] and opens the Jobs section. */
    protected fun signInToJobs(username: String) {
        signIn(username)
        screen.waitFor("the signed-in screens") { "Jobs" in screen.text() }
        screen.tap("Jobs")
    }
}
