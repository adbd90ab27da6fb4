/*
 * Supplies the composable lambdas for the location permission text, choosing one of three bodies
 * by owner. Owner 0 and the last branch hand off to LocationPermissionExplanation and
 * LocationPermissionNotice, passing changed flags built from fixed values rather than the incoming
 * ones. Owner 1, which the two-argument constructor selects, draws its own column: the given
 * content, then wording that depends on inBackground.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.unit.dp
import app.compose.compose

class LocationPermissionContent(
    val content: String,
    flags: Int,
    val owner: Int,
    val inBackground: Boolean,
) : (Composer, Int) -> Unit {

    /**
     * Fixes owner at 1, so this lambda draws the column itself instead of delegating.
     */
    constructor(content: String, inBackground: Boolean) : this(content, 0, 1, inBackground)

    override fun invoke(composer: Composer, changed: Int) {
        when (owner) {

            0 -> {
                LocationPermissionExplanation(inBackground, content, composer, updateChangedFlags(7))
            }

            1 -> {
                // Under the Compose convention, low bits of changed equal to 2 mean the inputs are
                // unchanged. When the composer is also skipping, the group is skipped and the
                // earlier output is kept.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.compose(changed) { Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(
                            text = content,
                            color = AppTheme.colors.text,
                            style = AppStyles.typography.bodySmall,
                        )
                        // With inBackground true, two more lines follow, covering background
                        // running with an ongoing notification and the two-step Android prompt.
                        // Otherwise a single line says reporting is limited to the active ride.
                        if (inBackground) {
                            Text(
                                text = "This continues in the background \u2014 even when the app is closed or not in use \u2014 for as long as your organisation's policy has it switched on. Android will show an ongoing notification the whole time it is running.",
                                color = AppTheme.colors.text,
                                style = AppStyles.typography.bodySmall,
                            )
                            // The muted colour marks this prompt note as secondary to the line
                            // above it.
                            Text(
                                text = "Android will ask twice: once to allow location, then again to allow it all the time. Choosing \u201cwhile using the app\u201d still works \u2014 reporting simply stops when you close Routewave.",
                                color = AppTheme.colors.textMuted,
                                style = AppStyles.typography.bodySmall,
                            )
                        } else {
                            Text(
                                text = "Only while the ride is active and only while Routewave is running. It stops when you end the ride.",
                                color = AppTheme.colors.text,
                                style = AppStyles.typography.bodySmall,
                            )
                        }
                    } }
                }
            }

            else -> {
                LocationPermissionNotice(inBackground, content, composer, updateChangedFlags(1))
            }
        }
    }
}
