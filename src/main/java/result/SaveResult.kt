package result

import com.synerix.android.lib.recorder.core.FinishState
import com.synerix.android.recorder.base.app.RecorderBean

/** What a recording saved: its files, whether any was saved, and how the recording ended. */
class SaveResult(val beans: ArrayList<RecorderBean>, val success: Boolean, val stopReason: FinishState)
