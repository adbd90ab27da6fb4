package syveria

// Parses a safety mode setting; anything unrecognised means off.
internal object ModeParser {
  /**
   * Matching ignores case, and null or an unknown value gives OFF.
   */
  fun parse(value: String?): LoneWorkerMode =
    when (value?.lowercase()) {
      "optional" -> LoneWorkerMode.OPTIONAL
      "required" -> LoneWorkerMode.REQUIRED
      else -> LoneWorkerMode.OFF
    }
}
