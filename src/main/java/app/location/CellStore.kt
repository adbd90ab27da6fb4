package app.location

import android.Manifest
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import kotlinx.serialization.json.Json
import push.app.core.LocationPolicy
import tt.push.app.mdm.LocationReporter
import tt.push.app.mdm.PushttDeviceAdmin

/**
 * The organisation's location policy as last applied (kept in shared preferences, so a restart
 * finds it), and the start and stop of the [LocationReporter] service that follows it.
 */
object CellStore {

    private const val PREFS = "location-policy"
    private const val KEY_POLICY = "policy"
    private const val KEY_ORG = "org"

    private val LOCATION_PERMISSIONS = listOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    )

    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    /** Fine or coarse location permission is granted. */
    fun hasLocationAccess(context: Context): Boolean =
        LOCATION_PERMISSIONS.any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

    /** The stored policy and organisation name; a disabled policy and "" when none was stored. */
    fun loadPolicy(context: Context): Pair<LocationPolicy, String> {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // An unreadable stored policy counts as none, which leaves reporting off.
        val policy = prefs.getString(KEY_POLICY, null)
            ?.let { runCatching { json.decodeFromString(LocationPolicy.serializer(), it) }.getOrNull() }
            ?: LocationPolicy()
        return policy to prefs.getString(KEY_ORG, "").orEmpty()
    }

    /**
     * Stores [policy] and makes the reporter follow it: running while the policy is enabled and
     * location access is granted, stopped otherwise.
     */
    fun applyLocationPolicy(context: Context, policy: LocationPolicy, orgName: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_POLICY, json.encodeToString(LocationPolicy.serializer(), policy))
            .putString(KEY_ORG, orgName)
            .apply()
        if (policy.enabled && hasLocationAccess(context)) start(context, policy, orgName) else stop(context)
    }

    /**
     * On a device owned by the organisation reporting always runs, under the stored interval and
     * accuracy. When this app is the device owner it grants itself location access first.
     */
    fun startAsDeviceOwner(context: Context) {
        val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        if (dpm.isDeviceOwnerApp(context.packageName)) {
            val admin = ComponentName(context.applicationContext, PushttDeviceAdmin::class.java)
            for (permission in LOCATION_PERMISSIONS) {
                runCatching {
                    dpm.setPermissionGrantState(
                        admin, context.packageName, permission, DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED,
                    )
                }
            }
        }
        val (policy, org) = loadPolicy(context)
        if (hasLocationAccess(context)) start(context, policy.copy(enabled = true), org)
    }

    private fun start(context: Context, policy: LocationPolicy, orgName: String) {
        // A reporter already running under the same policy is left alone.
        if (LocationReporter.running && LocationReporter.sharedPolicy == policy &&
            LocationReporter.organisationName == orgName
        ) return
        LocationReporter.sharedPolicy = policy
        LocationReporter.organisationName = orgName
        context.startForegroundService(Intent(context, LocationReporter::class.java))
    }

    private fun stop(context: Context) {
        LocationReporter.sharedPolicy = LocationPolicy()
        context.stopService(Intent(context, LocationReporter::class.java))
    }
}
