package tt.push.app.nav

import android.app.Activity
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/** The menu over the navigation map: ends navigation by closing the screen. */
@Composable
fun NavigationMapMenu() {
    val activity = LocalContext.current as? Activity
    TextButton(onClick = { activity?.finish() }) { Text("End navigation") }
}
