/*
 * Shows a radar loading row: an indeterminate 28 dp spinner in the radar state's accent colour,
 * beside a title and a progress line.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.state.RadarState

@Composable
fun RadarLoadingContent(
    framesReady: Int,
    framesTotal: Int,
    radarState: RadarState
) {
    Row(
        modifier = Modifier.padding(18.dp, 15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The spinner is given no progress value, so framesReady shows only in the text below.
        CircularProgressIndicator(
            modifier = Modifier.size(28.dp),
            color = radarState.accent,
            strokeWidth = 3.dp
        )
        Spacer(Modifier.width(13.dp))
        Column {
            Text(
                text = "Loading radar animation",
                fontSize = 14.sp,
                fontWeight = FontWeight(500)
            )
            // Counts are shown as passed, with no clamping or check, so framesReady 3 and
            // framesTotal 12 read "3 of 12 frames ready".
            Text(
                text = "$framesReady of $framesTotal frames ready",
                color = radarState.secondaryText,
                fontSize = 10.sp
            )
        }
    }
}
