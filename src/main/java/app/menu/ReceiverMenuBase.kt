/*
 * Two untyped slots, host and state, hold different objects depending on which constructor ran,
 * and the methods cast them to what they need. register and unregister expect a MenuHost in host
 * and a SystemBroadcastReceiver or null in state. setRange expects the IntArray from the
 * no-argument constructor. wrapMenuItem expects a Context in state and a SimpleArrayMap or null in
 * host. getText expects a String in state. A method called on an instance built for another layout
 * fails with a ClassCastException.
 */
package app.menu

import android.content.Context
import android.content.IntentFilter
import android.hardware.camera2.CameraDevice
import android.view.MenuItem
import app.compat.util.SystemBroadcastReceiver
import androidx.collection.SimpleArrayMap
import android.hardware.camera2.CameraDevice.StateCallback
import androidx.appcompat.view.menu.MenuItemWrapperICS
import androidx.appcompat.view.menu.ActionMenuItem

abstract class ReceiverMenuBase {

    var host: Any? = null
    var state: Any? = null

    constructor(context: Context) {
        state = context
    }

    constructor(menuHost: MenuHost) {
        host = menuHost
    }

    constructor() {
        host = IntArray(2)
    }

    constructor(device: CameraDevice, callback: StateCallback) {
        host = callback
        state = device
    }

    abstract fun getMenuRes(): Int

    abstract fun createFilter(): IntentFilter

    abstract fun getIdsFor(id: Int): IntArray?

    abstract fun release()

    abstract fun getIconIds(iconId: Int): IntArray?

    fun setRange(
        min: Int,
        max: Int
    ): IntArray? {
        // Negative bounds and an empty range give null, but min above max is accepted, so (3, 3)
        // gives null while (5, 2) returns [5, 2].
        return if (min < 0 || max < 0 || min == max) {
            null
        } else {
            // Reuses the two-element buffer held in host
            val data = host as IntArray
            data[0] = min
            data[1] = max
            // Every call returns the same array, so a later call overwrites the values an earlier
            // caller holds.
            data
        }
    }

    fun register() {
        // Dropping any earlier receiver first keeps repeated calls from registering twice.
        unregister()
        val filter = createFilter()
        // With no actions nothing is registered, and state stays null from the unregister above.
        if (filter.countActions() == 0) return
        if (state == null) {
            // The receiver is kept in state so that unregister can find it.
            state = SystemBroadcastReceiver(this, 3)
        }
        (host as MenuHost).context.registerReceiver(
            state as SystemBroadcastReceiver,
            filter
        )
    }

    fun unregister() {
        val changeReceiver = state as SystemBroadcastReceiver?
        if (changeReceiver != null) {
            // Android throws IllegalArgumentException for a receiver that is not registered, and
            // ignoring it lets state still be cleared.
            try {
                (host as MenuHost).context.unregisterReceiver(changeReceiver)
            } catch (ignored: IllegalArgumentException) {
            }
            state = null
        }
    }

    fun getText(): String {
        // A null state throws, and a non-String state throws ClassCastException.
        return state as String?
            ?: throw UninitializedPropertyAccessException("lateinit property text has not been initialized")
    }

    fun wrapMenuItem(item: MenuItem): MenuItem {
        // Items of any other type come back unchanged.
        if (item !is ActionMenuItem) return item
        if (host == null) {
            host = SimpleArrayMap<MenuItem, MenuItem>(0)
        }
        // Wrappers are cached per original item, so wrapping the same item twice returns the same
        // wrapper.
        var wrapper = (host as SimpleArrayMap<MenuItem, MenuItem>)[item]
        if (wrapper == null) {
            wrapper = MenuItemWrapperICS(state as Context, item)
            (host as SimpleArrayMap<MenuItem, MenuItem>).put(item, wrapper)
        }
        return wrapper
    }
}
