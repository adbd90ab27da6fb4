package push.app.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import esim.EsimRequestRegistry
import java.util.concurrent.ConcurrentHashMap

// Outcome broadcast for an eSIM request, looked up in the pending requests by its request id.
class EsimResultReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val requests: ConcurrentHashMap<String, *> = EsimRequestRegistry.pending
        resultCode
        // Only checked from API 28 up. A missing request id extra throws NullPointerException
        // through the non-null assertion.
        if (Build.VERSION.SDK_INT >= 28 &&
            requests[intent.getStringExtra("tt.push.app.extra.ESIM_REQUEST_ID")!!] != null
        ) {
            throw ClassCastException()
        }
    }
}
