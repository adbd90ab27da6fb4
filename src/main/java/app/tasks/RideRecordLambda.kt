/*
 * Draws one ride row for a lazy list: a full-width column padded 16 dp at the sides and 8 dp above
 * and below, with the assignee's display name above the ride's status, coloured from AppTheme.
 */
package app.tasks

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.compose.compose
import app.ui.AppStyles
import app.ui.AppTheme
import app.ui.statusText
import push.app.core.DispatchRouteRecord

/** A ride's row on the home list (kind 9): who drives it, and its status. */
class RideRecordLambda(val route: DispatchRouteRecord, val kind: Int) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) = composer.compose(changed) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
            // The name line uses titleSmall in the textPrimary colour.
            Text(route.assignee.displayName, color = AppTheme.colors.textPrimary, style = AppStyles.titleSmall)
            // statusText turns route.status into the wording shown, set in bodySmall and the
            // textSecondary colour.
            Text(statusText(route.status), color = AppTheme.colors.textSecondary, style = AppStyles.bodySmall)
        }
    }
}
