package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Kind 0 returns the DisposableEffect cleanup for [context]; otherwise opens the given URL
 *  with a system VIEW intent, ignoring failures. */
class ExternalLinkHandler(private val context: Context, private val kind: Int) :
    Function1<Any?, Any?> {

    override fun invoke(v: Any?): Any? {
        return when (kind) {
            // [v] is ignored in this branch.
            0 -> SensorListenerRelease(context, 0)
            else -> {
                // Any non-String argument throws here, outside runCatching.
                v as String
                // Errors such as no activity to open the link are swallowed, so a bad URL does
                // nothing.
                runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(v))) }
                Unit
            }
        }
    }
}
