// Stand-in for the USB camera library's preview mode: size and frame type (16: H264), equal by value.
package com.jiangdg.ausbc.camera.bean

data class PreviewSize(val width: Int, val height: Int, val type: Int = 0)
