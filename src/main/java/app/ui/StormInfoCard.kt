/*
 * Shows one tropical cyclone's summary card. A header holds a colored dot, the storm name, an
 * optional position-in-list link and a close button. Below it is a row of wind, pressure and
 * distance figures, then an optional motion line with an official-info link. Every action is a
 * callback supplied by the caller, and the card keeps no state of its own. Distance is measured
 * from the given facility's latitude and longitude.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt
import app.theme.ThemeColors
import push.app.core.OrgFacility
import push.app.core.TropicalCyclone

class StormInfoCard(
    val cyclone: TropicalCyclone,
    val onOfficialInfoClick: (() -> Unit)?,
    val color: Color,
    val colors: ThemeColors,
    val total: Int,
    val index: Int,
    val onAdvisoryClick: () -> Unit,
    val onCloseClick: () -> Unit,
    val facility: OrgFacility,
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.size(11.dp).clip(CircleShape).background(color))
            Spacer(modifier = Modifier.width(8.dp))
            // The name takes the remaining header width and is cut to one line with an ellipsis,
            // so the link and close icon keep their place.
            Text(
                text = stormName(cyclone),
                modifier = Modifier.weight(1f),
                color = colors.text,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // The index/total link appears only when there is more than one storm; with a total of
            // 1 or less it is hidden. The index is printed as given, so index 2 and total 3 show
            // "2/3  ›".
            if (total > 1) {
                Text(
                    text = "$index/$total  ›",
                    modifier = Modifier.clickable { onAdvisoryClick() }.padding(5.dp),
                    color = alertColor,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            // Padding is applied after clickable, so the whole 28dp circle stays tappable while
            // the glyph is inset by 5dp on each side.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "Close storm information",
                modifier = Modifier
                    .size(28.dp)
                    .clip(CircleShape)
                    .clickable(onClick = onCloseClick)
                    .padding(5.dp),
                tint = colors.secondaryText,
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        // Each of the three stats has weight 1f, so they split the width equally after the 14dp
        // gaps.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // m/s to km/h
            val windText = cyclone.maxWindMps?.let { "${(it.toDouble() * 3.6).roundToInt()} km/h" } ?: "—"
            statItem("WIND", windText, modifier = Modifier.weight(1f))
            // Pressure is rounded to the nearest whole hPa, so 987.6 becomes 988; null shows a
            // dash.
            val pressureText = cyclone.pressureHpa?.let { "${it.toDouble().roundToInt()} hPa" } ?: "—"
            statItem("PRESSURE", pressureText, modifier = Modifier.weight(1f))
            statItem(
                "DISTANCE",
                distanceText(cyclone, facility.lat, facility.lon),
                modifier = Modifier.weight(1f),
            )
        }
        val motion = describeMotion(cyclone)
        // The motion row is skipped only when there is neither a motion description nor an
        // official-info callback. With no motion, the row falls back to a generic advisory
        // caption.
        if (motion != null || onOfficialInfoClick != null) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 7.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
        Text(
            text = motion ?: "Latest official advisory",
            modifier = Modifier.weight(1f),
            color = colors.secondaryText,
            fontSize = 10.sp,
        )
            // The link is composed only when a callback exists, so a null callback leaves just the
            // caption.
            if (onOfficialInfoClick != null) {
            Text(
                text = "Official info  ›",
                modifier = Modifier.clickable(onClick = onOfficialInfoClick).padding(4.dp),
                color = alertColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.SemiBold,
            )
            }
        }
        }
        }
    }
}
