/*
 * Builds the home screen's lazy list and draws a single timestamp row. A HomeScreen instance is
 * itself the LazyListScope block, so it can be passed wherever list content is expected. Each call
 * emits the hero, trip, find and saved-places items, then an optional message item, then the
 * my-services, rides, discover and owner sections, in that order. The lists come from the
 * constructor. The MutableState fields are shared with the item contents, which read and write
 * them.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.compose.compose
import app.tasks.RideRecordLambda
import push.app.core.Channel
import push.app.core.DirectoryEntry
import push.app.core.DispatchOffer
import push.app.core.DispatchRouteRecord

/** A home-list item as the item classes give it (each a Function3 of the item scope, the composer and the changed mask). */
private typealias Item = @Composable androidx.compose.foundation.lazy.LazyItemScope.() -> Unit

/**
 * Every item key starts with its section's prefix, because a lazy list needs keys that are unique
 * across the whole list, not just within one section.
 */
class HomeScreen(
    val myChannels: List<Channel>,
    val rideOffers: List<DispatchOffer>,
    val rideRoutes: List<DispatchRouteRecord>,
    val rideRecords: List<DispatchRouteRecord>,
    val directoryEntries: ArrayList<DirectoryEntry>,
    val ownedChannels: ArrayList<Channel>,
    val tripState: MutableState<TripState?>,
    val messageState: MutableState<String?>,
    val selectionState: MutableState<ChannelSelection?>,
    val savedPlacesState: MutableState<String?>,
    val savedPlacesList: MutableState<List<String>>,
    val searchQuery: MutableState<String>,
    val searchingState: MutableState<Boolean>,
    val searchResultsState: MutableState<List<ChannelDefinition>>,
    val ownerSelectionState: MutableState<ChannelSelection?>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.apply {
            item(key = "hero", content = Components.heroItem)
            item(key = "trip", content = JobActionsContent(tripState, 14) as Item)
            // The find button is enabled only when there is at least one channel. Its action
            // shares the message, selection, trip and saved-places states with the rest of the
            // screen.
            item(key = "find") { ShiftsHelpers.actionButton(myChannels.isNotEmpty(), SectionAction(myChannels, messageState, selectionState, tripState, savedPlacesState, 14)) }
            item(key = "saved-places") { SettingsSaver.entryList(savedPlacesList, savedPlacesState) }
            // The message item exists only while messageState holds a non-null string.
            messageState.value?.let { message -> item(key = "message", content = BadgeLabelLambda(message, 10) as Item) }

            item(key = "my-services-title", content = TaxiSectionItems(1, myChannels))
            if (myChannels.isEmpty()) {
                item(key = "my-services-empty", content = Components.myServicesEmptyItem)
            } else {
                // Keys use the position and the channel name, so two channels with the same name
                // still give distinct keys in one list.
                myChannels.forEachIndexed { index, channel ->
                    item(key = "channel-$index-${channel.name}", content = ChannelRowLambda(channel, selectionState, 1) as Item)
                }
            }

            // The header counts every record, but only the first 10 records get rows. For example,
            // 2 offers, 3 routes and 12 records show 17 in the header and give 15 rows.
            item(key = "rides-title") { showSectionHeader("MY RIDES", rideOffers.size + rideRoutes.size + rideRecords.size) }
            if (rideOffers.isEmpty() && rideRoutes.isEmpty() && rideRecords.isEmpty()) {
                item(key = "rides-empty", content = Components.ridesEmptyItem)
            } else {
                // Offers come first, then at most the first 10 records, then every route.
                rideOffers.forEach { offer -> item(key = "offer-${offer.id}", content = OfferActionContent(1, offer) as Item) }
                (rideRecords.take(10) + rideRoutes).forEach { route ->
                    item(key = "ride-${route.id}", content = RideRecordLambda(route, 9) as Item)
                }
            }

            item(key = "discover-title", content = Components.discoverTitleItem)
            item(key = "discover-search", content = AuthButtonContent(3, searchQuery, searchingState) as Item)
            // Order decides the case. Searching wins over everything, and empty results show
            // no-results even when directoryEntries has items. The directory rows show only when
            // both checks pass.
            if (searchingState.value) {
                item(key = "searching", content = Components.searchingItem)
            } else if (searchResultsState.value.isEmpty()) {
                item(key = "no-results", content = Components.noResultsItem)
            } else if (directoryEntries.isEmpty()) {
                item(key = "all-joined", content = Components.allJoinedItem)
            } else {
                directoryEntries.forEach { entry ->
                    item(key = "directory-${entry.channelId}") { SettingsSaver.directoryEntryItem(entry, messageState) }
                }
            }

            // The owner title and its rows appear only when ownedChannels is non-empty.
            if (ownedChannels.isNotEmpty()) {
                item(key = "owner-title", content = Components.ownerTitleItem)
                // Owner rows write to ownerSelectionState rather than selectionState, so a pick
                // here is kept apart from a pick among joined channels.
                ownedChannels.forEachIndexed { index, channel -> item(key = "owner-$index-${channel.name}", content = ChannelRowLambda(channel, ownerSelectionState, 0) as Item) }
            }
        }
    }
}

/**
 * A row of [title], [detail] and the time of [timestamp] (epoch millis, local time); no built screen shows one yet.
 * DelayedTextAction (kind 0) is its restart lambda.
 */
fun TimestampRow(title: String, detail: String, timestamp: Long, composer: androidx.compose.runtime.Composer, changed: Int) {
    // Every startRestartGroup must be matched by the endRestartGroup below, whichever path the
    // body takes.
    val c = composer.startRestartGroup(0x7153a0e2)
    c.compose(changed) {
        androidx.compose.foundation.layout.Column {
            androidx.compose.material3.Text(title, color = appColors().textPrimary)
            // The time uses the device's default locale and time zone in short style. For example,
            // detail "Gate 4" could read "Gate 4 · 9:30 AM" under US English.
            androidx.compose.material3.Text("$detail · " + java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(java.util.Date(timestamp)),
                color = appColors().textMuted)
        }
    }
    // If the runtime can recompose this group on its own, it calls the lambda with a new composer.
    // The lambda rebuilds the row with the same title, detail and timestamp.
    c.endRestartGroup()?.updateScope { next, _ -> DelayedTextAction(title, detail, timestamp, changed, 0).invoke(next, 0) }
}
