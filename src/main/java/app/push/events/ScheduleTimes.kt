package app.push.events

import push.app.core.AvailabilityWindow

/**
 * The small times of day reasoning: reading typed times, formatting minutes for the schedule,
 * saying when a range does not fit, and replacing the windows of one weekday.
 */
object ScheduleTimes {
  /**
   * Sunday is numbered 0 but listed last, so this order runs the week from Monday; DAY_NAMES is
   * indexed by the same numbers.
   */
  val DAY_NUMBERS = listOf(1, 2, 3, 4, 5, 6, 0) // Monday to Sunday
  val DAY_NAMES =
          listOf("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday")

  val DATE_PATTERN = Regex("^\\d{4}-\\d{2}-\\d{2}$")

  // An open window ends at 24:00, the first moment of the next day.
  fun formatMinutes(minutes: Int): String {
    // Clamped first, so negative input shows 00:00 and anything past a day shows 24:00.
    val m = minutes.coerceIn(0, 24 * 60)
    return if (m == 24 * 60) "24:00" else "%02d:%02d".format(m / 60, m % 60)
  }

  // Reads 9:00, 09:00, 09 or 0900 into minutes; null when it is not a time of day.
  fun parseTime(raw: String): Int? {
    val text = raw.trim()
    if (text.isEmpty()) return null
    val parts: Pair<Int, Int> =
            when {
              text.contains(':') -> {
                val pieces = text.split(':')
                if (pieces.size != 2) return null
                val hours = pieces[0].trim().toIntOrNull() ?: return null
                val mins = pieces[1].trim().toIntOrNull() ?: return null
                hours to mins
              }
              // Exactly four digits are read as HHMM, so 0930 is 570 minutes; shorter digit runs
              // fall to the next case.
              text.length == 4 && text.all { it.isDigit() } ->
                      text.substring(0, 2).toInt() to text.substring(2, 4).toInt()
              // Any other digit run is whole hours, so 9 is 540 minutes and 25 is read as 1500,
              // then rejected below.
              text.all { it.isDigit() } -> (text.toIntOrNull() ?: return null) to 0
              else -> return null
            }
    val (hours, mins) = parts
    // Hours have no upper bound here; the total check below caps them, which lets 24:00 (1440)
    // through but not 24:01.
    if (hours < 0 || mins !in 0..59) return null
    val total = hours * 60 + mins
    return if (total <= 24 * 60) total else null
  }

  /** Shown while a range does not fit, quiet while it does. */
  fun validateTimeRange(start: Int?, end: Int?): String? =
          when {
            start == null || end == null -> "Enter a time like 9:00"
            // The start may not be 24:00, since nothing can follow it on the same day.
            start !in 0 until 24 * 60 -> "Start must be during the day"
            end > 24 * 60 -> "End cannot be past midnight"
            // A range ending where it starts is empty and is refused like a reversed one.
            end <= start -> "The end has to be after the start"
            else -> null
          }

  // The given windows come first, followed by every window that is not on the weekday.
  fun excludeWindow(
          weekday: Int,
          windows: List<AvailabilityWindow>,
          replacements: List<AvailabilityWindow>
  ): List<AvailabilityWindow> =
          replacements + windows.filter { it.weekday != weekday }
}
