package com.synerix.android.recorder.base.app

/** State of the face camera, held by AppEvents.cameraStateEvent. */
enum class CAMERASTATE {
    IDLE,

    START,

    STOP
}

/** Pause or resume of the face camera, held by AppEvents.pauseResumeEvent. */
enum class CAMERA_PAUSE_RESUME_EVENT {
    IDLE,

    PAUSE,

    RESUME
}
