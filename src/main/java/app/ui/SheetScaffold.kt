package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens the app [packageName] (a receiver decoder the user installed), else its store page. */
fun openPackage(context: Context, packageName: String) {
    val launch = context.packageManager.getLaunchIntentForPackage(packageName)
        ?: Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
    runCatching { context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}
