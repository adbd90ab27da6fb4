package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.net.URLEncoder
import push.app.core.RoutePayload
import app.dispatch2.AppHub

/**
 * Marks an accepted trip as en route, then opens a [RoutePayload] in a maps app. Mode 0 hands off
 * to [openNavigationRoute]; any other mode tries a turn-by-turn navigation link, then a `geo:`
 * link, and shows a toast when no installed app can open either.
 */
public class MapLauncher(
    private val status: String,
    private val tripRequestId: String,
    private val context: Context,
    private val payload: RoutePayload,
    private val mode: Int,
) : () -> Unit {
    /**
     * The trip is marked en route before any maps app is opened. That happens whether or not an
     * app can be launched, and only when the current status is "accepted".
     */
    public override operator fun invoke() {
        when (mode) {
            0 -> {
                if (status == "accepted") {
                    AppHub.updateTripStatus(tripRequestId, "en_route")
                }
                openNavigationRoute(context, payload)
            }
            else -> {
                if (status == "accepted") {
                    AppHub.updateTripStatus(tripRequestId, "en_route")
                }
                val lat = payload.destLat
                val lng = payload.destLon
                val navigationUri = "google.navigation:q=${formatCoordinate(lat)},${formatCoordinate(lng)}"
                val point = "${formatCoordinate(lat)},${formatCoordinate(lng)}"
                val label = payload.destinationLabel?.trim() ?: ""
                val geoUri =
                    if (label.isEmpty()) {
                        "geo:0,0?q=$point"
                    } else {
                        // URLEncoder does form encoding, which turns spaces into "+". Those are
                        // replaced with "%20", so "Main St" becomes "Main%20St". A literal "+" is
                        // already "%2B" and is not affected.
                        val encoded = URLEncoder.encode(label, "UTF-8")
                        "geo:0,0?q=$point(${encoded.replace("+", "%20")})"
                    }
                // The navigation link is tried first and the geo link second. The first launch
                // that does not throw wins. runCatching absorbs the failure when no activity
                // handles the link.
                for (uri in listOf(navigationUri, geoUri)) {
                    val result = runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri))) }
                    if (result.isSuccess) {
                        return
                    }
                }
                // The toast shows for 1800 ms, and only after both links fail.
                AppHub.showToast(1800L, "No maps app is installed to open this")
            }
        }
    }
}
