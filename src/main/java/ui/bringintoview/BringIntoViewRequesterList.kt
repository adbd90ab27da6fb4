/*
 * Holds the registered requester nodes and passes one bring-into-view request, with the child
 * bounds, to each of them in turn.
 */
package ui.bringintoview

import location.LocationFinder
import options.ConnectOptions2
import vector.ObjectVector

class BringIntoViewRequesterList {

    val entries = ObjectVector(arrayOfNulls<BringIntoViewRequesterNode>(16))

    suspend fun bringIntoView(childBounds: ConnectOptions2?) {
        entries.forEach { it: BringIntoViewRequesterNode ->
            LocationFinder.bringIntoView(it, childBounds)
        }
    }
}
