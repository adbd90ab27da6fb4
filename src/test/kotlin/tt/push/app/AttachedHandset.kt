package tt.push.app

import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.hardware.usb.IUsbSerialReader
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowUsbDeviceConnection
import stubs.usb.AdbHandset

/**
 * The USB cable to a handset (a device): [attach] plugs [AdbHandset] into this phone as a USB device
 * with an ADB interface (class 0xFF, subclass 0x42, protocol 1, one bulk IN and one bulk OUT
 * endpoint), already allowed by this phone's USB permission; the connections Robolectric's
 * UsbManager opens carry bulk transfers to and from it (OUT to [AdbHandset.fromHost], IN from
 * [AdbHandset.toHost]).
 */
@Implements(UsbDeviceConnection::class)
class AttachedHandset : ShadowUsbDeviceConnection() {
    @Implementation
    override fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, offset: Int, length: Int, timeout: Int): Int {
        val handset = handset ?: return -1
        return if (endpoint.direction == UsbConstants.USB_DIR_OUT) handset.fromHost(buffer, offset, length)
        else handset.toHost(buffer, offset, length, timeout)
    }

    @Implementation
    override fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, length: Int, timeout: Int): Int =
        bulkTransfer(endpoint, buffer, 0, length, timeout)

    companion object {
        /** The handset on the cable, or null. */
        @Volatile var handset: AdbHandset? = null
        private var device: UsbDevice? = null

        fun attach(handset: AdbHandset) {
            val adb = UsbInterface(0, 0, "ADB Interface", 0xFF, 0x42, 1)
            adb.setEndpoints(arrayOf(UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0), UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)))
            val config = UsbConfiguration(1, "ADB", 0x80, 250)
            config.setInterfaces(arrayOf(adb))
            val usb = UsbDevice.Builder("/dev/bus/usb/001/002", 0x18d1, 0x4ee7, 0, 0, 0, "Google", handset.model, "1.0",
                arrayOf(config), handset.serial, false, false, false, false, false).build(object : IUsbSerialReader.Default() { override fun getSerial(packageName: String?) = handset.serial })
            detach()
            this.handset = handset
            device = usb
            shadowOf(manager()).addOrUpdateUsbDevice(usb, true)
        }

        fun detach() {
            device?.let { shadowOf(manager()).removeUsbDevice(it) }
            device = null
            handset = null
        }

        /** The handset's state, as the start command prints it. */
        fun state(): String = handset?.let {
            "--- handset: ${it.model} · USB debugging " + when (it.allowed) { true -> "allowed"; false -> "refused"; null -> "not asked" } +
                " · packages ${it.packages} · device owner ${it.deviceOwner ?: "none"} · enrolment ${it.enrolment ?: "none"}"
        } ?: "--- handset: none attached"

        private fun manager() = RuntimeEnvironment.getApplication().getSystemService(UsbManager::class.java)
    }
}
