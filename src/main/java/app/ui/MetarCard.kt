/*
 * Draws a flight-category summary into the caller's column: a tinted pill with the category code,
 * a spelled-out description beside it, and the observation details when an observation is present.
 * Because this is a ColumnScope lambda, the row and the observation content stack as siblings in
 * the caller's column.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors
import push.app.core.MetarObs

class MetarCard(
    val obs: MetarObs?,
    val color: Color,
    val flightCategory: String,
    val colors: ThemeColors,
) : @Composable ((ColumnScope) -> Unit) {
    @Composable
    override fun invoke(scope: ColumnScope) {
        Row(verticalAlignment = Alignment.CenterVertically) {
        // The pill background is the category color at 18% alpha, while the label uses the full
        // color, so both come from the one color argument.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(color.copy(alpha = 0.18f))
                .padding(horizontal = 10.dp, vertical = 6.dp),
        ) {
        Text(
            text = flightCategory,
            color = color,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
        )
        }
            Spacer(modifier = Modifier.width(10.dp))
            // Only the four listed codes get a description. Any other code yields empty text, but
            // the 10dp spacer is still drawn. For example, "MVFR" gives "Marginal VFR".
            Text(
            text = when (flightCategory) {
                "VFR" -> "Visual flight rules"
                "MVFR" -> "Marginal VFR"
                "IFR" -> "Instrument flight rules"
                "LIFR" -> "Low IFR"
                else -> ""
            },
            color = colors.secondaryText,
            fontSize = 13.sp,
        )
        }
        // With a null observation only the category row is shown.
        if (obs != null) {
        scope.showMetarObs(obs)
        }
    }
}
