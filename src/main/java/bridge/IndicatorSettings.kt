package bridge

import com.synerix.android.recorder.base.LatestDataMgr

/** The floating button's new-media indicator: on while there is new media to look at. */
class IndicatorSettings {

    fun isEnabled(): Boolean = (LatestDataMgr.totalCount.value ?: 0) > 0

    object Holder {
        val instance = IndicatorSettings()
    }
}
