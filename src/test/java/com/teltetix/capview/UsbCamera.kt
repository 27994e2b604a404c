package com.teltetix.capview

import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Attaches a USB video-class device to UsbManager, as the system lists it when it is plugged in. */
fun attachUsbCamera(name: String = "/dev/bus/usb/001/002"): UsbDevice {
    val device = UsbDevice.Builder(name, 0x1d6b, 0x0102, 14, 0, 0, "Test", "USB Camera", "1.0",
        arrayOf(), null, false, false, false, false, true).build(IUsbSerialReader.Default())
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(device, true)
    return device
}
