package offgrid

import java.net.InetAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.junit.Test

/** Two or three radios in one process, talking over loopback sockets as the group's transport. */
class GroupTransportTest {
    private class Radio : SocketEvents {
        val seen = LinkedBlockingQueue<String>()
        private val heard = ArrayList<String>()

        override fun stage(stage: Stage, detail: String) = Unit
        override fun role(role: Role, ownerKey: String) { seen.add("role $role $ownerKey") }
        override fun addPeerKey(publicKey: String) { seen.add("+$publicKey") }
        override fun reportPeer(publicKey: String) { seen.add("-$publicKey") }
        override fun data(fromKey: String, payload: ByteArray) { seen.add("data $fromKey") }
        override fun onGroupLost(reason: DisconnectReason) { seen.add("lost $reason") }
        override fun reportError(error: String) { seen.add("error $error") }

        fun await(entry: String) {
            val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5)
            while (heard.none { it.startsWith(entry) }) {
                val next = seen.poll(deadline - System.nanoTime(), TimeUnit.NANOSECONDS)
                assertTrue("never saw '$entry' (saw $heard)", next != null)
                heard.add(next!!)
            }
        }
    }

    private fun transport(key: String, radio: Radio) = PeerTransport(key, radio) { }

    /** The group's port is fixed; the previous test's listener lets go of it a moment after closing. */
    private fun PeerTransport.listen() {
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5)
        while (runCatching { startOwner() }.isFailure) {
            assertTrue("the owner could not listen", System.nanoTime() < deadline)
            Thread.sleep(50)
        }
    }

    @Test
    fun theOwnerFormsTheGroupMembersJoinSeeTheRosterAndLeave() {
        val owner = Radio()
        val a = Radio()
        val b = Radio()
        val ownerLink = transport("owner-key", owner)
        val aLink = transport("radio-a", a)
        val bLink = transport("radio-b", b)
        try {
            ownerLink.listen()
            owner.await("role GROUP_OWNER owner-key")
            aLink.connectClient(InetAddress.getLoopbackAddress())
            a.await("role CLIENT owner-key")
            a.await("+owner-key")
            owner.await("+radio-a")
            // The second member gets the roster with the first; the first is told of the second.
            bLink.connectClient(InetAddress.getLoopbackAddress())
            b.await("+owner-key")
            b.await("+radio-a")
            a.await("+radio-b")
            owner.await("+radio-b")
            // A member leaving is removed at the owner and announced to the others.
            bLink.close()
            owner.await("-radio-b")
            a.await("-radio-b")
            // The owner closing ends the group for the member that is left.
            ownerLink.close()
            a.await("-owner-key")
            a.await("lost CONNECTION_LOST")
        } finally {
            listOf(ownerLink, aLink, bLink).forEach(PeerTransport::close)
        }
    }

    @Test
    fun aMemberHelloWithTheOwnersOwnKeyIsRefused() {
        val owner = Radio()
        val impostor = Radio()
        val ownerLink = transport("owner-key", owner)
        val impostorLink = transport("owner-key", impostor)
        try {
            ownerLink.listen()
            impostorLink.connectClient(InetAddress.getLoopbackAddress())
            impostor.await("error ")
            assertTrue(owner.seen.none { it.startsWith("+") })
        } finally {
            ownerLink.close()
            impostorLink.close()
        }
    }
}
