package util

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens links in the app that handles them. */
object LinkOpener {
    /** Opens [link]; when no app can, [onFailure] runs. */
    fun open(context: Context, link: String, onFailure: (() -> Unit)?) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (runCatching { context.startActivity(intent) }.isFailure) onFailure?.invoke()
    }
}
