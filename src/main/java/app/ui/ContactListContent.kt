/*
 * Adds the contact screen's rows to a lazy list, choosing sections by selection mode. In selection
 * mode only a header with one selectable row per contact and the footer appear. Otherwise pinned
 * contacts, a new-contact row, collapsible groups, ungrouped contacts and all contacts are shown,
 * and each section is skipped when its list is empty.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import push.app.core.Contact
import push.app.core.ContactGroup

fun LazyListScope.ContactListContent(
    pinnedContacts: ArrayList<Contact>,
    selectionMode: Boolean,
    contacts: List<Contact>,
    groups: List<ContactGroup>,
    ungroupedContacts: ArrayList<Contact>,
    collapsedGroups: SnapshotStateMap<String, Boolean>,
    allContacts: ArrayList<Contact>,
    onContactClick: (Contact) -> Unit,
    selectedIds: MutableState<Set<String>>,
    onContactSelected: MutableState<String?>,
    onSelectionModeChange: MutableState<Boolean>,
    onGroupToggled: MutableState<ContactGroup?>,
    onHeaderToggled: MutableState<ContactGroup?>,
    groupAction: MutableState<String>
) {
    if (pinnedContacts.isNotEmpty() && !selectionMode) {
        item { PinnedContactsHeader() }
        // Each section prefixes its keys, so a contact shown in several sections still gets a
        // distinct key per row, as lazy lists need unique keys.
        items(pinnedContacts, key = { "p:${it.id}" }) { contact ->
            ContactListItems(contact)
        }
    }

    if (!selectionMode) {
        item { NewContactItem(onContactClick) }
    }

    if (contacts.isNotEmpty() && selectionMode) {
        item { SelectContactsHeader() }
        items(contacts, key = { "s:${it.id}" }) { contact ->
            SelectableContactItem(contact, selectedIds)
        }
    }

    if (contacts.isNotEmpty() && !selectionMode) {
        val hasGroups = groups.isNotEmpty()
        item { ContactGroupsHeader(onContactSelected, onSelectionModeChange) }
        groups.forEach { group ->
            val groupKey = "g:${group.id}"
            // A group marked true in the map is collapsed and hides its members.
            val isCollapsed = collapsedGroups[groupKey] == true
            // Members keep the order of contacts, not of memberIds, and ids missing from contacts
            // are dropped: memberIds {a, b} with contacts [a, c] gives [a].
            val groupMembers = contacts.filter { group.memberIds.contains(it.id) }
            item(key = "h:${group.id}") {
                ContactGroupItemContent(
                    group,
                    groupMembers,
                    isCollapsed,
                    groupKey,
                    collapsedGroups,
                    onGroupToggled,
                    onHeaderToggled,
                    groupAction
                )
            }
            // A collapsed group shows only its header. An expanded group with no matching members
            // shows a placeholder row instead.
            if (!isCollapsed) {
                if (groupMembers.isEmpty()) {
                    item(key = "e:${group.id}") { EmptyGroupItem(group) }
                } else {
                    items(groupMembers, key = { "${group.id}:${it.id}" }) { contact ->
                        ContactItemContent(contact, onContactClick, selectedIds)
                    }
                }
            }
        }

        val ungrouped = ungroupedContacts
        if (ungrouped.isNotEmpty()) {
            // The ungrouped section uses the fixed map key "ungrouped" rather than a "g:" key.
            val isCollapsed = collapsedGroups["ungrouped"] == true
            item(key = "h:ungrouped") {
                ContactGroupHeaderLambda(hasGroups, ungrouped, isCollapsed, collapsedGroups)
            }
            if (!isCollapsed) {
                items(ungrouped, key = { "u:${it.id}" }) { contact ->
                    ContactItemContent(contact, onContactClick, selectedIds)
                }
            }
        }
    }

    if (allContacts.isNotEmpty() && !selectionMode) {
        item { AllContactsHeader() }
        items(allContacts, key = { "a:${it.id}" }) { contact ->
            ContactListItems(contact)
        }
    }

    // The footer is added in every mode.
    item { ContactListFooter() }
}
