package input

import app.push.service.BaseStationTarget
import app.push.service.JsonTarget
import app.push.service.Target
import java.net.URI

/**
 * Turns the receiver address typed for a Bridge into the source it reads. An ADS-B Bridge takes an
 * HTTP(S) JSON URL on the private or local network, or an `sbs://host[:port]` BaseStation stream
 * (port 30003 when none is given; a bare `host:port` is one too); an AIS Bridge takes an HTTPS URL anywhere, or HTTP on the
 * private or local network. Anything else is no source (null).
 */
object BridgeReceiverInput {
    fun resolveSource(url: String, kind: String): Target? {
        // A bare host:port, as the BaseStation field holds it, is an SBS address.
        val text = url.trim().let { if ("://" !in it && kind == "adsb") "sbs://$it" else it }
        val uri = runCatching { URI(text) }.getOrNull() ?: return null
        val host = uri.host?.lowercase() ?: return null
        val scheme = uri.scheme?.lowercase()
        return when {
            scheme == "sbs" && kind == "adsb" -> {
                val port = if (uri.port == -1) 30003 else uri.port
                BaseStationTarget(host, port, "sbs://$host:$port")
            }
            scheme == "https" && kind == "ais" -> JsonTarget(uri.toString())
            (scheme == "http" || scheme == "https") && kind in setOf("adsb", "ais") && isLocal(host) -> JsonTarget(uri.toString())
            else -> null
        }
    }

    /** Loopback, RFC 1918 and link-local addresses, and `.local` / `.lan` names. */
    private fun isLocal(host: String): Boolean {
        if (host == "localhost" || host.endsWith(".local") || host.endsWith(".lan")) return true
        val parts = host.split('.').map { it.toIntOrNull() ?: return false }
        if (parts.size != 4 || parts.any { it !in 0..255 }) return false
        return parts[0] == 127 || parts[0] == 10 || (parts[0] == 192 && parts[1] == 168) ||
            (parts[0] == 172 && parts[1] in 16..31) || (parts[0] == 169 && parts[1] == 254)
    }
}
