/*
 * Runs one of two checks on a TrafficMapController, chosen by kind. One logs how many push_kind
 * features are drawn against the wanted count. The other reports that tiles did not load, once per
 * style generation.
 */
package app.map

import android.graphics.RectF
import android.util.Log
import app.push.events.Diagnostics

class MapStatusTask(
  private val host: TrafficMapController,
  private val wanted: Int,
  private val kind: Int, // 0 = contacts diagnostic, otherwise tile watchdog
) : Runnable {
  override fun run() {
    val wanted = this.wanted
    when (kind) {
      0 -> {
        val v = host
        if (v.destroyed) return
        val map = v.map ?: return
        val drawn = runCatching {
          map.queryRenderedFeatures(RectF(0f, 0f, v.mapView.width.toFloat(), v.mapView.height.toFloat()))
            .count { feature -> feature.hasProperty("push_kind") }
        }.getOrDefault(-1)
        val message = "map contacts · wanted $wanted, drawn $drawn"
        Log.i("pushtt-traffic", message)
        Diagnostics.append(message)
      }
      else -> {
        val v = host
        // A task queued for an earlier style generation does nothing.
        if (v.destroyed || wanted != v.styleGeneration) return
        if (!v.labelsReady && !v.destroyed && !v.labelsReady && !v.ready) {
          // Setting ready first keeps vesselFeed from being called again.
          v.ready = true
          v.vesselFeed(
            "OpenFreeMap tiles did not load",
          )
        }
      }
    }
  }
}
