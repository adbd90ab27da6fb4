/*
 * Target naming a BaseStation host and port; canonical() returns its stored string unchanged.
 */
package app.push.service

data class BaseStationTarget(val host: String, val port: Int, val canonical: String) : Target {
    override fun canonical() = canonical

    override fun toString() = "BaseStation(host=$host, port=$port, canonical=$canonical)"
}
