/*
 * Robolectric tests of MainActivity's start-up: window and wake lock, the privacy dialog, the
 * timing from splash to guide to main, USB device intents and runtime permissions. Each test
 * launches through launch and steps time with waitFor, because navigation posted on the main
 * looper runs only when time is advanced. Tests that write no preferences expect the privacy
 * dialog first.
 */
package com.teltetix.capview

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.InsetsController
import android.view.WindowInsets
import android.widget.TextView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowToast
import utils.PreferenceUtils

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun launchIsImmersiveShowsTheStartDestinationAndHoldsTheScreenOn() {
        val controller = launch()
        val window = controller.get().window
        // 0xFF000000 is opaque black in ARGB; toInt turns the Long literal into an Int color.
        assertEquals(0xFF000000.toInt(), window.statusBarColor)
        assertEquals(0xFF000000.toInt(), window.navigationBarColor)
        val visible = (window.insetsController as InsetsController).requestedVisibleTypes
        // Masking out both bar types must leave 0, that is, neither bar is requested visible.
        assertEquals(0, visible and (WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()))
        assertEquals(R.id.splashFragment, controller.get().screen())
        // The screen wake lock is held while the activity is resumed and is freed by pause and
        // stop.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        controller.pause().stop()
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
    }

    @Test
    fun privacyAgreeRecordsConsentAndGoesOnAfterOneSecond() {
        val activity = launch().get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Back and outside touches cannot dismiss the consent dialog.
        assertFalse(shadowOf(dialog).isCancelable)
        // LinkMovementMethod makes links in the message tappable.
        assertTrue(dialog.findViewById<TextView>(android.R.id.message).movementMethod is LinkMovementMethod)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // 900 ms after agreeing, the splash still shows; one more second, 1900 ms in all, reaches
        // the guide, so the step comes between those times.
        waitFor(900)
        assertFalse(PreferenceUtils.shouldShowPrivacy(app))
        assertEquals(R.id.splashFragment, activity.screen())
        waitOneSecond()
        assertEquals(R.id.guideFragment, activity.screen())
    }

    @Test
    fun privacyDisagreeFinishes() {
        val activity = launch().get()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Runs any work the click posted before checking that the activity is finishing.
        waitFor(0)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun guideShowsOnceThenTheMainScreen() {
        PreferenceUtils.setPrivacyAgreed(app)
        val first = launch().get()
        // With consent already stored, no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog())
        waitOneSecond()
        assertEquals(R.id.guideFragment, first.screen())
        first.findViewById<TextView>(R.id.btn_start).performClick()
        assertEquals(R.id.mainFragment, first.screen())
        // A second launch goes past the guide straight to the main screen.
        val second = launch().get()
        waitOneSecond()
        assertEquals(R.id.mainFragment, second.screen())
    }

    @Test
    fun navigatingOnTheMainScreenRecreatesItWithTheNewCamera() {
        agreeAndSkipGuide()
        val controller = launch()
        waitOneSecond()
        val before = controller.get().mainFragment()
        // No device is attached yet, so this fragment has no camera.
        assertNull(before.getCamera())
        // newIntent hands the device to the running activity, which first asks for permissions.
        controller.newIntent(Intent().putExtra("device", attachUsbCamera()))
        assertNotNull(shadowOf(controller.get()).lastRequestedPermission)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The grant is reported by hand, with request code 0, as the system would do after its
        // dialog.
        controller.get().onRequestPermissionsResult(0, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitOneSecond()
        val after = controller.get().mainFragment()
        // A different instance shows that the main screen was recreated, and so found the camera
        // attached since.
        assertNotSame(before, after)
        assertNotNull(after.getCamera())
    }

    @Test
    fun aUsbDeviceRequestsTheCameraPermissionsWithARationaleAfterADenial() {
        val request = shadowOf(launch(attachUsbCamera()).get()).lastRequestedPermission
        // Code 0 asks for camera, microphone and notifications in one request.
        assertEquals(0, request.requestCode)
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions)
        // A Bundle extra is Parcelable but not a UsbDevice, so nothing is requested and no toast
        // appears.
        assertNull(shadowOf(launch(Bundle()).get()).lastRequestedPermission)
        assertNull(ShadowToast.getLatestToast())
        // after an earlier denial, a rationale toast
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        launch(attachUsbCamera())
        // The rationale uses the same permission_hint string as the denial path.
        assertEquals(app.getString(R.string.permission_hint), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deniedPermissionsShowTheHintAndFinish() {
        // Codes 0 and 1 are handled alike, and an empty result counts as a denial.
        for (code in 0..1) {
            val activity = launch().get()
            // Empty arrays, as from an interrupted request, must still finish the activity with
            // the hint.
            activity.onRequestPermissionsResult(code, arrayOf(), intArrayOf())
            assertTrue(activity.isFinishing)
            assertEquals(app.getString(R.string.permission_hint), ShadowToast.getTextOfLatestToast())
        }
    }
}
