/*
 * Lists every SocialBean entry as a row with an icon, a title and a subtitle for the follow-us
 * dialog. Row positions match the enum declaration order, and SettingsDialogClickListener relies
 * on this when it maps a tapped index back to an entry.
 */
package com.synerix.android.screen.recorder.ui.settings

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class SocialAdapter(fragment: SettingsFragment) : BaseAdapter() {

    /**
     * requireContext throws if the fragment is not attached, so the adapter must be built while
     * the fragment is attached.
     */
    private val inflater = LayoutInflater.from(fragment.requireContext())

    override fun getCount() = SocialBean.values().size

    override fun getItem(i: Int): Any {
        return SocialBean.values()[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    @SuppressLint("ViewHolder")
    override fun getView(i: Int, v: View?, viewGroup: ViewGroup?): View {
        // Each call inflates a fresh row and ignores the recycled view, which is why the
        // ViewHolder lint warning is suppressed.
        val v: View = inflater.inflate(R.layout.social_dialog_item, viewGroup, false)
        val socialBean = SocialBean.values()[i]
        v.requireViewById<ImageView>(R.id.ivSocialIcon).setImageResource(socialBean.iconRes)
        v.requireViewById<TextView>(R.id.tvSocialTitle).text = socialBean.title
        v.requireViewById<TextView>(R.id.tvSocialSubtitle).text = socialBean.subtitle
        return v
    }
}
