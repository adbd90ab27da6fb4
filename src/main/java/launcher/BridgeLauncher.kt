package launcher

import android.content.Context
import android.content.Intent
import tt.push.app.bridge.ReceiverBridgeService

/** Starts the receiver Bridge service, which reads its settings itself. */
object BridgeLauncher {
    fun start(context: Context) {
        context.startForegroundService(Intent(context, ReceiverBridgeService::class.java))
    }
}
