/*
 * Builds a member's badge row, 6 dp apart: at most one role label, then the Driver and Rider
 * labels.
 */
package app.channel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.theme.ThemeColors
import tt.push.app.ui.talk.ChannelMember
import app.ui.ThemeDefaults

/** Role, driver and rider badges for [member], in one row. */
@Composable
fun MemberRoleBadges(
    member: ChannelMember,
    palette: ThemeColors,
    showDriverBadge: Boolean
) {
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // The first match wins. Role "owner" shows Owner even with orgRole "admin", and orgRole
        // "admin" outranks a channel moderator, so role "moderator" with orgRole "admin" shows
        // Admin.
        val roleLabel =
            when {
                member.role == "owner" ->
                    "Owner"

                member.role == "admin" || member.orgRole == "admin" ->
                    "Admin"

                member.role == "moderator" ->
                    "Moderator"

                else -> null
            }

        // No role text is shown when nothing matched, for example role "member".
        roleLabel?.let {
            Text(it, color = palette.primary, style = ThemeDefaults.typography.labelSmall)
        }

        if (showDriverBadge && member.taxiDriver) {
            Text(
                text = "Driver",
                color = palette.driver,
                style = ThemeDefaults.typography.labelSmall
            )
        }

        // Rider depends only on member.audio being false, not on showDriverBadge, so a driver can
        // show both labels.
        if (!member.audio) {
            Text(
                "Rider",
                color = palette.rider,
                style = ThemeDefaults.typography.labelSmall
            )
        }
    }
}
