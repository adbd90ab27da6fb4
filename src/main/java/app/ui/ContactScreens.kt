/*
 * Shows the signed-in user's contact card, with a QR image of their user link and a button that
 * switches to a code scanner. ContactScreen holds a single flag that chooses between the scanner
 * and the card. MyContactCard reads the current user from the app hub and shows a spinner until
 * one is present. The QR bitmap is built on every composition, and any failure to build it falls
 * back to an error message.
 */
package app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import push.app.core.PublicUser
import app.dispatch2.AppHub

object ContactScreens {
    /**
     * Matches 3 to 30 characters. The first must be a lowercase letter or digit, and the rest may
     * also include dot, underscore or hyphen. Uppercase and whitespace never match.
     */
    val USERNAME_PATTERN = Regex("^[a-z0-9][a-z0-9._-]{2,29}$")

    /**
     * Matches exactly ten characters drawn from digits 2–9 and uppercase letters other than I, O
     * and U.
     */
    val CONTACT_CODE_PATTERN = Regex("^[2-9A-HJ-NP-TV-Z]{10}$")

    @Composable
    fun ContactScreen(onBack: () -> Unit) {
        // The destructured state survives recomposition but resets to the card view when this
        // composable leaves the composition.
        val (showScanner, setShowScanner) = remember { mutableStateOf(false) }

        // Both scanner callbacks only clear the flag, so closing the scanner or scanning a code
        // returns to the card.
        if (showScanner) {
            CallStateFactory.ContactCodeScanner(
                onClose = { setShowScanner(false) },
                onCodeScanned = { setShowScanner(false) },
            )
        } else {
            MyContactCard(
                onBack = onBack,
                onScan = { setShowScanner(true) },
            )
        }
    }

    @Composable
    fun MyContactCard(onBack: () -> Unit, onScan: () -> Unit) {
        val colors = AppTheme.colors
        // A null user makes the body show only a spinner. The title and the scan button are still
        // drawn.
        val me: PublicUser? = AppHub.currentUser

        Column(modifier = Modifier.fillMaxSize().background(colors.background)) {
            ScreenTitle(title = "My code", onBack = onBack)

            // The weight takes all height not used by the title and the bottom button. Only this
            // middle part scrolls, and the scan button stays pinned below it.
            Column(
                modifier =
                    Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                if (me == null) {
                    CircularProgressIndicator(modifier = Modifier.padding(40.dp), color = colors.accent)
                } else {
                    Spacer(modifier = Modifier.height(10.dp))
                    ContactAvatar(
                        name = me.displayName.ifBlank { me.username },
                        color = me.avatarColor,
                        size = 64,
                        id = me.id,
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = me.displayName.ifBlank { me.username },
                        color = colors.textPrimary,
                        fontSize = 19.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Text("@${me.username}", color = colors.textSecondary, fontSize = 13.sp)

                    Spacer(modifier = Modifier.height(18.dp))

                    // QR payload: the user link built from the lowercased, trimmed username.
                    val code = "pushtt://u/${me.username.lowercase().trim()}"
                    // runCatching turns any exception from building the image into null, so a
                    // failure shows the error text instead of crashing the screen. The 720-size
                    // bitmap is then scaled into a 232 dp box.
                    val bitmap = runCatching { CallStateFactory.buildQrImage(size = 720, payload = code) }.getOrNull()

                    if (bitmap == null) {
                        Text(
                            "Could not draw the code.",
                            modifier = Modifier.padding(24.dp),
                            color = colors.error,
                            fontSize = 13.sp,
                        )
                    } else {
                        // The white fill and 14 dp inner padding keep a light margin around the
                        // code whatever the theme's background colour.
                        Box(
                            modifier =
                                Modifier
                                    .clip(RoundedCornerShape(16.dp))
                                    .background(Color.White)
                                    .padding(14.dp),
                        ) {
                            Image(
                                bitmap = bitmap.asImageBitmap(),
                                contentDescription = "My contact QR code",
                                modifier = Modifier.size(232.dp),
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(14.dp))
                    Text(
                        "Have them scan this from their messenger.example app to send you a contact request.",
                        color = colors.textMuted,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 17.sp,
                    )
                    // The username is shown again in monospace under the code, so it can be read
                    // out or typed by hand.
                    Text(
                        "@${me.username}",
                        modifier = Modifier.padding(top = 10.dp),
                        color = colors.textSecondary,
                        fontSize = 13.sp,
                        fontFamily = FontFamily.Monospace,
                    )
                    Text(
                        "Their code will not add itself — you both confirm.",
                        modifier = Modifier.padding(top = 6.dp),
                        color = colors.textMuted,
                        fontSize = 11.sp,
                        textAlign = TextAlign.Center,
                    )

                    Spacer(modifier = Modifier.height(20.dp))
                }
            }

            // This sits outside the weighted column, so it is laid out after the scroll area and
            // always stays visible.
            Box(modifier = Modifier.padding(horizontal = 20.dp, vertical = 14.dp)) {
                ScanCodeSection(onScan = onScan)
            }
        }
    }

    @Composable
    fun ScanCodeSection(onScan: () -> Unit) {
        val colors = AppTheme.colors
        // The clip comes before the background and clickable, so the fill and the touch feedback
        // both follow the rounded 14 dp corners. The whole 50 dp row is the tap target.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(colors.buttonBackground)
                    .clickable(onClick = onScan),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The content description is null because the text next to it already says what the
            // button does.
            Icon(Icons.Default.Search, null, modifier = Modifier.size(18.dp), tint = colors.onButton)
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                "Scan a code",
                color = colors.onButton,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.02.em,
            )
        }
    }
}
