package rounding

/** The step short distances are rounded down to, in feet or metres. */
enum class RoundingStep(val step: Int) {
    FIVE(5),
    TEN(10),
    TWENTY_FIVE(25),
    FIFTY(50),
    ONE_HUNDRED(100),
}
