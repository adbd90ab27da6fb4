package tt.push.app

import android.hardware.Sensor
import android.hardware.SensorManager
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
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.time.Duration

/** Drives MainActivity as a person would: reads the screen's text, taps texts, types into fields. */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
class Screen {
    // The phone has an accelerometer (the lone-worker safety check listens to it).
    private val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)).addSensor(it)
    }
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity = controller.get()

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
        // And the open popups (a DropdownMenu's), which the window manager holds beside the windows.
        val popups = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowWindowManagerImpl>(
            activity.applicationContext.getSystemService(android.view.WindowManager::class.java)).views.filter { it.javaClass.simpleName == "PopupLayout" }
        return windows.mapNotNull { find(it.decorView) } + popups.mapNotNull { find(it) }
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

    /** Whether an element shows or is described as [label] (an icon's description). */
    fun shows(label: String): Boolean = nodes().any { (it.texts() + it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).any { t -> t == label } }

    /** Taps the clickable element that shows [label], or an icon button described as [label] (nothing happens when it is disabled). */
    fun tap(label: String, first: Boolean = false) {
        val node = if (first) clickables(label).first() else clickable(label)
        // A disabled element takes no tap, as on a device.
        if (SemanticsProperties.Disabled !in node.config) node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /**
     * Taps [label], which opens a popup menu (a DropdownMenu): the popup looks for its place on screen every frame, so
     * from then on frames come at the clock's pace (each settle step's 16 ms), not at once.
     */
    fun tapMenu(label: String) {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        tap(label)
    }

    private fun clickables(label: String) = nodes().filter { SemanticsActions.OnClick in it.config &&
        (it.texts() + it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).any { t -> t == label } }

    private fun clickable(label: String) = clickables(label).last()

    private var held: androidx.compose.ui.geometry.Offset? = null

    /** The last element showing or described as [label], clickable or not (a press handler's icon). */
    private fun described(label: String) = nodes().last { (it.texts() + it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).any { t -> t == label } }

    /** Puts a finger down on the element that [tap] would tap (else on the one showing or described as [label]) and keeps it there; [label] null lifts it. */
    fun hold(label: String?) {
        val at = label?.let { (clickables(it).lastOrNull() ?: described(it)).boundsInWindow.center } ?: held!!
        held = label?.let { at }
        val now = android.os.SystemClock.uptimeMillis()
        val action = if (label != null) android.view.MotionEvent.ACTION_DOWN else android.view.MotionEvent.ACTION_UP
        activity.window.decorView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, at.x, at.y, 0))
        settle()
    }

    /** Flips the switch that follows the text [label] (a switch row: its title, then the switch). */
    fun toggle(label: String) {
        val node = nodes().firstNotNullOf { parent ->
            parent.children.dropWhile { label !in it.texts() }.drop(1).firstOrNull { SemanticsProperties.ToggleableState in it.config }
        }
        // A disabled switch takes no tap, as on a device.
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

    /** Gives the accelerometer [samples] one after another: each in m/s² on x, y and z. */
    fun sensor(vararg samples: FloatArray) {
        for (values in samples) shadowOf(activity.getSystemService(SensorManager::class.java))
            .sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(values).setTimestamp(System.nanoTime()).build())
        settle(50)
    }

    /** The floating push-to-talk pills the app shows over other apps. */
    fun pills(): List<tt.push.app.voice.OverlayPillView> = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowWindowManagerImpl>(
        activity.applicationContext.getSystemService(android.view.WindowManager::class.java)).views.filterIsInstance<tt.push.app.voice.OverlayPillView>()

    /** Puts a finger down on (or lifts it from) the mic of the first floating pill. */
    fun pill(down: Boolean) {
        val now = android.os.SystemClock.uptimeMillis()
        pills().first().micButton.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now,
            if (down) android.view.MotionEvent.ACTION_DOWN else android.view.MotionEvent.ACTION_UP, 10f, 10f, 0))
        settle()
    }

    /** Scrolls the scrollable lists down, a few hundred pixels at a time (at most ten times), until [label] shows. */
    fun scrollTo(label: String) {
        repeat(10) {
            if (nodes().any { label in it.texts() }) return
            nodes().filter { SemanticsActions.ScrollBy in it.config }.forEach { it.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 600f) }
            settle()
        }
    }

    /** Runs the custom accessibility action [action] of the element described as [label] (e.g. "Start transmitting"). */
    fun accessibilityAction(label: String, action: String) {
        described(label).config[SemanticsActions.CustomActions].first { it.label == action }.action()
        settle()
    }

    /** Runs a step given as `tap:TEXT`, `type:LABEL=VALUE`, `wait:MS`, `press:KEYCODE`, `release:KEYCODE`, `hold:TEXT`, `lift:`, `grant:PERMISSION`, `broadcast:ACTION`, `sensor:X,Y,Z[/X,Y,Z...]` or `drag:LABEL=DX,DY`. */
    fun step(step: String) {
        val (verb, arg) = step.split(":", limit = 2)
        when (verb) {
            "tap" -> tap(arg)
            "type" -> arg.split("=", limit = 2).let { (label, value) -> type(label, value) }
            "wait" -> settle(arg.toLong())
            "press", "release" -> key(arg.toInt(), verb == "press")
            "drag" -> arg.split("=", limit = 2).let { (label, by) -> by.split(",").map { it.trim().toFloat() }.let { (dx, dy) -> drag(label, dx, dy) } }
            "hold", "lift" -> hold(arg.takeIf { verb == "hold" })
            // grant:PERMISSION: the person allows what the app asked for (android.permission.PERMISSION).
            "grant" -> shadowOf(activity.application).grantPermissions("android.permission.$arg")
            // broadcast:ACTION: Android sends the broadcast ACTION (e.g. android.intent.action.BOOT_COMPLETED).
            "broadcast" -> activity.application.sendBroadcast(android.content.Intent(arg))
            // overlay:allow|deny: the person answers the display-over-apps settings screen the app opened, then comes back to the app.
            "overlay" -> { org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(arg == "allow"); controller.pause().resume(); settle() }
            // battery:allow|deny: the person answers the battery-optimisation exemption request, then comes back to the app.
            "battery" -> { shadowOf(activity.getSystemService(android.os.PowerManager::class.java)).setIgnoringBatteryOptimizations(activity.packageName, arg == "allow"); controller.pause().resume(); settle() }
            "pill" -> pill(arg == "press")
            // menu:TEXT: taps TEXT, which opens a popup menu (tapMenu).
            "menu" -> tapMenu(arg)
            // tapfirst:TEXT: taps the first element showing TEXT (tap: takes the last).
            "tapfirst" -> tap(arg, first = true)
            // scroll:TEXT: the person scrolls the lists down until TEXT shows.
            "scroll" -> scrollTo(arg)
            // map:LAT,LON: a tap on the map on screen at that place (tapMap).
            "map" -> arg.split(",").map { it.trim().toDouble() }.let { (lat, lon) -> tapMap(activity.window.decorView, lat, lon); settle() }
            "sensor" -> sensor(*arg.split("/").map { v -> v.split(",").map { it.trim().toFloat() }.toFloatArray() }.toTypedArray())
            // switch:TEXT: flips the switch of the row titled TEXT.
            "switch" -> toggle(arg)
            // time:HH:MM: the person sets the time picker the app showed to HH:MM and taps OK.
            "time" -> arg.split(":").map { it.trim().toInt() }.let { (h, m) ->
                (org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.TimePickerDialog).run {
                    updateTime(h, m)
                    getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
                }
                settle()
            }
            // back: the back key on the top-most dialog (it closes a sheet), else on the activity.
            "back" -> { (ShadowDialog.getShownDialogs().lastOrNull { it.isShowing } as? androidx.activity.ComponentDialog)?.onBackPressedDispatcher?.onBackPressed() ?: activity.onBackPressedDispatcher.onBackPressed(); settle() }
            // a11y:LABEL=ACTION: an accessibility service runs the custom action ACTION of the element described as LABEL.
            "a11y" -> arg.split("=", limit = 2).let { (label, action) -> accessibilityAction(label, action) }
            else -> error("unknown step $step")
        }
    }
}
