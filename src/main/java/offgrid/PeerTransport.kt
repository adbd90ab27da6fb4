/*
 * Runs a star-shaped TCP transport over length-prefixed records. The owner listens on a fixed
 * port. Each client sends a hello carrying its public key and gets back a roster of the owner and
 * the other peers. The owner announces joins and removals to everyone else and relays SEND and
 * BROADCAST records as PACKET records stamped with the sender's registered key. Clients track
 * known peers from ANNOUNCE and REMOVE records and accept packets only from those peers. All
 * shared maps and state changes are guarded by stateLock. Exactly one of startOwner or
 * connectClient may run, from IDLE, and close takes effect once.
 */
package offgrid

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.charset.StandardCharsets
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

class PeerTransport(
    internal val localKey: String,
    private val events: SocketEvents,
    private val scheduler: RelayScheduler
) : Closeable {
    /**
     * Guards state, connectionsByKey and knownPeers; sockets are closed and events sent outside
     * it.
     */
    internal val stateLock = Any()
    /**
     * Set by close before anything is torn down, so loops stop and the failures that close itself
     * causes are not reported as errors.
     */
    private val closed = AtomicBoolean(false)
    /**
     * Runs the accept loop, one task per accepted client and the client's connect-and-read task,
     * each of which blocks on I/O.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool(OffgridThreadFactory)
    @Volatile
    internal var state = ConnectionState.IDLE
    @Volatile
    private var serverSocket: ServerSocket? = null
    /**
     * Owner side: one live socket per client key, kept in join order, which is the order the
     * roster lists them.
     */
    internal val connectionsByKey = LinkedHashMap<String, FramedSocket>()
    @Volatile
    internal var ownerConnection: FramedSocket? = null
    @Volatile
    private var ownerKey: String? = null
    /**
     * Client side: the owner's key plus every peer from the roster and later announcements, never
     * the local key.
     */
    internal val knownPeers = LinkedHashSet<String>()

    init {
        // A blank key, or one over 512 UTF-8 bytes, fails at construction instead of at the first
        // hello.
        validatePublicKey(localKey)
    }

    fun startOwner() {
        // Binding inside the lock means two concurrent callers cannot both pass the IDLE check; a
        // failed bind closes the socket and rethrows with state still IDLE.
        val socket = synchronized(stateLock) {
            check(state == ConnectionState.IDLE) { "socket transport already started" }
            ServerSocket().also {
                it.reuseAddress = true
                try {
                    it.bind(InetSocketAddress(OWNER_PORT))
                } catch (e: IOException) {
                    runCatching { it.close() }
                    throw e
                }
                serverSocket = it
            }.also { state = ConnectionState.OWNER }
        }
        events.stage(Stage.SOCKET, "owner listening on ${socket.localPort}, waiting for a client hello")
        events.role(Role.GROUP_OWNER, localKey)
        executor.execute { acceptOwnerClients(socket) }
        socket.localPort
    }

    fun connectClient(ownerAddress: InetAddress) {
        // State moves to CLIENT before the connect starts, so a second call fails even while the
        // first connect is still pending.
        synchronized(stateLock) {
            check(state == ConnectionState.IDLE) { "socket transport already started" }
            state = ConnectionState.CLIENT
        }
        executor.execute { connectToOwner(ownerAddress) }
    }

    private fun acceptOwnerClients(socket: ServerSocket) {
        try {
            while (!closed.get()) {
                // Each accepted socket gets its own task, so a client that is slow to send its
                // hello cannot stall further accepts.
                val clientSocket = socket.accept()
                val framed = FramedSocket(clientSocket)
                events.stage(Stage.SOCKET, "accepted client socket")
                executor.execute { acceptOwnerClient(framed) }
            }
        } catch (e: IOException) {
            // close() closes the server socket to unblock accept(); the error is reported only
            // when the transport was not closed.
            synchronized(stateLock) { if (state == ConnectionState.OWNER) state = ConnectionState.CLOSED }
            if (!closed.get()) events.reportError(e.toString())
        } finally {
            runCatching { socket.close() }
        }
    }

    /**
     * Handles one client: it reads the hello, registers the key, sends the roster, announces the
     * newcomer to the others, and then relays until the socket fails.
     */
    private fun acceptOwnerClient(socket: FramedSocket) {
        var registeredKey: String? = null

        try {
            val input = readRecord(socket)

            // hello record
            if (input.readUnsignedByte() != 1) throw SessionException("owner received a non-hello record")

            val clientKey = readPublicKey(input)

            ensureNoTrailingBytes(input)

            // The client's key must differ from the owner's, because key equality with localKey
            // decides local delivery in relayLoop.
            if (clientKey == localKey) throw SessionException("client reused owner public key")

            data class Added(val key: String, val old: FramedSocket?, val peers: List<Pair<String, FramedSocket>>)

            val added = synchronized(stateLock) {
                if (state != ConnectionState.OWNER || closed.get()) throw SessionException("owner was closed")

                // A reconnect with the same key replaces the old socket. When the old socket later
                // fails, removePeer sees it is no longer mapped and returns without broadcasting a
                // removal.
                val old = connectionsByKey.put(clientKey, socket)
                val peers = snapshotConnections()

                val roster = ByteArrayOutputStream().also { output ->
                    DataOutputStream(output).use { stream ->
                        // roster record
                        stream.writeByte(2)
                        writePublicKey(stream, localKey)
                        // The snapshot already includes the new client, so the count excludes it.
                        // For example, with peers A and B present and C joining, peers has 3
                        // entries, and the roster writes count 2 and then A and B.
                        stream.writeShort(peers.size - 1)

                        peers.forEach { (key, _) -> if (key != clientKey) writePublicKey(stream, key) }
                    }
                }.toByteArray()

                // The roster send is issued while the lock is held, before any other thread can
                // look this socket up in the map and send it a packet.
                socket.sendAsync(roster)
                Added(clientKey, old, peers)
            }

            registeredKey = added.key

            // The replaced socket is closed outside the lock.
            added.old?.close()

            events.stage(Stage.SOCKET, "owner got client public key")
            events.addPeerKey(added.key)

            val announcement = ByteArrayOutputStream().also { output ->
                DataOutputStream(output).use { stream ->
                    stream.writeByte(RECORD_ANNOUNCE)
                    writePublicKey(stream, added.key)
                }
            }.toByteArray()

            // A peer whose send fails is removed, and that removal also broadcasts a REMOVE to the
            // rest.
            added.peers.forEach { (key, peer) ->
                if (key != added.key && !peer.sendAsync(announcement)) {
                    removePeer(key, peer)
                }
            }

            relayLoop(added.key, socket)
        } catch (e: IOException) {
        } finally {
            runCatching {
                // A registered client is unregistered and its departure broadcast, while a client
                // that failed before registering is only closed.
                registeredKey?.let { removePeer(it, socket) } ?: socket.close()
            }
        }
    }

    private fun connectToOwner(ownerAddress: InetAddress) {
        // Holds the socket once it exists, so a failed hello or roster closes it.
        var pending: FramedSocket? = null
        val socket = try {
            FramedSocket(Socket(ownerAddress, OWNER_PORT)).also { framed ->
                pending = framed
                events.stage(Stage.SOCKET, "connected to owner, sending hello")
                val hello = ByteArrayOutputStream().also { output ->
                    DataOutputStream(output).use { stream ->
                        // hello record
                        stream.writeByte(1)
                        writePublicKey(stream, localKey)
                    }
                }.toByteArray()
                // A failed send is treated like an I/O error: the socket is closed and the
                // connection is marked failed.
                if (!framed.sendAsync(hello)) throw SessionException("owner did not take the hello")
                val input = readRecord(framed)
                // roster record
                if (input.readUnsignedByte() != 2) throw SessionException("owner sent a non-roster record")
                acceptRoster(framed, input)
            }
        } catch (error: IOException) {
            pending?.close()
            markConnectionFailed(error.toString())
            return
        }

        // The read loop starts only after the roster is committed, so knownPeers is filled before
        // any packet arrives.
        clientLoop(socket)
    }

    /**
     * The roster is the owner's key, an unsigned count of at most 64, and then that many distinct
     * keys. The local key or any repeat is rejected, and the whole roster is built before anything
     * is committed.
     */
    private fun acceptRoster(socket: FramedSocket, input: DataInputStream) {
        val owner = readPublicKey(input)
        if (owner == localKey) throw SessionException("owner reused client public key")

        val count = input.readUnsignedShort()
        if (count > MAX_ROSTER_PEERS) throw SessionException("owner roster is too large")

        val roster = ArrayList<String>(count + 1)
        roster.add(owner)
        repeat(count) {
            val key = readPublicKey(input)
            if (key == localKey || key in roster) throw SessionException("owner roster has a duplicate public key")
            roster.add(key)
        }

        ensureNoTrailingBytes(input)

        synchronized(stateLock) {
            // A close() that lands during the handshake wins, and the roster is discarded.
            if (state != ConnectionState.CLIENT || closed.get()) throw SessionException("client was closed")
            ownerConnection = socket
            ownerKey = owner
            knownPeers.clear()
            knownPeers.addAll(roster)
        }

        events.role(Role.CLIENT, owner)
        // The owner's key is also reported as a peer, because it is the first roster entry.
        for (key in roster) events.addPeerKey(key)
    }

    // Reads records sent by the owner until the connection drops or the transport closes.
    private fun clientLoop(socket: FramedSocket) {
        try {
            while (!closed.get()) {
                val input = readRecord(socket)
                when (input.readUnsignedByte()) {
                    RECORD_ANNOUNCE -> {
                        val key = readPublicKey(input)

                        ensureNoTrailingBytes(input)

                        // A duplicate or self announcement returns false here, so no duplicate
                        // addPeerKey event fires.
                        val added = synchronized(stateLock) { key != localKey && knownPeers.add(key) }

                        if (added) events.addPeerKey(key)
                    }

                    RECORD_REMOVE -> {
                        val key = readPublicKey(input)

                        ensureNoTrailingBytes(input)
                        // A REMOVE naming the owner ends the loop, and the finally block tears
                        // down the whole connection.
                        if (key == ownerKey) throw SessionException("owner announced itself gone")

                        val removed = synchronized(stateLock) { knownPeers.remove(key) }

                        if (removed) events.reportPeer(key)
                    }

                    RECORD_PACKET -> {
                        val sender = readPublicKey(input)

                        val payload = readPayload(input)

                        ensureNoTrailingBytes(input)

                        // Packets from senders not in knownPeers (not yet announced or already
                        // removed) are dropped silently.
                        if (synchronized(stateLock) { sender in knownPeers }) events.data(sender, payload)
                    }

                    else -> throw SessionException("client received a non-authority record")
                }
            }
        } catch (e: IOException) {
        } finally {
            // This runs on any exit, including close(), but closeConnection acts only if this
            // socket is still the owner connection.
            closeConnection(socket)
        }
    }

    // Forwards a client's records to their destinations while acting as group owner.
    private fun relayLoop(senderKey: String, socket: FramedSocket) {
        // The loop is left normally when closed is set, or by an exception on a read failure or a
        // bad record; either way acceptOwnerClient's finally block unregisters the client.
        while (!closed.get()) {
            val input = readRecord(socket)
            when (input.readUnsignedByte()) {
                RECORD_SEND -> {
                    val destinationKey = readPublicKey(input)

                    val payload = readPayload(input)

                    ensureNoTrailingBytes(input)
                    // A SEND to the owner's own key is delivered locally. A SEND to an unknown key
                    // is dropped without an error.
                    if (destinationKey == localKey) {
                        events.data(senderKey, payload)
                    } else synchronized(stateLock) { connectionsByKey[destinationKey] }?.let { target ->
                        val packet = ByteArrayOutputStream().also { output ->
                            DataOutputStream(output).use { stream ->
                                stream.writeByte(RECORD_PACKET)
                                // The sender field is the key registered at hello, not a value the
                                // client chooses, so clients cannot speak as another peer.
                                writePublicKey(stream, senderKey)
                                writePayload(stream, payload)
                            }
                        }.toByteArray()

                        if (!target.sendAsync(packet)) removePeer(destinationKey, target)
                    }
                }

                RECORD_BROADCAST -> {
                    val payload = readPayload(input)
                    ensureNoTrailingBytes(input)

                    val packet = ByteArrayOutputStream().also { output ->
                        DataOutputStream(output).use { stream ->
                            stream.writeByte(RECORD_PACKET)
                            writePublicKey(stream, senderKey)
                            writePayload(stream, payload)
                        }
                    }.toByteArray()

                    // The sender is skipped, and the owner also receives every broadcast through
                    // events.data.
                    snapshotConnections().forEach { (key, target) ->
                        if (key != senderKey && !target.sendAsync(packet)) removePeer(key, target)
                    }

                    events.data(senderKey, payload)
                }

                else -> throw SessionException("client sent an authority record")
            }
        }
    }

    /**
     * Unregisters a client once and tells the remaining clients and the local listener that it
     * left.
     */
    internal fun removePeer(key: String, socket: FramedSocket) {
        val snapshot = synchronized(stateLock) {
            // This identity check makes repeat calls, and calls with a replaced socket, return
            // early, so each removal is broadcast only once.
            if (connectionsByKey[key] !== socket) return

            connectionsByKey.remove(key)
            // The snapshot is taken after removal, so the departed key is not sent its own REMOVE.
            ArrayList<Pair<String, FramedSocket>>(connectionsByKey.size).also { list -> connectionsByKey.mapTo(list) { it.key to it.value } }
        }

        socket.close()
        val remove = ByteArrayOutputStream().also { output ->
            DataOutputStream(output).use { stream ->
                stream.writeByte(RECORD_REMOVE)
                writePublicKey(stream, key)
            }
        }.toByteArray()

        // A recipient that fails is removed in turn, and the identity check keeps this recursion
        // from revisiting a peer.
        snapshot.forEach { (peerKey, target) -> if (!target.sendAsync(remove)) removePeer(peerKey, target) }
        events.reportPeer(key)
    }

    /**
     * Client side: drops the owner connection once, reports every known peer (including the owner)
     * as gone, and signals group loss unless close() caused it.
     */
    internal fun closeConnection(socket: FramedSocket) {
        val removedKeys = synchronized(stateLock) {
            if (ownerConnection !== socket) return
            ownerConnection = null
            ownerKey = null
            knownPeers.toList().also { knownPeers.clear() }
        }

        socket.close()
        removedKeys.forEach(events::reportPeer)

        if (!closed.get()) events.onGroupLost(DisconnectReason.CONNECTION_LOST)
    }

    private fun markConnectionFailed(error: String) {
        // CLOSED blocks any later startOwner or connectClient, because both require IDLE.
        synchronized(stateLock) { if (state == ConnectionState.CLIENT) state = ConnectionState.CLOSED }
        if (!closed.get()) events.reportError(error)
    }

    /**
     * Copies under the lock so callers can send on the sockets without holding it; the lock is
     * reentrant, so close() can call this while holding it.
     */
    internal fun snapshotConnections(): List<Pair<String, FramedSocket>> =
        synchronized(stateLock) { ArrayList<Pair<String, FramedSocket>>(connectionsByKey.size).also { list -> connectionsByKey.mapTo(list) { it.key to it.value } } }

    override fun close() {
        // Only the first call proceeds. Setting the flag first makes the blocked loops treat their
        // resulting I/O errors as a shutdown.
        if (!closed.compareAndSet(false, true)) return

        val clients: List<Pair<String, FramedSocket>>

        val clientConnection: FramedSocket?
        val keys: List<String>

        synchronized(stateLock) {
            state = ConnectionState.CLOSED
            // Closing the server socket unblocks accept() in acceptOwnerClients.
            runCatching { serverSocket?.close() }
            serverSocket = null
            clients = snapshotConnections()
            connectionsByKey.clear()
            clientConnection = ownerConnection
            ownerConnection = null
            keys = knownPeers.toList()
            knownPeers.clear()
            ownerKey = null
        }

        clients.forEach { it.second.close() }
        clientConnection?.close()
        keys.forEach(events::reportPeer)
        // Interrupts the remaining tasks; the sockets closed above already make their blocking
        // reads fail.
        executor.shutdownNow()
    }

    companion object {
        private const val OWNER_PORT = 45991
        /**
         * The limit applies to UTF-8 bytes of a key, not characters.
         */
        private const val MAX_STRING_BYTES = 512
        private const val MAX_ROSTER_PEERS = 64
        private const val MAX_PAYLOAD_BYTES = 1048576
        /**
         * This is the 1,048,576 payload bytes plus 65,536 bytes of headroom. The largest SEND
         * record is 1 + 2 + 512 + 4 + 1,048,576 = 1,049,095 bytes, which fits.
         */
        private const val MAX_RECORD_BYTES = 1114112

        /**
         * Types 1 (hello) and 2 (roster) are written as literals in the handshake code.
         */
        private const val RECORD_ANNOUNCE = 3
        private const val RECORD_REMOVE = 4
        private const val RECORD_SEND = 5
        private const val RECORD_BROADCAST = 6
        private const val RECORD_PACKET = 7

        // Each record is an int length prefix followed by its body.
        private fun readRecord(socket: FramedSocket): DataInputStream {
            val input = socket.input

            val length = input.readInt()

            // Zero is rejected because every record needs at least a type byte, and a negative
            // readInt value is rejected as well.
            if (length <= 0 || length > MAX_RECORD_BYTES) throw SessionException("record length outside bounds")

            // The whole body is buffered, so the parsers read from memory and available() gives
            // the exact bytes remaining.
            val bytes = ByteArray(length).also(input::readFully)

            return DataInputStream(ByteArrayInputStream(bytes))
        }

        private fun readRejection(input: DataInputStream): String {
            val length = input.readUnsignedShort()
            if (length > MAX_STRING_BYTES || length > input.available()) {
                throw SessionException("rejection length outside bounds")
            }
            val bytes = ByteArray(length).also(input::readFully)
            return String(bytes, StandardCharsets.UTF_8)
        }

        private fun ensureNoTrailingBytes(input: DataInputStream) {
            // Any bytes left after the expected fields reject the whole record.
            if (input.available() != 0) throw SessionException("record has trailing bytes")
        }

        private fun validatePublicKey(value: String) {
            val length = value.toByteArray(StandardCharsets.UTF_8).size
            // isBlank also rejects whitespace-only keys. For example, 200 three-byte characters
            // make 600 bytes and are rejected.
            if (value.isBlank() || length > MAX_STRING_BYTES) {
                throw SessionException("public key length outside bounds")
            }
        }

        /**
         * Writes an unsigned short byte length and then the UTF-8 bytes, which readPublicKey
         * expects.
         */
        internal fun writePublicKey(stream: DataOutputStream, value: String) {
            val bytes = value.toByteArray(StandardCharsets.UTF_8)
            if (bytes.isEmpty() || bytes.size > MAX_STRING_BYTES) {
                throw SessionException("public key length outside bounds")
            }
            stream.writeShort(bytes.size)
            stream.write(bytes)
        }

        private fun readPublicKey(input: DataInputStream): String {
            val length = input.readUnsignedShort()
            // The length is checked against the bytes still buffered before allocating, so a bogus
            // length fails here instead of at EOF.
            if (length == 0 || length > MAX_STRING_BYTES || length > input.available()) {
                throw SessionException("public key length outside bounds")
            }
            val bytes = ByteArray(length).also(input::readFully)
            val value = String(bytes, StandardCharsets.UTF_8)
            validatePublicKey(value)
            return value
        }

        private fun readPayload(input: DataInputStream): ByteArray {
            // A zero-length payload is allowed; only negative, oversized or truncated lengths
            // fail.
            val length = input.readInt()
            if (length < 0 || length > MAX_PAYLOAD_BYTES || length > input.available()) {
                throw SessionException("payload length outside bounds")
            }
            return ByteArray(length).also(input::readFully)
        }

        internal fun writePayload(stream: DataOutputStream, payload: ByteArray) {
            if (payload.size > MAX_PAYLOAD_BYTES) throw SessionException("payload length outside bounds")
            stream.writeInt(payload.size)
            stream.write(payload)
        }

        private fun writeStringUnchecked(stream: DataOutputStream, value: String) {
            val bytes = value.toByteArray(StandardCharsets.UTF_8)
            stream.writeShort(bytes.size)
            stream.write(bytes)
        }
    }
}
