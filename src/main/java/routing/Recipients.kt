package routing

import push.app.core.DeviceKey

/**
 * The devices an offer's key is sealed to: the candidates', this user's own (so the dispatcher reads
 * what it posted) and, for an organisation offer (no [channelId]), every admin's. Each device once.
 * An account paired with this phone ([paired]) reads through [own], so it adds no device.
 */
fun selectRecipients(
    candidates: List<DeviceKey>,
    admins: List<DeviceKey>,
    own: List<DeviceKey>,
    channelId: String?,
    paired: Boolean,
): ArrayList<DeviceKey> {
    val all = candidates + own + (if (channelId == null) admins else emptyList())
    return ArrayList(all.distinctBy { it.id })
}
