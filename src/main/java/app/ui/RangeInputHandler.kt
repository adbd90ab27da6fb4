/*
 * Handles text edits to one end of a time range. The typed text is stored, both ends are parsed,
 * and onRangeChange fires only when both parse and ScheduleTimes validation returns no error.
 * Owner 0 edits the start and reads the end from otherText, while any other owner edits the end.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.push.events.ScheduleTimes

class RangeInputHandler(
    val onRangeChange: (Int, Int) -> Unit,
    val editedText: MutableState<String?>,
    val otherText: MutableState<String?>,
    val owner: Int,
) : (Any?) -> Any {
    override fun invoke(arg: Any?): Any {
        when (owner) {

            0 -> {
                val value = arg as String
                editedText.value = value
                val begin = ScheduleTimes.parseTime(value)
                val end = ScheduleTimes.parseTime(otherText.value ?: "")
                // The range is only reported when both ends parse and the validation gives no error.
                if (begin != null && end != null && ScheduleTimes.validateTimeRange(begin, end) == null) {
                    onRangeChange.invoke(begin, end)
                }
                return kotlin.Unit
            }

            else -> {
                val value = arg as String
                editedText.value = value
                // This mirrors branch 0: the stored other text is the start and the typed value is
                // the end. A null other text is parsed as an empty string.
                val begin = ScheduleTimes.parseTime(otherText.value ?: "")
                val end = ScheduleTimes.parseTime(value)
                if (begin != null && end != null && ScheduleTimes.validateTimeRange(begin, end) == null) {
                    onRangeChange.invoke(begin, end)
                }
                return kotlin.Unit
            }
        }
    }
}
