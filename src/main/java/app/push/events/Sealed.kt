package app.push.events

import push.app.core.DeviceGrant

/** A fresh talk key together with its [grants]: the key sealed to each device that may open it. */
class Sealed(key: ByteArray, val grants: List<DeviceGrant>) : BridgeManager.TalkKey(key)
