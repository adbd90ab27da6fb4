/*
 * A socket plan that has the connection listener connect as a client to the group owner's address;
 * two plans are equal when they share that address.
 */
package offgrid

import java.net.InetAddress

class Connect(val ownerAddress: InetAddress) : SocketPlan {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Connect) {
            return false
        }
        return ownerAddress == other.ownerAddress
    }

    override fun hashCode(): Int {
        return ownerAddress.hashCode()
    }

    override fun toString(): String {
        return "Connect(ownerAddress=$ownerAddress)"
    }
}
