/*
 * Renders a rounded sheet for sharing contacts: a title sized by count, a height-capped scrolling
 * list of contact cards, and a bottom row for sending outside the app. Tapping a card passes only
 * that one contact to onShareContacts, and the bottom row calls onSendOutside. The recipients list
 * is read only to decide, for each contact, whether its card shows an add button.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import tt.push.app.R

@Composable
fun ShareContactsSheet(
    count: Int,
    contacts: List<AddressBookViewModel.Contact>,
    recipients: List<AddressBookViewModel.ShareResult>,
    onShareContacts: (List<AddressBookViewModel.Contact>) -> Unit,
    onSendOutside: () -> Unit,
) {
    Surface(
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.transitColors.surface,
    ) {
        Column(Modifier.fillMaxWidth().padding(vertical = 12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // The title depends on count from the caller, not on contacts.size, so the two can
            // differ. A count of 1 gives "Share contact" and a count of 3 gives "Share 3
            // contacts".
            Text(
                if (count == 1) "Share contact" else "Share $count contacts",
                Modifier.padding(horizontal = 16.dp),
                color = MaterialTheme.transitColors.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )

            Text(
                "Send it to someone on push.tt",
                Modifier.padding(horizontal = 16.dp, vertical = 2.dp),
                color = MaterialTheme.transitColors.textSecondary,
                fontSize = 12.sp,
            )

            // Contacts list
            LazyColumn(
                Modifier.heightIn(max = 360.dp),
            ) {
                // Compose requires each key in a LazyColumn to be unique, so two contacts with the
                // same clientId would make the list throw.
                itemsIndexed(contacts, key = { _, it -> it.clientId }) { _, contact ->
                    val isInAddressBook = recipients.any {it.contact.id==contact.contact.id && it.found && it.profile!=null};
                    // The add button is hidden only when some recipient has the same contact id,
                    // found set and a non-null profile. A found recipient with a null profile
                    // still shows the button. An empty name falls back to the id text.
                    ContactCard(
                        name = contact.contact.name.ifEmpty { contact.contact.id.toString() },
                        id = contact.contact.id.toString(),
                        description = contact.contact.description,
                        fromUser = true,
                        onAddClick = {},
                        onShareClick = {},
                        onSwipeDelete = {},
                        onClick = { onShareContacts(listOf(contact)) },
                        showAddButton = !isInAddressBook,
                        showShareButton = false,
                    )
                }
            }

            // A full-width 1dp line in the border colour separates the list from the outside-share
            // row.
            Spacer(Modifier.fillMaxWidth().height(1.dp).background(MaterialTheme.transitColors.border))

            // clickable comes before padding, so taps anywhere in the padded row reach
            // onSendOutside.
            Row(
                Modifier.fillMaxWidth().clickable { onSendOutside() }
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The null content description marks the icon as decorative, because the text
                // beside it carries the label.
                Icon(Icons.Rounded.Share, null, Modifier.size(20.dp), tint = MaterialTheme.transitColors.textSecondary)
                Spacer(Modifier.width(12.dp))
                Text(R.string.list_share_outside.loc(), color = MaterialTheme.transitColors.textPrimary)
            }
        }
    }
}
