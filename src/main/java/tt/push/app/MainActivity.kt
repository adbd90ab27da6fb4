/*
 * Sets up the main screen, asks for missing runtime permissions and passes launch-intent extras
 * into AppHub state. onCreate styles the system bars with a styler chosen by API level, requests
 * permissions, starts the bridge, installs the Compose content and then handles the intent extras.
 * onNewIntent runs the same extras handling again for each later intent. Hardware key events go to
 * PttButtons. The onStart and onStop calls keep AppHub.isForeground in step with visibility.
 */
package tt.push.app

import activity.DarkModeDetector
import activity.DefaultScrims
import activity.EnrolmentToken
import activity.SystemBarColors
import activity.SystemBarStyler
import activity.SystemBarStylerApi28
import activity.SystemBarStylerApi29
import activity.SystemBarStylerApi30
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import app.dispatch2.AppHub
import screens.AppContent
import tt.push.app.voice.OverlayPtt
import tt.push.app.voice.PttButtons

/**
 * Main entry activity: hosts the Compose UI, requests the runtime
 * permissions it needs at launch and routes the extras of launch intents.
 */
class MainActivity : EnrolmentToken() {
    var overlayRequested = false

    /**
     * The launchers are registered in property initializers, so registration happens during
     * construction, before the activity reaches STARTED, as the Activity Result API requires; the
     * empty callback means the grant outcome is not acted on here.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) {
    }

    val overlayPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
    }

    val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge: transparent status bar, scrimmed navigation bar,
        // both styled according to the current dark mode.
        val detectDarkMode = DarkModeDetector.DEFAULT
        // A color int of 0 is fully transparent, so the status bar shows no scrim in either light
        // or dark mode.
        val statusBarColors = SystemBarColors(0, 0, detectDarkMode)
        val navigationBarColors = SystemBarColors(DefaultScrims.light, DefaultScrims.dark, detectDarkMode)
        val decorView = window.decorView
        // Both flags come from the same resources, so the status and navigation bars always get
        // the same dark setting.
        val statusBarIsDark = detectDarkMode(decorView.resources)
        val navigationBarIsDark = detectDarkMode(decorView.resources)
        val sdkInt = Build.VERSION.SDK_INT
        // The when branches are tested from top to bottom, so API 33 takes the Api30 styler;
        // putting the >= 28 test first would catch every newer level.
        val barStyler: SystemBarStyler = when {
            sdkInt >= 30 -> SystemBarStylerApi30()
            sdkInt >= 29 -> SystemBarStylerApi29()
            sdkInt >= 28 -> SystemBarStylerApi28()
            else -> SystemBarStyler()
        }
        barStyler.setUp(statusBarColors, navigationBarColors, window, decorView, statusBarIsDark, navigationBarIsDark)
        barStyler.adjustDisplayCutout(window)

        // Runtime permissions that are still missing are requested up front;
        // the microphone is skipped while the "adsb" or "ais" mode is active.
        val needed = buildList {
            // Example: with isVoiceEnabled true and statusMessage "ais", the microphone is not
            // requested; with isVoiceEnabled false, it is checked whatever statusMessage holds.
            if ((!AppHub.isVoiceEnabled || !listOf("adsb", "ais").contains(AppHub.statusMessage)) &&
                ContextCompat.checkSelfPermission(
                    this@MainActivity,
                    Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                add(Manifest.permission.RECORD_AUDIO)
            }
            // POST_NOTIFICATIONS is only a runtime permission from API 33, so it is not checked on
            // older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(
                        this@MainActivity,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    add(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
        // The request is launched only when at least one permission is missing.
        if (needed.isNotEmpty()) permissionLauncher.launch(needed.toTypedArray())
        AppHub.startBridgeIfReady()

        // Reuse a ComposeView that is already the content view, otherwise
        // install a new one together with its view-tree owners.
        val content: @Composable () -> Unit = { AppContent() }
        // If the content frame is empty, getChildAt gives null, and a child that is not a
        // ComposeView also gives null through as?. Either case falls through to building a new
        // view.
        val existingView = window.decorView.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) as? ComposeView
        if (existingView != null) {
            // With a null parent context, the view creates its own composition from the window's
            // recomposer when it is attached.
            existingView.setParentCompositionContext(null)
            existingView.setContent(content)
        } else {
            val composeView = ComposeView(this)
            composeView.setParentCompositionContext(null)
            composeView.setContent(content)
            val rootView = window.decorView
            // Each owner is set only when none is present, so owners installed elsewhere are kept.
            // They are set before setContentView, so the ComposeView finds them when it attaches.
            if (rootView.findViewTreeLifecycleOwner() == null) {
                rootView.setViewTreeLifecycleOwner(this)
            }
            if (rootView.findViewTreeViewModelStoreOwner() == null) {
                rootView.setViewTreeViewModelStoreOwner(this)
            }
            if (rootView.findViewTreeSavedStateRegistryOwner() == null) {
                rootView.setViewTreeSavedStateRegistryOwner(this)
            }
            setContentView(composeView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        // Handle the extras of the launching intent.
        handleLaunchExtras(intent)
    }

    /**
     * Key events go to the PTT handler first; keys it does not handle
     * fall back to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
        PttButtons.onKey(keyCode, event) || super.onKeyDown(keyCode, event)

    /**
     * Key-up goes to the same handler as key-down, so PttButtons sees both press and release; a
     * true result skips the default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean =
        PttButtons.onKey(keyCode, event) || super.onKeyUp(keyCode, event)

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent return this intent instead of the original launch
        // intent.
        setIntent(intent)
        handleLaunchExtras(intent)
    }

    override fun onResume() {
        super.onResume()
        // The result has three states: true or false gives a short status message, and null means
        // there is nothing to report.
        when (OverlayPtt.consumePermissionRequest(this)) {
            true -> AppHub.postStatus(1800L, "Floating PTT on — drag the left side to move")
            false -> AppHub.postStatus(1800L, "Display-over-apps permission was not granted")
            null -> {}
        }
    }

    override fun onStart() {
        super.onStart()
        AppHub.isForeground = true
    }

    override fun onStop() {
        // The flag is cleared before super.onStop runs, mirroring onStart, where it is set after
        // super.
        AppHub.isForeground = false
        super.onStop()
    }

    companion object {
        /**
         * Only the first matching extra is handled; an intent with both call and mini_app extras
         * handles call and leaves mini_app in place. A null intent matches no branch. Each handled
         * extra is removed, so handling the same intent again does nothing.
         */
        fun handleLaunchExtras(intent: Intent?) {
            when {
                intent?.getStringExtra("tt.push.app.secure_call") != null -> {
                    intent.removeExtra("tt.push.app.secure_call")
                }
                intent?.getStringExtra("tt.push.app.call") != null -> {
                    intent.removeExtra("tt.push.app.call")
                    AppHub.lastPeer.setValue("phone")
                }
                intent?.getStringExtra("tt.push.app.mini_app") != null -> {
                    // The value is read before removal, and the !! below holds because the branch
                    // condition has just seen a non-null value.
                    val appId = intent.getStringExtra("tt.push.app.mini_app").also {
                        intent.removeExtra("tt.push.app.mini_app")
                    }
                    AppHub.lastPeer.setValue(appId!!)
                }
                intent?.getStringExtra("tt.push.app.convo") != null -> {
                    val card = intent.getStringExtra("tt.push.app.convo").also {
                        intent.removeExtra("tt.push.app.convo")
                    }
                    AppHub.deviceGrants.setValue(card!!)
                }
            }
        }
    }
}
