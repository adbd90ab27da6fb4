/*
 * A node that joins its requester's entry list when added to the scene and leaves it when removed.
 */
package ui.bringintoview

import task.ReplayPumpTask

class BringIntoViewRequesterNode : ReplayPumpTask() {
    /**
     * While this is null, both scene hooks do nothing.
     */
    var requester: BringIntoViewRequesterList? = null

    override val shouldBypass: Boolean = false

    // Re-registers this node with its requester
    override fun addToScene() {
        // Removing first keeps the node from being listed twice.
        requester?.entries?.remove(this)
        requester?.entries?.add(this)
    }

    override fun removeFromScene() {
        requester?.entries?.remove(this)
    }
}
