// Stand-in for the USB camera library's client and a camera device. It opens no hardware and has no
// frames: a camera reports a fixed list of preview modes and keeps the request it was opened with.
package com.jiangdg.ausbc

import android.hardware.usb.UsbDevice
import com.jiangdg.ausbc.camera.bean.CameraRequest
import com.jiangdg.ausbc.camera.bean.PreviewSize

class MultiCameraClient {
    class ICamera(val device: UsbDevice) {
        private var request: CameraRequest? = null

        /** Opens the camera, or reopens it with another size or format. */
        fun openCamera(request: CameraRequest) {
            this.request = request
        }

        fun getCameraRequest(): CameraRequest? = request

        fun getAllPreviewSizes(): List<PreviewSize> =
            listOf(PreviewSize(1920, 1080), PreviewSize(1280, 720), PreviewSize(1920, 1080, 16), PreviewSize(1280, 720, 16))
    }
}
