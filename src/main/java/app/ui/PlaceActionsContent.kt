/*
 * Maps a kind number to one piece of content for a place actions surface: a text label, a loading
 * spinner or a spacer. Labels read from string resources use the app's color palette and the
 * shared button text style.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tt.push.app.R

@Composable
internal fun PlaceActionsContent(kind: Int) {
    when (kind) {
        0 -> Text(stringResource(R.string.taxi_website))
        // Kind 1 centers a spinner in a full-width box padded by 30 dp on every side.
        1 ->
            Box(Modifier.fillMaxWidth().padding(30.dp), contentAlignment = j2.b_2.L) {
                CircularProgressIndicator(color = appColors().primary)
            }
        2 -> Spacer(Modifier.height(24.dp))
        3 -> Text("Add a place", fontWeight = w3.s_2.W)
        4 ->
            Text(
                stringResource(R.string.talk_action_block_caps),
                color = appColors().error,
                style = ActionButtonTextStyle,
            )
        // Kinds 5 and 7 render identically.
        5, 7 ->
            Text(
                stringResource(R.string.talk_action_cancel_caps),
                color = appColors().secondaryText,
                style = ActionButtonTextStyle,
            )
        // Any kind not listed, including negatives and values above 7, falls to the else branch
        // below and gets an 8 dp spacer, smaller than the 24 dp one for kind 2.
        6 ->
            Text(
                stringResource(R.string.talk_action_delete_caps),
                color = appColors().error,
                style = ActionButtonTextStyle,
            )
        else -> Spacer(Modifier.height(8.dp))
    }
}
