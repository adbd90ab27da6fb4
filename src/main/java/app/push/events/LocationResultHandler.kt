package app.push.events

import android.location.Location

/** Takes one location fix; [LocationCallback] hands it only the non-null ones. */
fun interface LocationResultHandler {
    fun invoke(location: Location)
}
