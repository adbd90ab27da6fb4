/*
 * Draws one small piece of UI chosen by section, with variant switching between two forms of that
 * piece. Sections 0 through 10 each have their own branch. Any other number, negatives included,
 * falls through to LiveStatus.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.channel.LiveStatus
import app.util.CommonUtils
import app.logging.LogSanitizer
import tt.push.app.R

class PanelContent(val section: Int, val variant: Boolean) {
    @Composable
    operator fun invoke() {
        when (section) {
            // Only the false variant reads a string resource; the true variant uses a fixed
            // literal.
            0 -> Text(if (variant) "Username" else stringResource(R.string.auth_username_or_email))
            1 -> Components.PanelHeader(variant)
            2 -> Components.PanelBody(variant)
            3 -> Components.PanelFooter(variant)
            // True shows a 17dp spinner in place of the 20dp refresh icon, so the two swap while a
            // refresh is running.
            4 -> if (variant) CircularProgressIndicator(Modifier.size(17.dp), color = BrandingTheme.currentBrand().primary, strokeWidth = 2.dp) else Icon(CommonUtils.refreshIcon(), "Refresh fleet", Modifier.size(20.dp), tint = BrandingTheme.currentBrand().surface)
            5 -> Components.PanelTitle(variant)
            6 -> Text(if (variant) "Verify a company number" else "Use your own number")
            7 -> Text(if (variant) "http://receiver.local:8080/data/aircraft.json" else "http://receiver.local:8100/api/vessels", color = BrandingTheme.currentBrand().onSurface)
            // True shows the pause icon and false the play icon, with a content description that
            // matches. This case centres a 24dp icon in a Box.
            8 -> Box(contentAlignment = Alignment.Center) { Icon(if (variant) CommonUtils.pauseIcon() else LogSanitizer.playIcon(), if (variant) "Pause" else "Play", Modifier.size(24.dp)) }
            // Same pause/play choice drawn as a button at 30dp.
            9 -> Components.PlayPauseButton(if (variant) CommonUtils.pauseIcon() else LogSanitizer.playIcon(), if (variant) "Pause" else "Play", Modifier.size(30.dp))
            // Same pause/play choice with the button's default size.
            10 -> Components.PlayPauseButton(if (variant) CommonUtils.pauseIcon() else LogSanitizer.playIcon(), if (variant) "Pause" else "Play")
            else -> LiveStatus(variant)
        }
    }
}
