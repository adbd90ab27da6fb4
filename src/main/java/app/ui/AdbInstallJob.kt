package app.ui

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import app.log.ItemList
import app.usb.adb.AdbSession
import app.usb.adb.UsbAdbTransport
import app.usb.adb.UsbEnvironment
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import push.app.core.UsbCleanupPlan
import tt.push.app.mdm.PushttDeviceAdmin

/** Adds [line] to [log] on the scope's own thread (the screen's), wherever the job runs. */
internal fun CoroutineScope.appendLog(log: ItemList, line: String) {
    launch { log.add(line) }
}

/**
 * Installs the Device Manager ([apk], this app's own package) on the handset over ADB, applies the
 * USB clean-up plan (uninstalls the third-party apps it does not preserve), makes the Device
 * Manager the device owner and starts it with the enrolment code [token], which it enrols with.
 * Each step is logged; false after logging what failed.
 */
internal fun adbInstallJob(
    context: UsbEnvironment,
    device: UsbDevice,
    log: (String) -> Unit,
    apk: ByteArray,
    token: String,
    plan: UsbCleanupPlan?,
): Boolean {
    val intf = (0 until device.interfaceCount).map { device.getInterface(it) }
        .firstOrNull { it.interfaceClass == 0xFF && it.interfaceSubclass == 0x42 && it.interfaceProtocol == 1 }
        ?: return false.also { log("\u2717 Could not open the handset's USB debugging interface.") }
    val bulk = (0 until intf.endpointCount).map { intf.getEndpoint(it) }.filter { it.type == UsbConstants.USB_ENDPOINT_XFER_BULK }
    val inEndpoint = bulk.firstOrNull { it.direction == UsbConstants.USB_DIR_IN }
    val outEndpoint = bulk.firstOrNull { it.direction == UsbConstants.USB_DIR_OUT }
    val connection = context.usbManager.openDevice(device)
    if (connection == null || inEndpoint == null || outEndpoint == null || !connection.claimInterface(intf, true)) {
        connection?.close()
        log("\u2717 Could not open the handset's USB debugging interface.")
        return false
    }
    val app = context.context.packageName
    return UsbAdbTransport(connection, intf, inEndpoint, outEndpoint, AtomicInteger(1)).use { transport ->
        try {
            val adb = AdbSession(transport)
            log("Connecting to the handset\u2026")
            val key = AdbSession.loadKey(context.context)
            if (!adb.connect(key) { log("Tap Allow on the handset's \u201cAllow USB debugging?\u201d prompt\u2026") }) {
                log("\u2717 The handset did not allow USB debugging. Unlock it, tap Allow on its prompt, and try again.")
                return@use false
            }
            log("Connected: ${adb.banner}")
            log("Installing the Device Manager (${apk.size} bytes)\u2026")
            val installed = adb.exec("cmd package install -S ${apk.size}", apk).trim()
            if (!installed.startsWith("Success")) {
                log("\u2717 Install failed: $installed")
                return@use false
            }
            if (plan != null && plan.wouldWipe()) {
                val keep = plan.preservePackages.toSet() + app
                adb.exec("pm list packages -3").lines().map { it.removePrefix("package:").trim() }
                    .filter { it.isNotEmpty() && it !in keep }
                    .forEach { log("Removing $it: " + adb.exec("pm uninstall $it").trim()) }
            }
            val owner = adb.exec("dpm set-device-owner $app/${PushttDeviceAdmin::class.java.name}").trim()
            if (!owner.startsWith("Success")) {
                log("\u2717 Could not make the Device Manager the device owner: $owner")
                return@use false
            }
            adb.exec("am start -n $app/.MainActivity --es enrolment_token $token")
            log("\u2713 Handset enrolled: the Device Manager owns it and enrols with the code.")
            true
        } catch (e: IOException) {
            log("\u2717 The USB connection failed: ${e.message}")
            false
        }
    }
}
