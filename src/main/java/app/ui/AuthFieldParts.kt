package app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeLocals

/** Label of the channel search field. */
val fieldLabel: @Composable () -> Unit = { Text("Search channels") }

/** Placeholder of the channel search field. */
val fieldPlaceholder: @Composable () -> Unit = { Text("Name or topic") }

/**
 * Leading icon of a text field; `kind` tells the fields apart. Kind 7 (channel search): a small
 * progress ring while [busy] is true, else the search icon.
 */
@Suppress("UNCHECKED_CAST")
fun FieldIcon(kind: Int, busy: MutableState<*>, text: MutableState<String>): @Composable () -> Unit = {
    if ((busy as MutableState<Boolean>).value) {
        CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
    } else {
        Icon(Icons.Default.Search, contentDescription = null)
    }
}

/** Title line above a section of a list or menu. */
@Composable
fun SectionTitle(text: String) {
    Text(
        text,
        modifier = Modifier.padding(top = 12.dp, bottom = 4.dp),
        color = ThemeLocals.colors.textSecondary,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.8.sp,
    )
}

/** The button that starts adding a group. */
@Composable
fun AddGroupButton(onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(18.dp))
        Text("Add group")
    }
}
