/*
 * Helpers the Robolectric tests share: they fake a plugged-in camera, launch MainActivity with an
 * intent, move the main looper forward in time, and find the nav host, the current screen and the
 * main fragment. The looper runs posted work only when advanced, so tests call waitFor after
 * anything that posts, with 0 for tasks already due.
 */
package com.teltetix.capview

import android.content.Intent
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Looper
import android.os.Parcelable
import androidx.navigation.fragment.NavHostFragment
import com.teltetix.capview.view.MainFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import utils.PreferenceUtils
import java.time.Duration

/** The host's part, shared by the tests and the start: a USB camera plugged in. */
fun attachUsbCamera(name: String = "/dev/bus/usb/001/002"): UsbDevice {
    val device = UsbDevice.Builder(name, 0x1d6b, 0x0102, 14, 0, 0, "Test", "USB Camera", "1.0",
        arrayOf(), null, false, false, false, false, true).build(IUsbSerialReader.Default())
    // true grants the app permission for the device. The entry is keyed by name, so adding the
    // same name again updates it rather than listing a second camera.
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(device, true)
    return device
}

/** Starts MainActivity as the system does, with a UsbDevice in "device" on USB_DEVICE_ATTACHED. */
fun launch(extra: Parcelable? = null): ActivityController<MainActivity> =
    Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("device", extra)).setup()

fun waitOneSecond() = waitFor(1000)

/**
 * idleFor moves the looper's clock ahead by millis and runs every task due by then.
 */
fun waitFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun MainActivity.host() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

/**
 * The primary navigation fragment is the current destination's, so the cast throws unless the main
 * screen is showing.
 */
fun MainActivity.mainFragment() = host().childFragmentManager.primaryNavigationFragment as MainFragment

/**
 * null before the graph has a destination.
 */
fun MainActivity.screen() = host().navController.currentDestination?.id

/** Privacy agreed and guide shown, as on any start after the first. */
fun agreeAndSkipGuide() = RuntimeEnvironment.getApplication().let {
    PreferenceUtils.setPrivacyAgreed(it)
    PreferenceUtils.setGuideShown(it)
}
