// Stand-in for the UVC driver's camera class: only the default frame rate that this app reads.
package com.jiangdg.uvc

object UVCCamera {
    const val DEFAULT_PREVIEW_MAX_FPS = 30
}
