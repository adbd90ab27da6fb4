package app.push.events

/** Quality of the realtime connection, best first; of two ratings the later constant is the worse. */
enum class SignalQuality { EXCELLENT, GOOD, FAIR, POOR, OFFLINE }
