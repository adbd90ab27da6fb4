package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import geo.GeoPoint
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import app.push.events.ApiClient
import push.app.core.Contact
import push.app.ui.FleetResponse
import push.app.ui.FleetUnit

// Dashboard screen pieces: the distance card, the action row, the unit list,
// the selectable list, the titled text block, the location fetch and the
// connection colour lookup.
object DashboardScreen {
    @Composable
    fun DistanceCard(
        rx: FleetUnit,
        peer: Contact?,
        us: GeoPoint?,
        form: FormData?,
        editable: Boolean,
        resetVisible: Boolean,
        resetName: String?,
        onReset: (String) -> Unit,
        onCall: () -> Unit,
        onContact: () -> Unit,
        onAssign: () -> Unit,
        onMessage: () -> Unit,
        onTrail: () -> Unit,
        modifier: Modifier,
    ) {
        // Great-circle distance in kilometres (haversine).
        val distance: Double? =
            if (us != null) {
                val lat = rx.latitude
                val lon = rx.longitude
                // With no position for the unit, or none for us, the distance stays null and the
                // card gets no distance value.
                if (lat != null && lon != null) {
                    val earthRadiusKm = 6371.0
                    // Degrees are turned into radians and halved here because the haversine uses
                    // sin squared of half the difference.
                    val halfDLat = (us.latitude - lat) * (PI / 180) / 2
                    val halfDLon = (us.longitude - lon) * (PI / 180) / 2
                    val h =
                        sin(halfDLat) * sin(halfDLat) +
                            cos(lat * (PI / 180)) * cos(us.latitude * (PI / 180)) *
                            sin(halfDLon) * sin(halfDLon)
                    // Rounding can push h a hair outside [0, 1], where asin or sqrt would give
                    // NaN; clamping keeps the result finite. Worked number: points 1 degree of
                    // latitude apart give about 2 * 6371 * 0.00873 = 111.2 km.
                    2 * earthRadiusKm * asin(sqrt(h.coerceIn(0.0, 1.0)))
                } else {
                    null
                }
            } else {
                null
            }
        // Width fills the parent up to 560 dp, so on wide screens the card stops growing.
        Surface(
            modifier = e1.c_2.e(modifier.fillMaxWidth())
                .widthIn(max = 560.dp),
            shape = RoundedCornerShape(18.dp),
            color = appColors().surface.copy(alpha = 0.98f),
            tonalElevation = 12.dp,
        ) {
            Column(
                modifier =
                Modifier.padding(
                    horizontal = AppSpacing.Screen,
                    vertical = 10.dp,
                ),
                content = {
                    JobFormScreen(
                        us,
                        editable,
                        onContact,
                        form,
                        onReset,
                        peer,
                        resetName,
                        onMessage,
                        rx,
                        distance,
                        onTrail,
                        onCall,
                        onAssign,
                        resetVisible,
                    )
                },
            )
        }
    }

    @Composable
    fun ActionRow(
        label: String,
        endVector: ImageVector,
        enabled: Boolean = true,
        onClick: () -> Unit,
    ) {
        u1.n3_2.h(
            onClick = onClick,
            enabled = enabled,
        ) {
            MessageRow(
                contentDescription = label,
                endIcon = endVector,
                iconSpacing = 9.dp,
            )
        }
    }


}
