package offgrid

import java.util.Locale

/**
 * Sort order for group members (kind 0, by public key) or for address candidates
 * (p2p interfaces first, then Wi-Fi interfaces, then the rest).
 */
internal class InterfacePriority(private val kind: Int) : Comparator<Any> {
    /**
     * Kind 0 casts both arguments to OffGridMember; any other kind casts them to
     * WifiDirectAddress. Mixed lists throw ClassCastException.
     */
    override fun compare(o1: Any, o2: Any): Int = when (kind) {
        0 -> compareValues((o1 as OffGridMember).publicKey, (o2 as OffGridMember).publicKey)
        else -> {
            fun Class(name: String): Int {
                // Locale.ROOT keeps lowercasing stable under locales such as Turkish.
                val value = name.lowercase(Locale.ROOT)
                return when {
                    // A name like "p2p-wlan0-0" ranks 0 even though it contains "wlan", because
                    // this branch is tested first.
                    value.startsWith("p2p") -> 0

                    value.contains("wlan") || value.contains("wifi") -> 1

                    else -> 2
                }
            }

            // Only the class is compared, so candidates of equal rank keep their input order under
            // a stable sort.
            compareValues(
                Class((o1 as WifiDirectAddress).interfaceName),
                Class((o2 as WifiDirectAddress).interfaceName),
            )
        }
    }
}
