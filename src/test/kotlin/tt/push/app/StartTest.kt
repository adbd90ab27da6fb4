/*
 * Starts the app under Robolectric and checks that its first settled screen is the sign-in form.
 */
package tt.push.app

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startShowsTheSignInScreen() {
        assertTrue(RuntimeEnvironment.getApplication() is PushApp)
        val screen = Screen()
        screen.settle()
        val text = screen.text()
        // The screen text is the failure message, so a miss shows what was shown instead.
        assertTrue(text, "Username" in text && "Password" in text && "Sign in" in text)
    }
}
