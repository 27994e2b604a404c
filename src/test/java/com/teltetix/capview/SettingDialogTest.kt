/*
 * Robolectric tests of the settings dialog opened from the main screen: its window and tab, the
 * capture page's resolution and fps rows, and how picks reach the stub camera and the saved fps.
 * The helpers act as a user would. mainScreen launches past consent and the guide and sets
 * activity, which openSettings needs. pick taps a row, then an item of the list dialog that row
 * opens. The stub camera's request changes only through openCamera, so reading getCameraRequest
 * shows whether a pick was applied.
 */
package com.teltetix.capview

import android.app.Dialog
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.tabs.TabLayout
import com.jiangdg.ausbc.camera.bean.CameraRequest
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import utils.PreferenceUtils

@RunWith(RobolectricTestRunner::class)
class SettingDialogTest {
    private lateinit var activity: MainActivity

    /** Starts the app past the privacy dialog and guide, on the main screen. */
    private fun mainScreen() = agreeAndSkipGuide().let {
        activity = launch().get()
        waitOneSecond()
        activity.mainFragment()
    }

    private fun openSettings(): Dialog {
        activity.findViewById<View>(R.id.btn_settings).performClick()
        waitFor(0)
        // No other dialog is open then, so the latest one is the settings dialog.
        return ShadowDialog.getLatestDialog()
    }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps a row of the capture page and picks item [index] of the list it opens. */
    private fun Dialog.pick(row: Int, index: Int) {
        findViewById<View>(row).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, index, 0)
        waitFor(0)
    }

    private fun Dialog.close() {
        // Dismissal, not a button, ends the dialog, and the camera is checked only after it.
        dismiss()
        waitFor(0)
    }

    @Test
    fun settingsButtonOpensAFullScreenDialogWithTheCaptureTab() {
        mainScreen()
        val dialog = openSettings()
        assertTrue(dialog.isShowing)
        // Both sides fill the window, unlike the base dialog's width ratio and wrapped height.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, dialog.window!!.attributes.width)
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, dialog.window!!.attributes.height)
        val tabs = dialog.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(1, tabs.tabCount)
        assertEquals("capture", tabs.getTabAt(0)!!.text)
        val decor = activity.window.decorView
        // Clearing the flags first proves that dismissing sets them again, rather than leaving
        // them as they were at launch.
        decor.systemUiVisibility = 0
        dialog.close()
        val hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        assertEquals(hidden, decor.systemUiVisibility and hidden)
    }

    @Test
    fun capturePicksReachTheCameraAndAreShownOnReopening() {
        attachUsbCamera()
        val camera = mainScreen().getCamera()!!
        var dialog = openSettings()
        assertEquals("1920x1080@MJPEG", dialog.text(R.id.tv_resolution))
        assertEquals("30", dialog.text(R.id.tv_fps))
        // In the stub's list the first type-16 entry is 1920x1080 at index 2, so the pick is
        // 1920x1080 in H264.
        dialog.pick(R.id.layout_resolution, camera.getAllPreviewSizes().indexOfFirst { it.type == 16 })
        // Item 0 of the fps list is 60, as the checks after reopening show.
        dialog.pick(R.id.layout_fps, 0)
        dialog.close()
        assertEquals(CameraRequest(1920, 1080, CameraRequest.PreviewFormat.FORMAT_H264), camera.getCameraRequest())
        dialog = openSettings()
        assertEquals("1920x1080@H264", dialog.text(R.id.tv_resolution))
        assertEquals("60", dialog.text(R.id.tv_fps))
        // A new activity reads 60 back from preferences, stored under this device's name.
        mainScreen() // a restart
        assertEquals("60", openSettings().text(R.id.tv_fps))
        // Another device name has no stored fps, so it gets the default of 30.
        assertEquals(30, PreferenceUtils.getFps(RuntimeEnvironment.getApplication(), attachUsbCamera("/dev/bus/usb/001/003")))
    }

    @Test
    fun anUntouchedPageReportsNoChange() {
        attachUsbCamera()
        val camera = mainScreen().getCamera()!!
        val request = camera.getCameraRequest()
        openSettings().close()
        // The same object, not merely an equal one: with nothing picked, the camera was not
        // reopened.
        assertSame(request, camera.getCameraRequest())
    }

    @Test
    fun withNoCameraTheRowsKeepTheirDefaultsAndResolutionOpensNothing() {
        mainScreen()
        val dialog = openSettings()
        dialog.findViewById<View>(R.id.layout_resolution).performClick()
        // With no camera, the click opens no list, and the settings dialog stays the latest.
        assertSame(dialog, ShadowDialog.getLatestDialog())
        assertEquals("1920x1080@MJPEG", dialog.text(R.id.tv_resolution))
        assertEquals("30", dialog.text(R.id.tv_fps))
    }
}
