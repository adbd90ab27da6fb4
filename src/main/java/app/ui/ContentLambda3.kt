package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * Draws an icon whose style depends on kind: 0 and 1 delegate, 2 is 20 dp tinted, others 23 dp in
 * a Box.
 */
internal class ContentLambda3(
    private val content: ImageVector,
    private val kind: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Extra Int is ignored; kind alone selects the branch.
     */
    constructor(content: ImageVector, unused: Int, kind: Int) : this(content, kind)

    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> DispatchOfferKt.OfferIcon(content)
            1 -> PlanScreens.PlanIcon(content)
            2 -> Icon(content, null, Modifier.size(20.dp), Palette.colors().iconTint)
            else -> {
                Box {
                    Icon(content, null, Modifier.size(23.dp))
                }
            }
        }
    }
}
