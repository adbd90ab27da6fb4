/*
 * Draws one status row of counts and buttons for a set of units. Every value comes in through the
 * constructor, and each button only calls back to the caller. The caller also owns toggleState,
 * which decides whether the progress dropdown is open.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * progress is both shown and fed to the slider. content receives each new slider value.
 */
class TimeOffDetailPanel(
    private val activeCount: Int,
    private val fixCount: Int?,
    private val onTrailClick: () -> Unit,
    private val expanded: Boolean,
    private val onToggle: () -> Unit,
    private val onPrimaryClick: () -> Unit,
    private val enabled: Boolean,
    private val onSecondaryClick: () -> Unit,
    private val unitCount: Int,
    private val toggleState: MutableState<Boolean>,
    private val highlighted: Boolean,
    private val progress: Float,
    private val content: (Float) -> Unit,
)
{
    @Composable
    operator fun invoke()
    {
        Row(
            Modifier.fillMaxWidth().padding(start = 12.dp, top = 5.dp, end = 4.dp,
                bottom = 5.dp),
            verticalAlignment = Alignment.CenterVertically) {
            // status dot: live colour while any position is current
            Box(Modifier.size(8.dp).background(
                if (activeCount > 0) AppTheme.colors.liveColor else AppTheme.colors.idleColor,
                CircleShape))
            Spacer(Modifier.width(7.dp))
            // Takes the width left after the dot and the buttons, so long count text shrinks here
            // instead of pushing the buttons off the row.
            Column(Modifier.weight(1f)) {
                // With unitCount 3 and activeCount 1 this reads "3 units · 1 positions current";
                // the wording does not change with the count.
                Text(
                    text = "$unitCount units · $activeCount positions current",
                    color = AppTheme.colors.textColor,
                    style = AppTypography.labelMedium)
                // A null fixCount hides both the trail line and the Trail button below, while zero
                // still shows them.
                if (fixCount != null)
                {
                    Text(
                        text = "24h trail · $fixCount fixes",
                        color = AppTheme.colors.mutedColor,
                        style = AppTypography.labelSmall)
                }
            }
            if (fixCount != null)
            {
                TextButton(onClick = onTrailClick,
                    contentPadding = PaddingValues(horizontal = 8.dp)) { Text("Trail") }
            }
            // Expanded shows Hide and the progress control, and collapsed shows only Show. Both
            // toggle buttons call the same onToggle.
            if (expanded)
            {
                TextButton(onClick = onToggle,
                    contentPadding = PaddingValues(horizontal = 7.dp)) { Text("Hide") }
                Box {
                    // remember keeps one lambda across recompositions. It only opens the menu;
                    // closing is left to onDismissRequest.
                    TextButton(onClick = remember { { toggleState.value = true } },
                        contentPadding = PaddingValues(horizontal = 7.dp)) {
                        // Float formatting gives "1.5×" for 1.5f and "1.0×" for 1f. highlighted
                        // only switches the text to bold.
                        Text("${progress}×",
                            fontWeight = if (highlighted) FontWeight.Bold else null)
                    }
                    DropdownMenu(expanded = toggleState.value,
                        onDismissRequest = remember { { toggleState.value = false } },
                        modifier = Modifier.width(238.dp)) {
                        // The slider is controlled: it shows progress, passes each drag value to
                        // content, and moves only once the caller supplies a new progress. Its
                        // default range is 0 to 1.
                        Slider(value = progress, onValueChange = content)
                    }
                }
            } else
            {
                TextButton(onClick = onToggle,
                    contentPadding = PaddingValues(horizontal = 7.dp)) { Text("Show") }
            }
            IconButton(onClick = onPrimaryClick,
                modifier = Modifier.size(38.dp)) { Text("Refresh") }
            IconButton(onClick = onSecondaryClick,
                modifier = Modifier.size(38.dp), enabled = !enabled) { Text("Logout") }
        }
    }
}
