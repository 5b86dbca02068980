package com.synerix.android.screen.recorder.ui.main

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.synerix.android.recorder.base.BaseActivity
import com.bumptech.glide.Glide
import databinding.ActivityFamilyBinding
import res.AppDrawables
import res.AppLayouts
import res.AppStrings

class FamilyActivity : BaseActivity() {
    lateinit var dataBinding: ActivityFamilyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be created before any of its views, including the toolbar, are used
        // below.
        dataBinding = DataBindingUtil.setContentView(this, AppLayouts.activity_famliy)
        setSupportActionBar(dataBinding.toolbar)
        setupToolbar()
        setupContent()
    }

    private fun setupContent() {
        val itemEditor = dataBinding.itemEditor
        val des = getString(AppStrings.family_editor_des)
        val iconRes = AppDrawables.family_icon_editor
        val bannerRes = AppDrawables.family_banner_editor
        val openAction = { clickToApp() }
        itemEditor.textName.text = "Vidma - Video Editor"
        itemEditor.textDes.text = des
        itemEditor.imageIcon.setImageResource(iconRes)
        // Glide.with(this) ties the banner load to this activity's lifecycle, so the request stops
        // when the activity is destroyed.
        Glide.with(this).load(bannerRes).into(itemEditor.imageBanner)
        // Clicks go through clickToApp via openAction.
        itemEditor.buttonOpen.setOnClickListener { openAction() }
    }
}
