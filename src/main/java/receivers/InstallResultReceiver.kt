package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import androidx.compose.runtime.MutableState

/**
 * The package installer's answer to a committed update session (`tt.push.app.INSTALL_RESULT`, NetworkWatchEffect's kind 2):
 * its status (PackageInstaller.STATUS_*) into [state]; a session waiting for the user opens the installer's confirmation.
 */
class InstallResultReceiver(val kind: Int, val context: Context, val state: MutableState<Any?>) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            @Suppress("DEPRECATION") val confirm = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
            confirm?.let { context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        }
        state.value = status
    }
}
