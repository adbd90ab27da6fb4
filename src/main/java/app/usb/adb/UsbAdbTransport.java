/*
 * Bundles an open USB device connection with an interface, its in and out endpoints and a shared
 * AtomicInteger. Closing the object releases the interface and then closes the connection.
 */
package app.usb.adb;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.Closeable;

import kotlin.ResultKt;
import java.util.concurrent.atomic.AtomicInteger;

public final class UsbAdbTransport implements Closeable {
    public final UsbDeviceConnection connection;
    public final UsbInterface usbInterface;
    public final UsbEndpoint inEndpoint;
    public final UsbEndpoint outEndpoint;
    public final AtomicInteger channel;

    public UsbAdbTransport(UsbDeviceConnection connection, UsbInterface usbInterface, UsbEndpoint inEndpoint, UsbEndpoint outEndpoint, AtomicInteger channel) {
        this.connection = connection;
        this.usbInterface = usbInterface;
        this.inEndpoint = inEndpoint;
        this.outEndpoint = outEndpoint;
        this.channel = channel;
    }

    @Override
    public final void close() {
        UsbDeviceConnection conn = this.connection;
        // The interface is released while the connection is still open, then the connection is
        // closed. Each step has its own try, so a throw in the first does not skip the second.
        try {
            conn.releaseInterface(this.usbInterface);
        } catch (Throwable t) {
            // The Throwable is wrapped by Kotlin's ResultKt.createFailure and the result is
            // discarded, so close never throws these errors.
            ResultKt.createFailure(t);
        }
        try {
            conn.close();
        } catch (Throwable t) {
            ResultKt.createFailure(t);
        }
    }
}
