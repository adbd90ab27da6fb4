/*
 * Draws one fixed piece of Compose UI, chosen by the integer given at construction: a button
 * label, a section label or header, a spacer, or an information card. Each instance keeps its
 * index for life, and every call to invoke renders that same branch into the composer it is
 * handed. Most labels are fixed English text, while the cancel and add labels are looked up as
 * string resources through the composer.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.mail.StringResources
import app.render3.Text
import tt.push.app.R

// Shared content lambda; i selects which label, header or card body is drawn.
class DeviceSetupContent(
    val i: Int,
) : Function3<Any?, Any?, Any?, Unit> {
    /**
     * The scope and changed arguments are ignored. The composer argument is cast to Composer, so a
     * null or any other type makes the call throw before anything is drawn.
     */
    override operator fun invoke(scope: Any?, composerArg: Any?, changed: Any?) {
        val composer = composerArg as Composer
        // The index is checked in order from 0 to 28, and the first match draws. An index outside
        // that range, including a negative one, falls through to the final branch.
        if (i == 0) {
            Text("Create an organisation", fontWeight = FontWeight.SemiBold, composer = composer)
        } else if (i == 1) {
            Text("Not now", composer = composer)
        } else if (i == 2) {
            // Indexes 2 and 3 differ only in their label text. Both pass the same 6 as the last
            // argument.
            UnitCard.SectionLabel("CHANNELS", composer, 6)
        } else if (i == 3) {
            UnitCard.SectionLabel("PEOPLE", composer, 6)
        } else if (i == 4) {
            Text("Attach", composer = composer)
        } else if (i == 5) {
            // Indexes 5, 7, 17, 18, 21 and 26 all draw this same resource-backed cancel label.
            // Changing the resource changes every one of them.
            Text(
                text = StringResources.stringResource(R.string.action_cancel, composer),
                composer = composer
            )
        } else if (i == 6) {
            Text(text = "Verify", composer = composer)
        } else if (i == 7) {
            Text(
                text = StringResources.stringResource(R.string.action_cancel, composer),
                composer = composer
            )
        } else if (i == 8) {
            Text(text = "Open app settings", composer = composer)
        } else if (i == 9) {
            Text(text = "Codes match", composer = composer)
        } else if (i == 10) {
            // Indexes 10 to 12 are list section headers that differ only in their title.
            SectionHeader("Found by username", composer)
        } else if (i == 11) {
            SectionHeader("In your organisation", composer)
        } else if (i == 12) {
            SectionHeader("Contacts", composer)
        } else if (i == 13) {
            // Only a height is set, so the spacer adds 12dp of vertical gap and no width.
            Spacer(
                modifier = Modifier.height(12.dp),
                composer = composer
            )
        } else if (i == 14) {
            // The three texts stack with 16dp padding around them, 7dp between each text, and are
            // centred horizontally.
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(7.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // AppColors is read inside each Text call, so the title and body take their
                // colours from the composer at draw time.
                Text(
                    text = "Dedicated appliance",
                    color = AppColors(composer).primaryText,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    composer = composer
                )
                Text(
                    text = "This phone cannot be used for calls, messages or normal push.tt features while Bridge mode is active. One device licence is assigned to this Bridge.",
                    color = AppColors(composer).secondaryText,
                    fontSize = 12.sp,
                    composer = composer
                )
                // This warning uses a literal ARGB colour rather than an AppColors entry, so its
                // colour is the same in every theme.
                Text(
                    text = "Headset mode uses the radio's VOX. Keep the radio on external power, disable battery optimisation, and use an isolated interface with level control.",
                    color = Color(4294946848L),
                    fontSize = 12.sp,
                    composer = composer
                )
            }
        } else if (i == 15) {
            // Only this erase entry uses the danger colour. The plain "Erase" label at index 16
            // uses the default text colour.
            Text(
                text = "Erase Bridge configuration",
                color = AppColors(composer).danger,
                composer = composer
            )
        } else if (i == 16) {
            Text(text = "Erase", composer = composer)
        } else if (i == 17) {
            Text(
                text = StringResources.stringResource(R.string.action_cancel, composer),
                composer = composer
            )
        } else if (i == 18) {
            Text(
                text = StringResources.stringResource(R.string.action_cancel, composer),
                composer = composer
            )
        } else if (i == 19) {
            Text(text = "Check", composer = composer)
        } else if (i == 20) {
            Text(text = "Retry call", composer = composer)
        } else if (i == 21) {
            Text(
                text = StringResources.stringResource(R.string.action_cancel, composer),
                composer = composer
            )
        } else if (i == 22) {
            Text(text = "Check later", composer = composer)
        } else if (i == 23) {
            Text("Add a place", fontWeight = FontWeight.SemiBold, composer = composer)
        } else if (i == 24) {
            Text(
                text = StringResources.stringResource(R.string.action_add, composer),
                fontWeight = FontWeight.SemiBold,
                composer = composer
            )
        } else if (i == 25) {
            Text(text = "Remove and continue", composer = composer)
        } else if (i == 26) {
            Text(
                text = StringResources.stringResource(R.string.action_cancel, composer),
                composer = composer
            )
        } else if (i == 27) {
            Text(text = "Open Dump1090", composer = composer)
        } else if (i == 28) {
            Text(text = "SDR driver", composer = composer)
        } else {
            // This is the fallback for any unmatched index, not just 29, so a wrong index shows
            // this label instead of failing.
            Text(text = "Pause forwarding", composer = composer)
        }
    }
}
