/*
 * Runs one of several fixed three-argument lambda bodies chosen by `caseId`. Cases 0, 1 and 3
 * forward the arguments to the active session's `sendControlFrame`, and case 2 does nothing. The
 * remaining cases emit UI content styled from the current brand: labels, headings, a spacer or an
 * icon row. The UI cases ignore all three arguments, and every case returns `Unit`.
 */
package app.dispatch2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.ui.unit.dp
import app.compat.util.ListUtils
import app.compat.util.ResultUtils
import d0.StringResources
import e1.Spacer
import j2.Modifier
import q2.ColorDefaults
import tt.push.app.R
import u1.Text
import app.ui.BrandingTheme
import app.ui.Helpers
import app.ui.ThemeDefaults

class ScreenLambda  // which lambda body this instance runs
    (val caseId: Int) :
    Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (caseId) {
            // `p1` and `p2` must be `Int` and `p3` a `ByteArray`, otherwise the cast throws
            // `ClassCastException`. With no active session the safe call skips sending.
            0, 1, 3 -> AppHub.activeSession?.sendControlFrame(
                p1 as kotlin.Int,
                p2 as kotlin.Int,
                p3 as kotlin.ByteArray
            )

            // No-op that casts nothing, so it accepts arguments of any type.
            2 -> {
                kotlin.Unit
            }

            // Cases 4 and 5 are literal strings at 13 sp with no color passed.
            4 -> Text(
                text = "Add $50",
                fontSize = ResultUtils.sp(13)
            )

            5 -> Text(
                text = "Buy a seat",
                fontSize = ResultUtils.sp(13)
            )

            // Cases 6, 7 and 11 use the primary brand color at 13 sp. Cases 8 and 9 use the
            // secondary color at 12 sp.
            6 -> Text(
                text = StringResources.text(R.string.auth_scan_bridge_token),
                color = BrandingTheme.currentBrand().primary,
                fontSize = ResultUtils.sp(13)
            )

            7 -> Text(
                text = StringResources.text(R.string.auth_scan_qr),
                color = BrandingTheme.currentBrand().primary,
                fontSize = ResultUtils.sp(13)
            )

            8 -> Text(
                text = StringResources.text(R.string.auth_resend_code),
                color = BrandingTheme.currentBrand().secondary,
                fontSize = ResultUtils.sp(12)
            )

            9 -> Text(
                text = StringResources.text(R.string.auth_change_email),
                color = BrandingTheme.currentBrand().secondary,
                fontSize = ResultUtils.sp(12)
            )

            // Unlike the neighbouring auth labels, this one passes no `fontSize`.
            10 -> Text(
                text = StringResources.text(R.string.auth_back_to_sign_in),
                color = BrandingTheme.currentBrand().secondary
            )

            11 -> Text(
                text = StringResources.text(R.string.auth_configure_bridge),
                color = BrandingTheme.currentBrand().primary,
                fontSize = ResultUtils.sp(13)
            )

            // The secondary brand color goes through `withAlpha` with 0.6f, whereas cases 8 and 9
            // use it unchanged.
            12 -> Text(
                text = StringResources.text(R.string.auth_server_settings),
                color = ColorDefaults.withAlpha(0.6f, BrandingTheme.currentBrand().secondary),
                fontSize = ResultUtils.sp(12)
            )

            // Uppercase labels in cases 13 and 16 to 20 share `ThemeDefaults.shapes` as style and
            // differ only by color: surface for 13 and 18, primary for 16, error for 17, secondary
            // for 19 and 20.
            13 -> Text(
                text = "CONTACT",
                color = BrandingTheme.currentBrand().surface,
                style = ThemeDefaults.shapes
            )

            // Cases 14, 21 and 23 emit the same unstyled label.
            14 -> Text(text = "Clear")

            // A heading with body text stacked below it, padded 4 dp horizontally and 3 dp
            // vertically.
            15 -> Column(modifier = Modifier.padding(horizontal = 4.dp, vertical = 3.dp)) {
                Text(
                    text = "CHANNEL WATCH",
                    color = BrandingTheme.currentBrand().primary,
                    style = ThemeDefaults.shapes
                )
                Text(
                    text = "Monitor several channels. Your PTT always keys the one marked Talk here.",
                    color = BrandingTheme.currentBrand().secondary,
                    style = ThemeDefaults.typography.body
                )
            }

            16 -> Text(
                text = "REASSIGN",
                color = BrandingTheme.currentBrand().primary,
                style = ThemeDefaults.shapes
            )

            17 -> Text(
                text = "CANCEL JOB",
                color = BrandingTheme.currentBrand().error,
                style = ThemeDefaults.shapes
            )

            18 -> Text(
                text = "CLEAR",
                color = BrandingTheme.currentBrand().surface,
                style = ThemeDefaults.shapes
            )

            19 -> Text(
                text = "MAP",
                color = BrandingTheme.currentBrand().secondary,
                style = ThemeDefaults.shapes
            )

            20 -> Text(
                text = "3D",
                color = BrandingTheme.currentBrand().secondary,
                style = ThemeDefaults.shapes
            )

            21 -> Text(text = "Clear")

            22 -> Text(text = "Acknowledge")

            23 -> Text(text = "Clear")

            // The shared label helper renders the current and previous eSIM string resources.
            24 -> Helpers.label(StringResources.text(R.string.esim_current))
            25 -> Helpers.label(StringResources.text(R.string.esim_previous))
            26 -> Spacer(modifier = Modifier.height(10.dp))
            27 -> Text(text = "Open customer PTT")

            // Emits an icon, a 4 dp gap and text without creating a container, so their
            // arrangement depends on the enclosing layout.
            28 -> {
                Helpers.icon(ListUtils.icon(), null, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(4.dp))
                Text(
                    text = "New job",
                    color =
                        BrandingTheme.currentBrand().primary
                )
            }

            else -> Text(text = "Map")
        }
        return kotlin.Unit
    }
}
