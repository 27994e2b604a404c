// Stand-in for the USB camera library's open request: the preview size and format asked for.
package com.jiangdg.ausbc.camera.bean

data class CameraRequest(
    val previewWidth: Int,
    val previewHeight: Int,
    val selectedFormat: PreviewFormat = PreviewFormat.FORMAT_MJPEG,
) {
    enum class PreviewFormat { FORMAT_MJPEG, FORMAT_H264 }
}
