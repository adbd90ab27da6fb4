/*
 * Applies a DevicePolicy through DevicePolicyManager and reports the outcome to the server.
 * reportCompliance fetches the policy from ApiClient and sets up location handling through
 * CellStore. It updates AppHub.busyState, and it runs applyPolicies only when the policy is
 * enabled and this app owns the device or a profile. It then posts a ComplianceReport.
 * getOwnerType is the one source of ownership for enrollment checks, work-profile removal and the
 * report.
 */
package app.devicepolicy

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.CrossProfileApps
import android.os.Build
import android.os.UserManager
import app.dispatch2.AppHub
import app.location.CellStore
import app.push.events.ApiClient
import push.app.core.ComplianceReport
import push.app.core.DevicePolicy
import tt.push.app.mdm.PushttDeviceAdmin
import java.io.File

object DevicePolicyUtils {
    /**
     * Returns one "label: reason" entry for each step that threw, in step order. An empty list
     * means every step ran without throwing.
     */
    fun applyPolicies(context: Context, policy: DevicePolicy): List<String> {
        val issues = mutableListOf<String>()
        val dpm = getDevicePolicyManager(context)
        val admin = ComponentName(context.applicationContext, PushttDeviceAdmin::class.java)

        // Records a failed step as "label: reason" and carries on with the next one.
        fun run(label: String, block: () -> Any?) {
            // runCatching catches any Throwable from the step, so later steps still run. When the
            // message is null, the exception's simple class name is used.
            runCatching(block).exceptionOrNull()?.let { e ->
                issues.add("$label: ${e.message ?: e.javaClass.simpleName}")
            }
        }

        // Returns the single entry "not enrolled" before any policy is changed.
        if (!isEnrolled(context)) return listOf("not enrolled")

        // Each PolicyApplier is passed as the block, so run invokes it like the inline lambdas.
        // Indices 0 to 4 pair with the labels given beside them.
        run("screen capture", PolicyApplier(dpm, admin, policy, 0))

        run("camera") {
            // Only an explicit true disables the camera. Null or false leaves it enabled.
            dpm.setCameraDisabled(admin, policy.disableCamera == true)
        }

        run("cross-profile copy", PolicyApplier(dpm, admin, policy, 1))

        run("unknown sources", PolicyApplier(dpm, admin, policy, 2))

        run("lock timeout", PolicyApplier(dpm, admin, policy, 3))

        run("password complexity") {
            // Below API level S this step does nothing and records no issue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Matching is case-sensitive: "High", null or any other value maps to
                // PASSWORD_COMPLEXITY_NONE.
                val complexity = when (policy.passwordComplexity) {
                    "low" -> DevicePolicyManager.PASSWORD_COMPLEXITY_LOW
                    "medium" -> DevicePolicyManager.PASSWORD_COMPLEXITY_MEDIUM
                    "high" -> DevicePolicyManager.PASSWORD_COMPLEXITY_HIGH
                    else -> DevicePolicyManager.PASSWORD_COMPLEXITY_NONE
                }
                dpm.setRequiredPasswordComplexity(complexity)
            }
        }

        run("always-on VPN", PolicyApplier(dpm, admin, policy, 4))

        return issues
    }

    fun getDevicePolicyManager(context: Context): DevicePolicyManager =
        context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager

    fun isEnrolled(context: Context): Boolean = getOwnerType(context) != "none"

    /**
     * Reports true if any listed su path exists or the build tags contain "test-keys". Null tags
     * count as false.
     */
    fun isRooted(): Boolean {
        val suPaths = listOf(
            "/system/xbin/su",
            "/system/bin/su",
            "/sbin/su",
            "/system/app/Superuser.apk",
        )
        if (suPaths.any { java.io.File(it).exists() }) return true

        return Build.TAGS?.contains("test-keys") == true
    }

    fun getOwnerType(context: Context): String {
        val dpm = getDevicePolicyManager(context)
        val packageName = context.packageName
        return when {
            // Device owner is checked first, so it wins if both checks would hold.
            dpm.isDeviceOwnerApp(packageName) -> "device_owner"
            dpm.isProfileOwnerApp(packageName) -> "profile_owner"
            else -> "none"
        }
    }

    /**
     * Any cross-profile target counts on API level P and up. An exception there counts as zero
     * targets.
     */
    fun hasMultipleProfiles(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val targets = runCatching {
                context.getSystemService(CrossProfileApps::class.java)
                    ?.targetUserProfiles?.size ?: 0
            }.getOrDefault(0)
            if (targets > 0) return true
        }
        // Fallback: more than one profile for this user.
        val userManager = context.getSystemService(Context.USER_SERVICE) as? UserManager
            ?: return false
        // Returns false when the profile lookup throws.
        return runCatching { userManager.userProfiles.size > 1 }.getOrDefault(false)
    }

    /**
     * Returns null on success, or a message explaining why removal did not happen.
     */
    suspend fun removeWorkProfile(context: Context): String? {
        if (getOwnerType(context) != "profile_owner") return "this device is not managed by a work profile"
        // A failed server-side removal is ignored and the wipe still runs.
        runCatching { ApiClient.removeCurrentDevice() }
        // For a profile owner, wipeData removes the managed profile. A fixed message is used when
        // the exception has none.
        return runCatching { getDevicePolicyManager(context).wipeData(0) }
            .exceptionOrNull()
            ?.let { it.message ?: "the work profile could not be removed" }
    }

    suspend fun reportCompliance(context: Context) {
        // If the fetch throws or returns null, nothing is applied or reported.
        val fetched = runCatching { ApiClient.getDevicePolicy() }.getOrNull() ?: return
        val ownerType = getOwnerType(context)

        // Either this app or tt.push.manage may hold device ownership.
        val dpm = getDevicePolicyManager(context)
        // Ownership by either package counts, and a throwing check counts as false.
        val isDeviceOwner = runCatching {
            dpm.isDeviceOwnerApp(context.packageName) ||
                dpm.isDeviceOwnerApp("tt.push.manage")
        }.getOrDefault(false)
        // Location setup failures are swallowed. The org name is empty when AppHub.org is null.
        runCatching {
            if (isDeviceOwner) CellStore.startAsDeviceOwner(context)
            else CellStore.applyLocationPolicy(context, fetched.policy.location, AppHub.org?.name ?: "")
        }
        // Set only without device ownership, with the location policy on and no location access.
        val submitting = !isDeviceOwner && fetched.policy.location.enabled == true &&
            !CellStore.hasLocationAccess(context)
        AppHub.busyState.value = submitting

        val policy = fetched.policy
        // Policies are applied only when enabled is exactly true and the app is enrolled.
        val issues = if (policy.enabled == true && ownerType != "none") applyPolicies(context, policy)
            else emptyList()
        runCatching {
            // appliedVersion is the fetched version only with no issues. For example, one failed
            // camera step reports 0.
            val report = ComplianceReport(
                appliedVersion = if (ownerType != "none" && issues.isEmpty()) fetched.version else 0,
                managed = ownerType,
                osVersion = Build.VERSION.RELEASE.orEmpty(),
                securityPatch = Build.VERSION.SECURITY_PATCH.orEmpty(),
                failures = issues,
                rooted = isRooted(),
            )
            // A failed post is swallowed by the enclosing runCatching.
            ApiClient.postResource(
                "/device-policy/report",
                ApiClient.json.encodeToString(ComplianceReport.serializer(), report),
            )
        }
    }
}
