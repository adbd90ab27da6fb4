package app.ui.state

import androidx.compose.runtime.MutableFloatState

/** A text field's scroll: its offset and the largest offset it may take (ThresholdCheckLambda reads both). */
class ScrollPosition(val offset: MutableFloatState, val maximum: MutableFloatState)
