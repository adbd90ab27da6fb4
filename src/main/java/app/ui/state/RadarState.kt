package app.ui.state

import androidx.compose.ui.graphics.Color

/** The radar loading row's colours: the spinner's accent and the frame count's text (RadarLoadingContent reads both). */
class RadarState(val accent: Color, val secondaryText: Color)
