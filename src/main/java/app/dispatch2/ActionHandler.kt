/*
 * Packs many screen and messaging callbacks into one function object: each constructor stores
 * three captured values and an integer kind, and invoke switches on kind to cast those values and
 * its argument to the types that branch expects. Branches record send failures in AppHub state,
 * fill JSON encryption fields, update Compose state, show toasts, pass list items to a scope's Y
 * method, or launch coroutine tasks. Each kind must be paired with values of the matching types,
 * since a mismatch surfaces only when invoke runs, as a ClassCastException.
 */
package app.dispatch2

import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.monitor.LifecycleListener
import app.push.events.CryptoUtil
import app.push.events.DmTarget
import app.ui.AdminStatusRefresh
import app.ui.CameraBindTask
import app.ui.EntryKeys
import app.ui.ItemKeys
import app.ui.ListItemContent
import app.ui.PermissionFollowUp
import app.ui.RecordContentTypes
import app.ui.RecordItemKeys
import app.ui.RecordKeys
import app.ui.RowItemContent
import app.ui.SectionHeaders
import app.ui.SectionItemContent
import app.ui.SectionItemKeys
import app.ui.SelectableRowContent
import app.ui.StateSetterCallback
import app.ui.WeatherModel
import app.ui.disableOffGridRadio
import app.ui.setFlag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put
import push.app.core.ContactGroup
import push.app.core.DispatchRouteRecord
import push.app.core.MailMessage
import tt.push.app.voice.VoiceEngine
import java.util.concurrent.ExecutorService

/** Callbacks for several screens; [kind] selects the action and the roles of the captured values. */
class ActionHandler : (Any?) -> Any? {
    /**
     * Selects the branch in invoke; values 0 through 21 have their own branch and any other value
     * falls through to the record list branch at the end.
     */
    @JvmField val kind: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?

    constructor(first: Any?, callback: (Any?) -> Any?, third: Any?, kind: Int) {
        // Here the second slot is typed as a function, so the compiler checks the callback; the
        // other two constructors accept any value there.
        this.kind = kind
        this.first = first
        this.second = callback
        this.third = third
    }

    /**
     * Same storage as above; callers pass third before second, so argument order, not slot name,
     * decides where each value lands.
     */
    constructor(first: Any?, third: Any?, second: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.third = third
        this.second = second
    }

    /**
     * Types first as a nullable String, which suits branches such as 0, 2 and 12 that cast first
     * to String?.
     */
    constructor(third: Any?, first: String?, kind: Int, second: Any?) {
        this.kind = kind
        this.third = third
        this.first = first
        this.second = second
    }

    /**
     * Most branches return Unit; kind 16 returns the result of g2.h_2 and kind 17 returns the
     * preview it builds.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val msgId = first as String?
            val jid = third as String; val cb = second as (Any?) -> Any?
            val ok = p1 as Boolean
            // On failure, a null message id removes the jid's entry and a non-null id is stored
            // for that jid; on success the map is left as it was, and the callback receives ok
            // either way.
            if (!ok) { if (msgId == null) AppHub.messageStatuses.remove(jid) else AppHub.messageStatuses[jid] = msgId }
            cb.invoke(ok)
            Unit
        }
        1 -> {
            val keyId = first as String?; val nonce = third as ByteArray; val target = second as VoiceEngine.TranscriptMaterial
            val b = (p1 as JsonObjectBuilder)
            // keyId may be null and is put as given; the nonce is written as Base64 text.
            b.put("alg", "aes-256-gcm"); b.put("keyId", keyId); b.put("nonce", CryptoUtil.encodeBase64(nonce))
            // A grants field is added only for direct-message targets with a non-empty grant list,
            // so other targets get no grants key at all.
            if (target.target is DmTarget) { val g = target.grants; if (g != null && g.isNotEmpty()) b.put("grants", AppHub.grantsToJson(g)) }
            Unit
        }
        // errorRef always takes the new id; savedRef is reset to prevError only when that id is
        // null.
        2 -> { val prevError = first as String?; val errorRef = third as MutableState<String?>; val savedRef = second as MutableState<String?>; val id = p1 as String?; errorRef.value = id; if (id == null) savedRef.value = prevError; Unit }
        3 -> {
            val items = third as List<*>; val label = first as String?; val cb = second as (Any?) -> Any?
            val scope = p1 as f1.j
            // Passes the list size to scope.Y with four objects each built from the same items
            // list, so every index refers to one item.
            scope.Y(items.size, u1.k3(24, ItemKeys(27), items), h2.a_2(items, 10), f2.a_2(-632812321, RowItemContent(items, label, cb, 0), true))
            Unit
        }
        4 -> {
            val items = first as ArrayList<*>; val selection = third as MutableState<*>; val onOpen = second as (Any?) -> Any?
            val scope = p1 as f1.j
            // Same pattern as kind 3, but SelectableRowContent also receives the selection state
            // and onOpen.
            scope.Y(items.size, u1.k3(20, ItemKeys(26), items), g3.w0_2(items, 6), f2.a_2(-632812321, SelectableRowContent(items, selection, onOpen), true))
            Unit
        }
        5 -> {
            val targets = first as List<*>; val keys = third as Map<*, *>; val cb = second as (Any?) -> Any?
            val scope = p1 as f1.j
            scope.Y(targets.size, u1.k3(23, ItemKeys(15), targets), h2.a_2(targets, 9), f2.a_2(-632812321, ListItemContent(targets, keys, cb, 1), true))
            Unit
        }
        6 -> {
            val rows = first as List<*>; val others = third as List<*>; val tab = second as MutableState<*>
            val scope = p1 as f1.j
            // The trailing integer given to ListItemContent differs per branch: 1 in kind 5, 0
            // here, 2 in kind 7 and 5 in the last branch.
            scope.Y(rows.size, u1.k3(22, ItemKeys(13), rows), h2.a_2(rows, 8), f2.a_2(-632812321, ListItemContent(rows, others, tab, 0), true))
            Unit
        }
        7 -> {
            val full = first as List<*>; val onPin = second as (Any?) -> Any?; val colors = third as bg.b_2
            val scope = p1 as f1.j
            scope.Y(full.size, u1.k3(25, EntryKeys(1), full), h2.a_2(full, 11), f2.a_2(-632812321, ListItemContent(full, onPin, colors, 2), true))
            Unit
        }
        8 -> { val context = first as Context; val error = third as MutableState<String?>; val saved = second as MutableState<String?>
            // The error is always cleared; a null code also clears saved, while a non-null code is
            // shown as a short toast and saved keeps its value.
            val code = p1 as String?; error.value = null; if (code == null) saved.value = null else Toast.makeText(context, code, Toast.LENGTH_SHORT).show(); Unit }
        9 -> { val context = first as Context; val done = second as (Any?) -> Any?; val picks = third as State<List<*>>
            val failError = p1 as String?
            if (failError == null && picks.value.isNotEmpty()) Toast.makeText(context, "Group created with " + picks.value.size, Toast.LENGTH_SHORT).show()
            done.invoke(failError)
            Unit }
        10 -> { val ctx = first as Context; val addedIds = third as ArrayList<*>; val group = second as ContactGroup
            if (p1 as String? == null) {
                // A toast appears only on success; one id gives "Added to <name>", while four give
                // "4 added to <name>".
                Toast.makeText(ctx, if (addedIds.size == 1) "Added to ${group.name}" else "${addedIds.size} added to ${group.name}", Toast.LENGTH_SHORT).show()
            }
            Unit }
        11 -> { val firstSection = first as List<*>; val secondSection = third as List<*>; val cb = second as (Any?) -> Any?
            val scope = p1 as f1.j
            // Each section gets its header and rows only when non-empty, so an empty first section
            // leaves the second to appear alone; SectionItemContent receives 0 or 1 by section.
            if (firstSection.isNotEmpty()) {
                f1.j.X(scope, null, SectionHeaders.firstHeader, 3)
                scope.Y(firstSection.size, SectionItemKeys(3, EntryKeys(22), firstSection), h2.a_2(firstSection, 16), f2.a_2(-632812321, SectionItemContent(0, cb, firstSection), true))
            }
            if (secondSection.isNotEmpty()) {
                f1.j.X(scope, null, SectionHeaders.secondHeader, 3)
                scope.Y(secondSection.size, SectionItemKeys(4, EntryKeys(23), secondSection), h2.a_2(secondSection, 17), f2.a_2(-632812321, SectionItemContent(1, cb, secondSection), true))
            }
            Unit
        }
        12 -> {
            val scope = third as CoroutineScope; val current = first as String?; val state = second as MutableState<*>
            val name = p1 as String
            // Launches in the passed scope rather than AppHub.scope, so cancelling that scope also
            // cancels this task.
            scope.launch(block = ScopedTask(current, name, state, null, 17))
            Unit
        }
        13 -> {
            val msg = first as MailMessage; val cleared = third as MutableState<String?>; val pick = second as MutableState<String?>
            val chosen = p1 as String?
            val id = msg.id
            val threads = AppHub.conversations
            val ti = threads.indexOfFirst { it.id == id }
            // A message id not in the list gives index -1 and skips removal; otherwise the thread
            // is dropped unless the chosen value equals the display name.
            if (ti >= 0 && chosen != AppHub.displayName) threads.removeAt(ti)
            // The IO task starts whether or not the thread was found, and both states are cleared
            // right after launching without waiting for it.
            AppHub.scope.launch(Dispatchers.IO, block = MessageActionTask(id, chosen, null, 1))
            cleared.value = null; pick.value = null
            Unit
        }
        14 -> {
            val scope = first as CoroutineScope; val open = third as MutableState<Boolean>; val result = second as MutableState<*>
            val id = p1 as String
            // open is set false before the launch, so it does not wait on the task.
            open.value = false
            scope.launch(block = ScopedTask(id, result, null, 18))
            Unit
        }
        15 -> { val record = first as DispatchRouteRecord; val grant = third as MutableState<String?>; val busy = second as MutableState<Boolean>
            val confirmed = p1 as Boolean; val last = grant.value; val rec = if (last == null) null else Uri.parse(last)
            // The pending grant is read and cleared up front, so it is consumed once whether or
            // not the user confirmed.
            grant.value = null
            // Work starts only when confirmed and a grant existed; busy goes true first and
            // StateSetterCallback(busy, 17) is handed to BookingProofSender.
            if (confirmed && rec != null) {
                setFlag(busy, true)
                val done = StateSetterCallback(busy, 17)
                AppHub.scope.launch(block = BookingProofSender(record, done, rec, null))
            }
            Unit }
        16 -> {
            val owner = first as androidx.lifecycle.x_2; val context = third as Context; val listener = second as LifecycleListener
            val observer = c.g_2(1, context, listener)
            // The observer is added to the owner's lifecycle before g2.h_2 receives the same
            // owner, observer and listener.
            owner.lifecycle.a(observer)
            g2.h_2(owner, observer, listener, 1)
        }
        17 -> {
            val executor = first as ExecutorService; val onReady = second as (Any?) -> Any?; val owner = third as androidx.lifecycle.x_2
            val context = p1 as Context
            val preview = p0.j(context)
            val future = a0.e_2.u(context)
            future.a(CameraBindTask(future, executor, preview, onReady, owner), t4.g_2.d(context))
            // The preview is returned at once as this branch's result, while CameraBindTask
            // receives the same preview, executor, owner and onReady.
            preview
        }
        18 -> {
            val context = first as Context; val scope = third as CoroutineScope; val ownerMode = second as MutableState<String>
            val manager = context.getSystemService("device_policy") as DevicePolicyManager
            val packageName = context.packageName
            // The device-owner check runs first, so it wins over the profile-owner check; an app
            // with neither status gets "none".
            ownerMode.value = if (manager.isDeviceOwnerApp(packageName)) "device_owner" else if (manager.isProfileOwnerApp(packageName)) "profile_owner" else "none"
            // The refresh is launched only after ownerMode has been set.
            scope.launch(block = AdminStatusRefresh(context, null, 0))
            Unit
        }
        19 -> { val query = first as MutableState<String>; val uiRef = third as MutableState<*>; val stale = second as x1.x0_2
            val result = p1 as String?
            if (result == null) query.value = ""
            // A null result clears the query text; disableOffGridRadio runs for null and non-null
            // results alike.
            disableOffGridRadio(uiRef, stale, result)
            Unit }
        20 -> {
            val scope = first as CoroutineScope; val appContext = third as Context; val state = second as MutableState<*>
            val grants = p1 as Map<*, *>
            // The follow-up launches if at least one permission was granted; an empty map or
            // all-false values launch nothing, and a non-Boolean value throws on the cast.
            if (grants.values.any { it as Boolean }) scope.launch(block = PermissionFollowUp(appContext, state, null, 2))
            Unit
        }
        21 -> { val prefs = first as SharedPreferences; val selected = third as MutableState<String>; val progress = second as x1.w0_2
            val pickedModel = p1 as WeatherModel
            selected.value = pickedModel.name
            // The model name goes both to state and to the "forecast-model" preference; apply
            // writes in the background without returning a result.
            prefs.edit().putString("forecast-model", pickedModel.name).apply()
            progress.i(0f)
            Unit }
        else -> {
            // Any kind outside 0 to 21 lands here; primary comes from second and secondary from
            // third, and keys and types use the record-specific helpers.
            val records = first as List<*>; val primary = second as (Any?) -> Any?; val secondary = third as (Any?) -> Any?
            val scope = p1 as f1.j
            scope.Y(records.size, RecordItemKeys(10, RecordKeys(2), records), RecordContentTypes(records, 11), f2.a_2(-632812321, ListItemContent(records, primary, secondary, 5), true))
            Unit
        }
    }
}
