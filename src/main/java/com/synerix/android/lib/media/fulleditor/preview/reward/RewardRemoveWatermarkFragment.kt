package com.synerix.android.lib.media.fulleditor.preview.reward

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.synerix.android.recorder.base.ad.RewardAdAgent
import com.synerix.android.recorder.base.app.AppPrefs
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * Offers a user without VIP to watch a reward ad for one export without the watermark. The
 * reward adds one to the count that AppPrefs.hasRewardRemoveWatermark reads and that an export
 * without the watermark uses up; the editor reads it again when it resumes after the ad.
 */
class RewardRemoveWatermarkFragment : DialogFragment(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_reward_remove_watermark, container, false)
        view.findViewById<View>(R.id.watchAdButton)?.setOnClickListener(this)
        view.findViewById<View>(R.id.cancelButton)?.setOnClickListener(this)
        return view
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.watchAdButton) {
            RewardAdAgent.show(requireActivity()) {
                val times = AppPrefs.getAppPrefs().getInt(KEY_REWARD_TIMES, 0)
                AppPrefs.putInt(KEY_REWARD_TIMES, times + 1)
            }
        }
        dismissAllowingStateLoss()
    }

    companion object {
        private const val KEY_REWARD_TIMES = "reward_remove_watermark_times"
    }
}
