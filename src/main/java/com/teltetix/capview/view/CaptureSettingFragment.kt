/*
 * Settings page for the camera preview. It keeps an applied resolution and fps pair alongside a
 * selected pair that the two pick-lists edit. initView seeds both pairs from the camera's current
 * request and the fps saved for its device, so an untouched page compares equal. applySettings,
 * called by SettingDialog on dismiss, passes the selected pair to the listener only when it
 * differs. setListener must run before the view is created, because initView and the resolution
 * click read the lateinit listener.
 */
package com.teltetix.capview.view

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.teltetix.capview.R
import com.jiangdg.ausbc.MultiCameraClient
import com.jiangdg.ausbc.camera.bean.CameraRequest
import com.jiangdg.ausbc.camera.bean.PreviewSize
import com.jiangdg.uvc.UVCCamera
import databinding.FragmentCaptureSettingBinding
import settings.SettingsPage
import utils.PreferenceUtils

class CaptureSettingFragment : Fragment(), SettingsPage {
    private lateinit var mViewBinding: FragmentCaptureSettingBinding
    private lateinit var mListener: SettingDialog.CameraListener
    /**
     * The dialog rows are listed in this order, so row index i picks fpsOptions[i]; for example,
     * row 1 gives 30.
     */
    private var fpsOptions = arrayOf(60, 30)
    /**
     * Applied values; they keep these defaults when the listener has no camera.
     */
    private var previewSize = PreviewSize(1920, 1080)
    private var previewFps = UVCCamera.DEFAULT_PREVIEW_MAX_FPS
    /**
     * Pending picks from the dialogs, copied into the applied pair only by applySettings.
     */
    private var selectedPreviewSize = PreviewSize(1920, 1080)
    private var selectedFps = UVCCamera.DEFAULT_PREVIEW_MAX_FPS
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mViewBinding = FragmentCaptureSettingBinding.inflate(inflater, container, false)
        return mViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun onResolutionClick(view: View) {
        // With no camera there is no size list, so the click does nothing.
        mListener.getCamera()?.apply {
            showResolutionDialog(this)
        }
    }

    private fun onFpsClick(view: View) {
       showFpsDialog()
    }

    private fun showFpsDialog() {
        val dialogBuilder = AlertDialog.Builder(requireActivity(), R.style.DialogStyle)
        dialogBuilder.setItems(fpsOptions.map { it.toString() }.toTypedArray()) { di, i -> onFpsSelected(di, i) }
        val dialog = dialogBuilder.create()
        dialog.show()
    }

    private fun onFpsSelected(
        di: DialogInterface,
        i: Int
    ) {
        selectedFps = fpsOptions[i]
        mViewBinding.tvFps.setText("${selectedFps}")
    }

    private fun showResolutionDialog(camera: MultiCameraClient.ICamera) {
        // Labels are built in list order, so dialog row i matches previewSizeList[i]; a 1920x1080
        // entry with type 16 shows as "1920x1080@H264", and any other type shows as MJPEG.
        val previewSizeList = camera.getAllPreviewSizes()
        val previewSizeStrList = previewSizeList.map {
            "${it.width}x${it.height}@${if(it.type == 16) "H264" else "MJPEG"}"
        }.toTypedArray()
        // 从preview size list中选一个preview size

        // create a alertdialog with list
        val dialogBuilder = AlertDialog.Builder(requireActivity(), R.style.DialogStyle)
        dialogBuilder.setItems(
            previewSizeStrList,
        ) { di, i -> onResolutionSelected(previewSizeList, di, i) }
        val dialog = dialogBuilder.create()
        dialog.show()
    }

    private fun onResolutionSelected(
        previewSizeList: List<PreviewSize>,
        di: DialogInterface,
        i: Int
    ) {
        selectedPreviewSize = previewSizeList[i]
        // Only the label and the pending size change here; the camera is untouched until the
        // dialog closes.
        mViewBinding.tvResolution.setText("${selectedPreviewSize.width}x${selectedPreviewSize.height}@${if(selectedPreviewSize.type == 16) "H264" else "MJPEG"}")
    }


    override fun applySettings() {
        Log.d("CaptureSettingFragment", "update resoulution ${previewSize} ${previewFps} update resoulution ${selectedPreviewSize} ${selectedFps}")
        // Example: a saved fps of 30 with the size untouched and 30 picked again compares equal,
        // so the method returns without calling the listener.
        if (previewSize == selectedPreviewSize && previewFps == selectedFps) {
            Log.d("CaptureSettingFragment", "no change")
            return
        }
        previewSize = selectedPreviewSize
        previewFps = selectedFps

        // Size and fps are sent together even when only one of them changed.
        mListener.onPreviewChanged(previewSize, previewFps)
    }

    fun setListener(listener: SettingDialog.CameraListener) {
        this.mListener = listener
    }

    private fun initView() {
        mViewBinding.layoutResolution.setOnClickListener { onResolutionClick(it) }
        mListener.getCamera()?.apply {
            // The fps comes from preferences for this device, while the size comes from the
            // camera's live request.
            val savedFps = PreferenceUtils.getFps(requireContext(), this.device)
            // Both fps take the saved value, so closing without a pick changes nothing.
            previewFps = savedFps
            selectedFps = savedFps
            mViewBinding.tvFps.setText("${selectedFps}")
            val request = this.getCameraRequest()
            // A null request leaves both sizes at 1920x1080 and the resolution label as laid out.
            request?.apply {
                previewSize = PreviewSize(request.previewWidth, request.previewHeight)
                selectedPreviewSize = PreviewSize(request.previewWidth, request.previewHeight)
                val formatStr = if(request.selectedFormat == CameraRequest.PreviewFormat.FORMAT_H264) "H264" else "MJPEG"
                mViewBinding.tvResolution.setText("${request.previewWidth}x${request.previewHeight}@${formatStr}")
            }

        }
        mViewBinding.layoutFps.setOnClickListener { onFpsClick(it) }
    }
}
