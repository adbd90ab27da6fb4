package app.push.events

/** How good the realtime connection is, from its round trips; OFFLINE while there is none. */
enum class SignalQuality { OFFLINE, EXCELLENT, GOOD, FAIR, POOR }
