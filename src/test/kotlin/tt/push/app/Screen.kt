package tt.push.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Drives MainActivity as a person would: reads the screen's text, taps texts, types into fields. */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
class Screen {
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Lets the app's work and Compose's frames run for about [millis] ms. */
    fun settle(millis: Long = 300) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            // As Compose's own test rule does: lay out what changed since the last frame.
            composeRoots().forEach { it.measureAndLayoutForTest() }
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    /** The Compose roots of the activity and of the dialogs it shows, top-most last. */
    private fun composeRoots(): List<ViewRootForTest> {
        fun find(v: View): ViewRootForTest? =
            v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val windows = listOf(activity.window) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!! }
        return windows.mapNotNull { find(it.decorView) }
    }

    private fun roots(): List<SemanticsNode> = composeRoots().map { it.semanticsOwner.rootSemanticsNode }

    private fun nodes(): List<SemanticsNode> = roots().flatMap { tree(it) }

    private fun tree(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { tree(it) }

    private fun SemanticsNode.texts(): List<String> =
        (config.getOrNull(SemanticsProperties.Text).orEmpty() + listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)))
            .map(AnnotatedString::text)

    /** Lets the app run until [condition] holds (about 5 s at most); else fails naming [what] and the screen. */
    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(50) { if (condition()) return; settle(100) }
        throw AssertionError("$what did not happen; the screen shows:\n${text()}")
    }

    /** Every text on the screen, in order. */
    fun text(): String = nodes().flatMap { it.texts() }.joinToString("\n")

    /** Taps the clickable element that shows [label], or an icon button described as [label] (nothing happens when it is disabled). */
    fun tap(label: String) {
        val node = nodes().last { SemanticsActions.OnClick in it.config &&
            (it.texts() + it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).any { t -> t == label } }
        // A disabled element takes no tap, as on a device.
        if (SemanticsProperties.Disabled !in node.config) node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Types [value] into the field labelled [label]. */
    fun type(label: String, value: String) {
        val node = nodes().first { SemanticsActions.SetText in it.config && it.texts().any { t -> t == label } }
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        settle(50)
    }

    /** Presses (down) or releases (up) the hardware key [keyCode], as a headset or radio button does. */
    fun key(keyCode: Int, down: Boolean) {
        activity.dispatchKeyEvent(android.view.KeyEvent(if (down) android.view.KeyEvent.ACTION_DOWN else android.view.KeyEvent.ACTION_UP, keyCode))
        settle(50)
    }

    /** Drags the element described as [label] by [dx],[dy] pixels with one finger. */
    fun drag(label: String, dx: Float, dy: Float) {
        val root = composeRoots().last { r -> tree(r.semanticsOwner.rootSemanticsNode).any { label in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() } }
        val at = tree(root.semanticsOwner.rootSemanticsNode).last { label in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }.boundsInRoot.center
        val start = android.os.SystemClock.uptimeMillis()
        for (i in 0..11) {
            val action = when (i) { 0 -> android.view.MotionEvent.ACTION_DOWN; 11 -> android.view.MotionEvent.ACTION_UP; else -> android.view.MotionEvent.ACTION_MOVE }
            val f = minOf(i, 10) / 10f
            root.view.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + 16L * i, action, at.x + dx * f, at.y + dy * f, 0))
            settle(16)
        }
        settle()
    }

    /** Runs a step given as `tap:TEXT`, `type:LABEL=VALUE`, `wait:MS`, `press:KEYCODE`, `release:KEYCODE` or `drag:LABEL=DX,DY`. */
    fun step(step: String) {
        val (verb, arg) = step.split(":", limit = 2)
        when (verb) {
            "tap" -> tap(arg)
            "type" -> arg.split("=", limit = 2).let { (label, value) -> type(label, value) }
            "wait" -> settle(arg.toLong())
            "press", "release" -> key(arg.toInt(), verb == "press")
            "drag" -> arg.split("=", limit = 2).let { (label, by) -> by.split(",").map { it.trim().toFloat() }.let { (dx, dy) -> drag(label, dx, dy) } }
            else -> error("unknown step $step")
        }
    }
}
