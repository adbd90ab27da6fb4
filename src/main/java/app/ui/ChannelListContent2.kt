/*
 * Builds the channel list's lazy-list content: when invoked with a LazyListScope it adds keyed
 * items in a fixed order, choosing sections by isDriver and by which lists are empty. Each section
 * gets its own content object built from the constructor values and wrapped in a ComposableLambda,
 * while onItemClick and listState are shared among several sections. A driver gets driver-status,
 * summary, fleets, available, active and possibly driver-more. Anyone else gets summary,
 * available, active, create and possibly posted and recent.
 */
package app.ui

import functions.Function0
import functions.ValueCallback
import lambdas.ComposableLambda
import app.render2.LazyListScope
import runtime.MutableState

class ChannelListContent2(
    val isDriver: Boolean,
    val postedItems: List<*>,
    val driverItems: Any?,
    val recentItems: List<*>,
    val availableItems: ArrayList<*>,
    val activeItems: ArrayList<*>,
    val fleetItems: List<*>,
    val onItemClick: ValueCallback,
    val listState: MutableState,
    val onCreate: Function0,
    val createOptions: List<*>,
    val createState: MutableState,
    val driverMoreState: MutableState,
) : ValueCallback {
    override fun invoke(o: Any?): Any? {
        // The argument must be a LazyListScope; any other type throws ClassCastException before
        // any item is added.
        val lazyListScope = o as LazyListScope
        val isDriver = this.isDriver
        if (isDriver) {
            LazyListScope.item(lazyListScope, "driver-status", SharedComposables.driverStatusContent, 2)
        }
        val summaryContent =
            DispatchListHeader(
                this.availableItems,
                this.activeItems,
                isDriver,
                this.recentItems,
                this.postedItems,
            )
        LazyListScope.item(lazyListScope, "summary", ComposableLambda(-1502927618, summaryContent, true), 2)
        val valueCallback = this.onItemClick
        if (isDriver) {
            val fleetsContent = DashboardSections(0, valueCallback, this.fleetItems)
            LazyListScope.item(lazyListScope, "fleets", ComposableLambda(-230468784, fleetsContent, true), 2)
        }
        val availableContent = OffersSection(0, this.availableItems, isDriver)
        LazyListScope.item(lazyListScope, "available", ComposableLambda(2108337141, availableContent, true), 2)
        val jobsScreenContent =
            JobsScreenContent(
                isDriver,
                this.activeItems,
                valueCallback,
                this.listState,
                0,
            )
        LazyListScope.item(lazyListScope, "active", ComposableLambda(1747877430, jobsScreenContent, true), 2)

        if (!isDriver) {
            val createContent =
                JobDashboardContent(
                    this.onCreate,
                    this.createOptions,
                    this.createState,
                    0,
                )
            LazyListScope.item(lazyListScope, "create", ComposableLambda(-590928495, createContent, true), 2)
        }
        // posted is added only for non-drivers with at least one posted item; an empty list adds
        // nothing at all for this key.
        if (!isDriver && !this.postedItems.isEmpty()) {
            val postedContent = DashboardSections(2, valueCallback, this.postedItems)
            LazyListScope.item(lazyListScope, "posted", ComposableLambda(-951388206, postedContent, true), 2)
        }
        if (isDriver) {
            val driverItems = this.driverItems
            // driverItems is cast to Collection only in driver mode, so a null or non-collection
            // value throws here and nowhere else. Example: a driver with no driverItems but three
            // recent items still gets driver-more, since either list being non-empty is enough.
            if (!(driverItems as Collection<*>).isEmpty() || !this.recentItems.isEmpty()) {
                val driverMoreContent =
                    ComposeContent(
                        1,
                        this.recentItems,
                        driverItems,
                        this.driverMoreState,
                    )
                LazyListScope.item(
                    lazyListScope,
                    "driver-more",
                    ComposableLambda(-1311847917, driverMoreContent, true),
                    2,
                )
            }
        }
        // recent is for non-drivers only; in driver mode recentItems goes to driver-more instead.
        // Example: a non-driver with empty posted and recent lists gets four items: summary,
        // available, active and create.
        if (!isDriver && !this.recentItems.isEmpty()) {
            val recentContent =
                DashboardContent(
                    this.recentItems,
                    valueCallback,
                    this.listState,
                    0,
                )
            LazyListScope.item(lazyListScope, "recent", ComposableLambda(-1672307628, recentContent, true), 2)
        }
        return Unit
    }
}
