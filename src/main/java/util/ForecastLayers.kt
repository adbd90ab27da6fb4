package util

import syveria.LoneWorkerMode

// Whether a lone-worker safety check runs: a required one always, an optional one while the worker
// has switched monitoring on.
object ForecastLayers {
  fun isActive(mode: LoneWorkerMode, monitoring: Boolean): Boolean =
    mode == LoneWorkerMode.REQUIRED || (mode == LoneWorkerMode.OPTIONAL && monitoring)
}
