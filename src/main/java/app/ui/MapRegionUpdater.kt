package app.ui

import androidx.compose.runtime.MutableState
import kotlin.math.abs
import kotlin.math.ln

class MapRegionUpdater(
    val followLocation: Boolean,
    val regionState: MutableState<MapLocation?>,
    val zoomState: MutableState<MapCamera?>
) : (Any) -> Unit {

    /**
     * The event must be a MapLocation; any other type throws ClassCastException at the cast.
     */
    override fun invoke(event: Any) {
        val r = event as MapLocation
        regionState.value = r
        // While following, drop the requested zoom once the visible span has settled
        // on a zoom level more than 0.6 away from it.
        if (followLocation) {
            val want = zoomState.value
            if (want != null) {
                // The span is floored at 1e-6 so a zero or negative width cannot divide by zero or
                // take the log of a non-positive number.
                val span = (r.east - r.west).let { if (it < 1e-6) 1e-6 else it }
                // This is log2(360 / span) + 0.5. For example, a 90° wide view gives log2(4) + 0.5
                // = 2.5, so a requested zoom of 4 differs by 1.5 and is cleared.
                val effective = ln(360.0 / span) / kotlin.math.ln(2.0) + 0.5
                if (abs(effective - want.zoom) > 0.6) {
                    zoomState.value = null
                }
            }
        }
    }
}
