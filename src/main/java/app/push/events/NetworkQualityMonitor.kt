/*
 * Rates link health from ping samples. recordRtt matches a reply to a pending sample, smooths the
 * round-trip time, takes jitter from recent deviations and estimates the clock offset.
 * expireSamples counts samples left unanswered for more than 4000 ms as losses that raise a
 * penalty. reset returns everything to OFFLINE. After each change the rating is recomputed, and
 * the current values are published to stateView. The public methods are synchronized, while
 * outside readers use the volatile fields or the flow.
 */
package app.push.events

import kotlin.math.abs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal object NetworkQualityMonitor {
    /**
     * Pending samples keyed by send time; the stored value is the time used to measure age and
     * round trip.
     */
    private val samples = LinkedHashMap<Long, Long>()
    /**
     * Holds at most six absolute differences between a raw RTT and the smoothed RTT, oldest first;
     * their mean is the jitter.
     */
    private val recentDeltas = ArrayDeque<Float>()
    private var smoothedRtt: Float = 0f
    private var hasRtt = false
    /**
     * Loss penalty from 0 to 6: each expired sample adds one and each matched reply removes one.
     */
    private var penalty = 0

    @Volatile
    @JvmField var lastRtt: Int? = null

    @Volatile
    private var jitter: Int = 0

    @Volatile
    private var clockOffset: Long = 0

    /**
     * quality is the accepted rating, reportedQuality the latest candidate and stableCount how
     * often that candidate has been seen in a row.
     */
    private var quality = SignalQuality.OFFLINE
    private var reportedQuality = SignalQuality.OFFLINE
    private var stableCount = 0

    /**
     * Mirrors quality whenever it changes, so readers outside the lock see the accepted rating.
     */
    @Volatile
    @JvmField var stableQuality = SignalQuality.OFFLINE

    private val stateFlow = MutableStateFlow(CloseTask(null, 0, SignalQuality.OFFLINE, 0))
    val stateView: StateFlow<CloseTask> = stateFlow.asStateFlow()
    private var started = false

    private fun publishState() {
        stateFlow.value = CloseTask(lastRtt, jitter, stableQuality, clockOffset)
    }

    private fun recomputeQuality() {
        if (!started) {
            applyQuality(SignalQuality.OFFLINE, true)
            return
        }
        // Before any RTT is measured, this rating defaults to GOOD; for example, a smoothed 200 ms
        // also rates GOOD.
        val fromRtt = when {
            !hasRtt -> SignalQuality.GOOD
            smoothedRtt <= 120f -> SignalQuality.EXCELLENT
            smoothedRtt <= 250f -> SignalQuality.GOOD
            smoothedRtt <= 500f -> SignalQuality.FAIR
            else -> SignalQuality.POOR
        }
        val fromJitter = when {
            jitter < 40 -> SignalQuality.EXCELLENT
            jitter < 80 -> SignalQuality.GOOD
            jitter < 150 -> SignalQuality.FAIR
            else -> SignalQuality.POOR
        }
        val fromLoss = when (penalty) {
            0 -> SignalQuality.EXCELLENT
            1 -> SignalQuality.FAIR
            else -> SignalQuality.POOR
        }
        // The worst of the three ratings wins
        val target = maxOf(fromRtt, maxOf(fromJitter, fromLoss))
        applyQuality(target, false)
    }

    // A new quality is only published after it was seen twice in a row, unless immediate
    private fun applyQuality(target: SignalQuality, immediate: Boolean) {
        if (immediate) {
            quality = target
            reportedQuality = target
            stableCount = 0
            stableQuality = target
        } else if (target == quality) {
            reportedQuality = target
            stableCount = 0
        } else {
            // Example: quality GOOD and FAIR arrives twice; the first call stores FAIR with count
            // 1, and the second reaches 2 and accepts FAIR.
            if (target == reportedQuality) {
                stableCount += 1
                if (stableCount >= 2) {
                    quality = target
                    stableQuality = target
                    stableCount = 0
                }
            } else {
                reportedQuality = target
                stableCount = 1
            }
        }
    }

    @Synchronized
    fun expireSamples(now: Long) {
        val iterator = samples.entries.iterator()
        var missed = 0
        while (iterator.hasNext()) {
            val sentAt = iterator.next().value
            // Only samples older than 4000 ms count as lost; a sample exactly 4000 ms old stays.
            if (now - sentAt > 4000) {
                iterator.remove()
                missed += 1
            }
        }
        if (missed > 0) {
            // Example: penalty 5 with 3 misses is capped at 6.
            penalty = (penalty + missed).coerceAtMost(6)
            recomputeQuality()
            publishState()
        }
    }

    @Synchronized
    fun reset() {
        started = false
        samples.clear()
        recentDeltas.clear()
        hasRtt = false
        lastRtt = null
        penalty = 0
        jitter = 0
        clockOffset = 0
        applyQuality(SignalQuality.OFFLINE, true)
        publishState()
    }

    @Synchronized
    fun recordRtt(sentAt: Long, remoteTime: Long, now: Long, arrivedAt: Long) {
        // A reply whose send time is not pending, for example one that already expired, changes
        // nothing.
        val originalSentAt = samples.remove(sentAt) ?: return
        val rtt = (now - originalSentAt).toFloat().coerceAtLeast(0f)
        // Exponential smoothing with weight 0.25: smoothed 200 and a sample of 280 give 220; a
        // negative duration is first clamped to 0.
        smoothedRtt = if (!hasRtt) rtt else smoothedRtt * 0.75f + rtt * 0.25f
        hasRtt = true
        lastRtt = smoothedRtt.toInt()
        recentDeltas.addLast(abs(rtt - smoothedRtt))
        while (recentDeltas.size > 6) {
            recentDeltas.removeFirst()
        }
        var sum = 0.0
        var count = 0
        for (delta in recentDeltas) {
            sum += delta
            count++
        }
        jitter = if (count == 0) 0 else (sum / count).toInt()
        if (remoteTime > 0) {
            // Assumes the remote time matches the midpoint between sending and arrival; sentAt
            // 1000, arrivedAt 1200 and remoteTime 5100 give an offset of 4000.
            val estimatedLocalTime = sentAt + (arrivedAt - sentAt) / 2
            clockOffset = remoteTime - estimatedLocalTime
        }
        if (penalty > 0) {
            penalty -= 1
        }
        recomputeQuality()
        publishState()
    }
}
