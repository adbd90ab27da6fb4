package tt.push.app

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The start command (README): PushApp and MainActivity under Robolectric, then the steps given in
 * -Dsteps (separated by ';'), printing the screen's text after each.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    @Test
    fun start() {
        val screen = Screen()
        screen.settle()
        println("=== start ===\n" + screen.text())
        for (step in System.getProperty("steps", "").split(";").map { it.trim() }.filter { it.isNotEmpty() }) {
            screen.step(step)
            println("=== $step ===\n" + screen.text())
        }
    }
}
