package app.push.events

/** The number two devices compare to verify each other: all digest digits and six 5-digit groups. */
data class SafetyNumber(val digits: String, val groups: List<String>)
