package app.time

/** How a time of day is written: as the device is set, or always 12-hour or 24-hour. */
enum class TimeFormat {
    NONE_SPECIFIED,
    TWELVE_HOURS,
    TWENTY_FOUR_HOURS,
}
