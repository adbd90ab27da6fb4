package app.ui

import android.content.Context
import android.content.Intent
import push.app.core.RoutePayload
import tt.push.app.nav.OpenNavigationActivity

/** Opens turn-by-turn navigation to the payload's destination, through its waypoints (flat lat/lon pairs). */
fun openNavigationRoute(context: Context, payload: RoutePayload) {
    val intent = Intent(context, OpenNavigationActivity::class.java)
        .putExtra("destLat", payload.destLat)
        .putExtra("destLon", payload.destLon)
    payload.waypoints?.let { points -> intent.putExtra("waypoints", points.flatMap { listOf(it.lat, it.lon) }.toDoubleArray()) }
    if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}
