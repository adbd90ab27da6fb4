/*
 * Serves two roles that share the same three fields. As a CameraCaptureResult, owner is the
 * wrapped result, extra the tag bundle and value the timestamp. Each getter delegates to the
 * wrapped result when one is present; otherwise it falls back to value or an UNKNOWN constant. As
 * SocketEvents, owner is a WifiDirectSession, extra a Ref.ObjectRef holding the PeerTransport, and
 * value an id. Each callback packs its arguments into an action and passes it to
 * WifiDirectSession.dispatch with that id, transport and session. The ref's element must be set
 * before callbacks arrive, or they throw.
 */
package app.transport

import androidx.camera.core.impl.CameraCaptureResult
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.o_2
import androidx.camera.core.impl.p_2
import androidx.camera.core.impl.q_2
import kotlin.jvm.internal.Ref
import offgrid.PeerRole
import offgrid.PeerTransport
import offgrid.SessionTask
import offgrid.SocketEvents
import offgrid.DisconnectReason
import offgrid.Stage
import offgrid.WifiDirectSession
import tt.push.app.voice.ActionRunner

/**
 * Either wraps a capture result with its tag bundle and timestamp, or holds a
 * session, its lateinit socket holder and an id used to dispatch session actions.
 */
class TimestampedSocketInfo() : CameraCaptureResult, SocketEvents {
    /**
     * Holds the timestamp in the capture role, where -1 means none is available, and the dispatch
     * id in the session role.
     */
    @JvmField
    var value: Long = 0L

    /**
     * Holds a wrapped CameraCaptureResult or a WifiDirectSession; each method casts it to the type
     * of its own role.
     */
    @JvmField
    var owner: Any? = null

    /**
     * Holds a TagBundle, or a Ref.ObjectRef whose element is the PeerTransport.
     */
    @JvmField
    var extra: Any? = null

    /**
     * The wrapped result may be null; the getters then fall back to the stored timestamp and
     * UNKNOWN values.
     */
    constructor(wrapped: CameraCaptureResult?, tagBundle: TagBundle?, timestamp: Long) : this() {
        owner = wrapped
        extra = tagBundle
        value = timestamp
    }

    /**
     * Sets only value. getTagBundle then returns null, the other getters return UNKNOWN, and
     * getTimestamp returns value unless it is -1.
     */
    constructor(value: Long) : this() {
        this.value = value
    }

    override fun getTagBundle(): TagBundle? = extra as TagBundle?

    override fun getTimestamp(): Long {
        // A wrapped timestamp takes precedence. With no wrapped result, a stored 1500 returns 1500
        // and a stored -1 throws IllegalStateException.
        val wrapped = owner as CameraCaptureResult?
        if (wrapped != null) {
            return wrapped.getTimestamp()
        }
        val stored = value
        if (stored == -1L) {
            throw IllegalStateException("No timestamp is available.")
        }
        return stored
    }

    override fun data(
        device: String,
        data: ByteArray,
    ) {
        val controller = owner as WifiDirectSession?
        val id = value
        // The ref is read on every call, so a transport assigned after construction is picked up.
        // An unset element throws before anything is dispatched.
        val sockets =
            (extra as Ref.ObjectRef<*>).element
                ?: throw UninitializedPropertyAccessException("lateinit property sockets has not been initialized")
        // The trailing number selects the ActionRunner's action. data, stage and role each pass a
        // different value.
        WifiDirectSession.dispatch(id, ActionRunner(controller, device, data, 4), sockets as PeerTransport, controller)
    }

    override fun stage(
        stage: Stage,
        detail: String,
    ) {
        val controller = owner as WifiDirectSession?
        val id = value
        val sockets =
            (extra as Ref.ObjectRef<*>).element
                ?: throw UninitializedPropertyAccessException("lateinit property sockets has not been initialized")
        WifiDirectSession.dispatch(id, ActionRunner(controller, stage, detail, 3), sockets as PeerTransport, controller)
    }

    override fun reportError(error: String) {
        val controller = owner as WifiDirectSession?
        val id = value
        val sockets =
            (extra as Ref.ObjectRef<*>).element
                ?: throw UninitializedPropertyAccessException("lateinit property sockets has not been initialized")
        // Unlike the ActionRunner callbacks, the SessionTask callbacks use !!, so a null session
        // throws NullPointerException here.
        WifiDirectSession.dispatch(id, SessionTask(controller!!, error, 1), sockets as PeerTransport, controller)
    }

    /**
     * Returns the wrapped result's value, or q_2.UNKNOWN when there is none; k and q follow the
     * same pattern.
     */
    override fun f(): q_2 {
        val wrapped = owner as CameraCaptureResult?
        if (wrapped != null) {
            return wrapped.f()
        }
        return q_2.UNKNOWN
    }

    override fun addPeerKey(publicKey: String) {
        val controller = owner as WifiDirectSession?
        val id = value
        val sockets =
            (extra as Ref.ObjectRef<*>).element
                ?: throw UninitializedPropertyAccessException("lateinit property sockets has not been initialized")
        WifiDirectSession.dispatch(id, SessionTask(controller!!, publicKey, 2), sockets as PeerTransport, controller)
    }

    override fun reportPeer(publicKey: String) {
        val controller = owner as WifiDirectSession?
        val id = value
        val sockets =
            (extra as Ref.ObjectRef<*>).element
                ?: throw UninitializedPropertyAccessException("lateinit property sockets has not been initialized")
        WifiDirectSession.dispatch(id, SessionTask(controller!!, publicKey, 0), sockets as PeerTransport, controller)
    }

    override fun role(
        role: PeerRole,
        label: String,
    ) {
        val controller = owner as WifiDirectSession?
        val id = value
        val sockets =
            (extra as Ref.ObjectRef<*>).element
                ?: throw UninitializedPropertyAccessException("lateinit property sockets has not been initialized")
        WifiDirectSession.dispatch(id, ActionRunner(controller, role, label, 2), sockets as PeerTransport, controller)
    }

    /** The transport lost its link to the group: the session ends it with [reason]. */
    override fun onGroupLost(reason: DisconnectReason) {
        val controller = owner as WifiDirectSession?
        val sockets = (extra as Ref.ObjectRef<*>).element as PeerTransport
        // The lambda uses a safe call, so a null session makes it do nothing. The transport is
        // cast without the lateinit-style check the other callbacks make.
        WifiDirectSession.dispatch(value, { controller?.onGroupLost(reason) }, sockets, controller)
    }

    override fun k(): o_2 {
        val wrapped = owner as CameraCaptureResult?
        if (wrapped != null) {
            return wrapped.k()
        }
        return o_2.UNKNOWN
    }

    override fun q(): p_2 {
        val wrapped = owner as CameraCaptureResult?
        if (wrapped != null) {
            return wrapped.q()
        }
        return p_2.UNKNOWN
    }
}
