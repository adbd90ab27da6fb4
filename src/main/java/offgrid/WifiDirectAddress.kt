package offgrid

import java.net.InetAddress

/** An address candidate: the interface it was found on, the address and its prefix length. */
internal class WifiDirectAddress(val interfaceName: String, val address: InetAddress, val prefixLength: Int) {
    /**
     * An equal address on a different interface or prefix length is a different candidate.
     */
    override fun equals(other: Any?): Boolean = this === other ||
        other is WifiDirectAddress && (interfaceName == other.interfaceName) &&
        (address == other.address) &&
        (prefixLength == other.prefixLength)

    /**
     * The hash combines the same three fields as equals.
     */
    override fun hashCode(): Int = 31 * (31 * interfaceName.hashCode() + address.hashCode()) +
        prefixLength

    override fun toString(): String = "WifiDirectAddressCandidate(interfaceName=$interfaceName, address=$address, prefixLength=$prefixLength)"
}
