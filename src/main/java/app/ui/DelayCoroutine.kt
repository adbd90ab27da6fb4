/*
 * Suspends the calling coroutine for the given number of milliseconds.
 */
package app.ui

import kotlinx.coroutines.delay

class DelayCoroutine {
  suspend fun run(delayMillis: kotlin.Long) {
    delay(delayMillis)
  }
}
