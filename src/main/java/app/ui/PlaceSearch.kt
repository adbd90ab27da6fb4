package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.push.events.ApiClient
import kotlinx.coroutines.launch
import push.app.core.PlaceRef

/**
 * The fleet map's place search: the query goes to the backend's place search
 * ([ApiClient.searchPlaces]); a tap on a found place hands it to [onPick], which moves the map there.
 */
@Composable
fun PlaceSearch(onPick: (PlaceRef) -> Unit, modifier: Modifier) {
    var query by remember { mutableStateOf("") }
    var found by remember { mutableStateOf<List<PlaceRef>>(emptyList()) }
    var notice by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val colors = AppTheme.colors
    Surface(modifier.width(250.dp), shape = RoundedCornerShape(12.dp), color = colors.surface.copy(alpha = 0.95f)) {
        Column(Modifier.padding(8.dp)) {
            Row {
                OutlinedTextField(query, { query = it }, Modifier.weight(1f), label = { Text("Search places") }, singleLine = true)
                TextButton(onClick = {
                    val q = query.trim()
                    scope.launch {
                        found = emptyList()
                        notice = runCatching { ApiClient.searchPlaces(q) }.fold(
                            { places -> found = places; if (places.isEmpty()) "No places found for \"$q\"" else null },
                            { it.message ?: "Place search failed" },
                        )
                    }
                }) { Text("Search") }
            }
            notice?.let { Text(it, color = colors.textMuted, fontSize = 11.sp) }
            for (place in found) {
                Text(place.name, color = colors.textPrimary, fontSize = 13.sp,
                    modifier = Modifier.clickable { found = emptyList(); query = place.name; onPick(place) }.padding(vertical = 6.dp))
            }
        }
    }
}
