/*
 * Builds the traffic list's cards for one aircraft or one vessel. Each public card turns the
 * contact's optional fields into a fact line, dropping any that are null, and hands it with a
 * title, distance and bearing to the private ContactCard, which draws the card. formatKeyId keeps
 * a leading space, so "abcd1234ef567890" becomes " EF56 7890".
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import push.app.core.AircraftContact
import push.app.core.VesselContact

/** The traffic list's cards (ContactItemContent's kinds 2 and 3): one aircraft or vessel, tapped to select it. */
object ContactCards {
    /** A device key id as the verification screen labels it: its last eight characters, upper case, in two groups of four. */
    fun formatKeyId(keyId: String): String = keyId.takeLast(8).uppercase(Locale.ROOT).chunked(4).joinToString(" ", prefix = " ")

    @Composable
    fun AircraftCard(contact: AircraftContact, onSelect: (AircraftContact) -> Unit) {
        // Metres become feet (1000 m gives 3280 ft) and m/s become knots (100 m/s gives 194 kn),
        // both truncated; a grounded aircraft shows "on the ground" in place of its altitude.
        val facts = listOfNotNull(
            if (contact.onGround) "on the ground" else contact.altitudeM?.let { "${(it / 0.3048).toInt()} ft" },
            contact.speedMps?.let { "${(it / 0.514444).toInt()} kn" },
            contact.headingDeg?.let { "track ${it.toInt()}°" },
        )
        // With no callsign, the upper-case ICAO24 code stands as the title too.
        ContactCard(contact.callsign ?: contact.icao24.uppercase(), "ICAO ${contact.icao24.uppercase()} · " + facts.joinToString(" · "),
            contact.distanceM, contact.bearingDeg) { onSelect(contact) }
    }

    @Composable
    fun VesselCard(contact: VesselContact, onSelect: (VesselContact) -> Unit) {
        // Speed is already in knots; Locale.ROOT keeps a dot as the decimal mark whatever the
        // device locale.
        val facts = listOfNotNull(
            contact.speedKn?.let { String.format(Locale.ROOT, "%.1f kn", it) },
            contact.headingDeg?.let { "course ${it.toInt()}°" },
            contact.status, contact.destination?.let { "to $it" },
        )
        // An unnamed vessel is titled by its MMSI.
        ContactCard(contact.name ?: "MMSI ${contact.mmsi}", "MMSI ${contact.mmsi} · " + facts.joinToString(" · "),
            contact.distanceM, contact.bearingDeg) { onSelect(contact) }
    }

    @Composable
    private fun ContactCard(title: String, facts: String, distanceM: Double, bearingDeg: Double, onClick: () -> Unit) {
        // The whole card is the tap target.
        Card(Modifier.fillMaxWidth().clickable(onClick = onClick), colors = CardDefaults.cardColors(containerColor = AppColors.current.surface)) {
            Column(Modifier.padding(12.dp)) {
                Text(title, color = AppColors.current.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Text(facts, color = AppColors.current.textSecondary, fontSize = 12.sp)
                // Distance is metres shown in km to one decimal, and the bearing is truncated and
                // zero-padded to three digits; 2350 m at 87.9° reads "2.4 km at 087°".
                Text(String.format(Locale.ROOT, "%.1f km at %03d°", distanceM / 1000.0, bearingDeg.toInt()), color = AppColors.current.muted, fontSize = 12.sp)
            }
        }
    }
}
