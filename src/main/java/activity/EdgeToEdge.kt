/*
 * Styles a window's system bars for edge-to-edge drawing. SystemBarColors picks a bar's scrim from
 * a dark flag, which DarkModeDetector.DEFAULT can derive from the night-mode bits. A caller picks
 * one SystemBarStyler, calls setUp with both bars' colours and dark flags, then
 * adjustDisplayCutout; each subclass adds or replaces one step, gated on the running SDK level.
 */
package activity

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

/*
 * Edge-to-edge set-up of the system bars, as MainActivity runs it: the content draws behind
 * transparent or scrimmed bars whose icons follow the dark mode.
 */

typealias EnrolmentToken = ComponentActivity

object DarkModeDetector {
    /** Dark when the configuration's night mode is on. */
    val DEFAULT: (Resources) -> Boolean =
        { (it.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES }
}

object DefaultScrims {
    /**
     * About 90% opaque white (alpha 0xe6 is 230 of 255); the dark scrim below is half opaque.
     */
    val light = Color.argb(0xe6, 0xff, 0xff, 0xff)
    val dark = Color.argb(0x80, 0x1b, 0x1b, 0x1b)
}

/** A bar's scrim in light and dark mode. */
class SystemBarColors(val lightScrim: Int, val darkScrim: Int, val detectDarkMode: (Resources) -> Boolean) {
    fun scrim(isDark: Boolean) = if (isDark) darkScrim else lightScrim
}

open class SystemBarStyler {
    open fun setUp(
        statusBarStyle: SystemBarColors, navigationBarStyle: SystemBarColors, window: Window, view: View,
        statusBarIsDark: Boolean, navigationBarIsDark: Boolean
    ) {
        // Lets content lay out behind both bars, so the colours set next show over it.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = statusBarStyle.scrim(statusBarIsDark)
        window.navigationBarColor = navigationBarStyle.scrim(navigationBarIsDark)
        WindowInsetsControllerCompat(window, view).run {
            // A light appearance means dark icons, so a bar flagged dark gets light icons.
            isAppearanceLightStatusBars = !statusBarIsDark
            isAppearanceLightNavigationBars = !navigationBarIsDark
        }
    }

    open fun adjustDisplayCutout(window: Window) {}
}

open class SystemBarStylerApi28 : SystemBarStyler() {
    override fun adjustDisplayCutout(window: Window) {
        // The check keeps this call off releases before 28, which lack the cutout mode.
        if (Build.VERSION.SDK_INT >= 28) window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }
}

open class SystemBarStylerApi29 : SystemBarStylerApi28() {
    override fun setUp(
        statusBarStyle: SystemBarColors, navigationBarStyle: SystemBarColors, window: Window, view: View,
        statusBarIsDark: Boolean, navigationBarIsDark: Boolean
    ) {
        super.setUp(statusBarStyle, navigationBarStyle, window, view, statusBarIsDark, navigationBarIsDark)
        if (Build.VERSION.SDK_INT >= 29) {
            // Stops the system adding its own contrast scrim over the chosen colours.
            window.isStatusBarContrastEnforced = false
            window.isNavigationBarContrastEnforced = false
        }
    }
}

class SystemBarStylerApi30 : SystemBarStylerApi29() {
    override fun adjustDisplayCutout(window: Window) {
        // Replaces, without calling super, the short-edges mode that SystemBarStylerApi28 sets.
        if (Build.VERSION.SDK_INT >= 30) window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
    }
}
