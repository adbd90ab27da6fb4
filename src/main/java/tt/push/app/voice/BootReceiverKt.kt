package tt.push.app.voice

import android.content.Intent

/** Broadcasts after which the radio runtime is brought back up. */
fun restoresRadioRuntime(action: String?): Boolean =
        action == Intent.ACTION_BOOT_COMPLETED ||
                action == Intent.ACTION_MY_PACKAGE_REPLACED ||
                action == "android.intent.action.QUICKBOOT_POWERON"
