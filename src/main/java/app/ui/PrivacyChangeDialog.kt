/*
 * Draws a rounded confirmation card that warns before one or more privacy settings are turned on,
 * with Cancel and Enable buttons side by side. Cancel only writes false into confirmState. Enable
 * passes the scope and all fourteen state holders to PrivacyConfirmAction, which does the work.
 * The class keeps no state of its own: the caller owns every MutableState, and each composition
 * just reads settingNames and colors.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors
import kotlinx.coroutines.CoroutineScope
import tt.push.app.R

internal class PrivacyChangeDialog(
    private val colors: ThemeColors,
    private val settingNames: List<String>,
    private val scope: CoroutineScope,
    private val confirmState: MutableState<Any?>,
    private val enabledState: MutableState<Any?>,
    private val videoState: MutableState<Any?>,
    private val busyState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val pendingState: MutableState<Any?>,
    private val resultState: MutableState<Any?>,
    private val dismissState: MutableState<Any?>,
    private val titleState: MutableState<Any?>,
    private val subtitleState: MutableState<Any?>,
    private val detailState: MutableState<Any?>,
    private val actionState: MutableState<Any?>,
    private val extraState: MutableState<Any?>,
    private val finalState: MutableState<Any?>,
) {

    @Composable
    operator fun invoke() {
        // The same 18 dp rounded shape is used for clipping and for the border, so the outline
        // follows the clipped corners. Padding is applied last, so it insets the content and not
        // the border.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(colors.surface, RectangleShape)
                .border(1.dp, colors.outline, RoundedCornerShape(18.dp))
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Confirm a privacy change",
                color = colors.onSurface,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )

            // An empty list falls back to the generic phrase; otherwise the names are joined with
            // commas, e.g. ["Location", "Contacts"] gives "Location, Contacts".
            val namesText = if (settingNames.isEmpty()) "a setting" else settingNames.joinToString(", ")
            val bodyText = "You are turning on $namesText. This changes what can be read, and who by. Members are affected. Continue only if that is intended."

            Text(
                text = bodyText,
                modifier = Modifier.padding(top = 10.dp, bottom = 16.dp),
                color = colors.onSurfaceVariant,
                fontSize = 13.sp,
                lineHeight = 18.sp
            )

            // Both buttons take weight 1 with fill set, so they split the row width evenly after
            // the 10 dp gap.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                Box(
                    modifier = Modifier
                        .weight(1f, true)
                        .height(46.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(colors.surfaceVariant, RectangleShape)
                        .border(1.dp, colors.outline, RoundedCornerShape(12.dp))
                        .clickable {
                            // Cancel only closes the card through confirmState and leaves every
                            // other state as it was.
                            confirmState.value = false
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.action_cancel),
                        color = colors.onSurfaceVariant,
                        fontWeight = FontWeight.SemiBold
                    )
                }

                Box(
                    modifier = Modifier
                        .weight(1f, true)
                        .height(46.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(colors.primaryContainer)
                        .clickable(
                            onClick = remember(scope) {
                                // remember keyed on scope builds this handler once and reuses it
                                // across recompositions. A new scope builds a new handler; the
                                // other constructor values are not keys, so a change to them alone
                                // does not rebuild it.
                                PrivacyConfirmAction(
                                    confirmState,
                                    scope,
                                    enabledState,
                                    videoState,
                                    busyState,
                                    errorState,
                                    pendingState,
                                    resultState,
                                    dismissState,
                                    titleState,
                                    subtitleState,
                                    detailState,
                                    actionState,
                                    extraState,
                                    finalState
                                )
                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "Enable",
                        color = colors.primary,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    }
}
