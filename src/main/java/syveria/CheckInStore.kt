package syveria

// Fall detector over acceleration magnitudes (in g): a free fall (below 0.5 g) followed within a
// second by an impact (above 2.5 g) is a fall.
class CheckInStore {
  private var freeFallAt: Long? = null

  fun isFall(gravities: Float, now: Long): Boolean {
    if (gravities < 0.5f) {
      freeFallAt = now
      return false
    }
    val fell = freeFallAt ?: return false
    if (now - fell > 1_000L) {
      freeFallAt = null
      return false
    }
    if (gravities <= 2.5f) return false
    freeFallAt = null
    return true
  }
}
