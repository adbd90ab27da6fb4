/*
 * Advances a map animation by writing into shared Compose state until the calling coroutine is
 * cancelled. It either steps a fractional progress value or steps currentFrame, depending on the
 * layer mode.
 */
package app.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class RadarAnimation(
    private val frameCount: Int,
    private val isFast: MutableState<Boolean>,
    private val skippedFrames: MutableState<Set<Int>>,
    private val source: TimelineSeries?,
    private val smooth: Boolean,
    private val enabled: MutableState<Boolean>,
    private val mode: MutableState<MapLayer>,
    private val radarVisible: MutableState<Boolean>,
    private val currentFrame: MutableIntState,
    private val lowBandwidth: MutableState<Boolean>,
    private val progress: MutableFloatState,
) {

    suspend fun run() {
        // With fewer than two frames there is nothing to animate, so no loop starts.
        if (!enabled.value || frameCount < 2) return
        if (mode.value == MapLayer.RADAR && !radarVisible.value) return
        if (mode.value != MapLayer.RADAR) {
            if (source == null) return
            val top = (frameCount - 1).toFloat()
            val slow = lowBandwidth.value
            // Slow or smooth playback splits each frame into 8 substeps. Slow gives 256/8 = 32 ms
            // per substep, smooth alone gives 160/8 = 20 ms, and neither gives 160 ms per frame.
            // lowBandwidth is read once, so a change applies only on the next run.
            val sub = if (slow || smooth) 8 else 1
            val baseMs = if (slow) 256 else 160
            val playback = PlaybackCadence(sub, (baseMs / sub).toLong().coerceAtLeast(16L))
            while (true) {
                if (progress.floatValue >= top) {
                    delay(420)

                    progress.floatValue = 0f
                } else {
                    delay(playback.delayMs)
                    progress.floatValue = (progress.floatValue + 1.0f / sub).coerceAtMost(top)
                }
            }
        } else {
            while (true) {

                delay(if (isFast.value) 420L else 700L)
                // The modulo wraps the last index to 0, so with 6 frames, frame 5 goes to 0.
                val n = (currentFrame.intValue + 1) % frameCount
                var waited = 0L
                // Waits up to 1200 ms while the next frame is not yet in the set.
                while (n !in skippedFrames.value && waited < 1200) {
                    delay(60)
                    waited += 60
                }

                // After 1200 ms, or 20 polls, the frame advances even if n never appeared.
                currentFrame.intValue = n
            }
        }
    }
}
