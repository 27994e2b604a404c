/*
 * Opens the first device in the UsbManager's list at 1920x1080 when the view is made, and keeps
 * it. It also serves as the settings dialog's SettingDialog.CameraListener: the dialog reads the
 * camera through getCamera and reports picks through onPreviewChanged. That method reopens the
 * camera with the new mode and stores the fps for its device. With no device attached, mCamera
 * stays null, getCamera returns null and onPreviewChanged does nothing.
 */
package com.teltetix.capview.view

import android.content.Context
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.teltetix.capview.R
import com.jiangdg.ausbc.MultiCameraClient
import com.jiangdg.ausbc.camera.bean.CameraRequest
import com.jiangdg.ausbc.camera.bean.PreviewSize
import utils.PreferenceUtils

/**
 * Main screen: the preview of the first attached USB camera and the settings button. It is
 * created anew when the activity navigates to it again, and so picks up a newly attached camera.
 */
class MainFragment : Fragment(R.layout.fragment_main), SettingDialog.CameraListener {
    /**
     * Assigned only in onViewCreated, so a camera attached later is seen only by a new fragment.
     */
    private var mCamera: MultiCameraClient.ICamera? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val usbManager = requireContext().getSystemService(Context.USB_SERVICE) as UsbManager
        // deviceList is a map keyed by device name, so with several devices the map's order picks
        // the one used.
        mCamera = usbManager.deviceList.values.firstOrNull()?.let { device ->
            MultiCameraClient.ICamera(device).apply { openCamera(CameraRequest(1920, 1080)) }
        }
        view.findViewById<View>(R.id.btn_settings).setOnClickListener {
            // A new dialog on each tap, with this fragment as its listener.
            SettingDialog(requireActivity()).apply {
                setListener(this@MainFragment)
                show()
            }
        }
    }

    override fun getCamera(): MultiCameraClient.ICamera? = mCamera

    /** Reopens the camera with the picked size and format (type 16 is H264), and saves fps for it. */
    override fun onPreviewChanged(size: PreviewSize, fps: Int) {
        mCamera?.apply {
            // For example, PreviewSize(1280, 720, 16) gives CameraRequest(1280, 720, FORMAT_H264),
            // while any other type, such as 0, gives MJPEG.
            val format = if (size.type == 16) CameraRequest.PreviewFormat.FORMAT_H264 else CameraRequest.PreviewFormat.FORMAT_MJPEG
            openCamera(CameraRequest(size.width, size.height, format))
            // device is mCamera's UsbDevice. The fps goes only to preferences, not into the
            // request.
            PreferenceUtils.setFps(requireContext(), device, fps)
        }
    }
}
