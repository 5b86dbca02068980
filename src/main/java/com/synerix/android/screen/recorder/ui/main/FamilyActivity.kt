/*
 * Shows a single promoted-app card: the activity binds its layout, sets the bound toolbar as the
 * action bar, then fills the included item with a fixed name, a string-resource description, an
 * icon and a Glide-loaded banner, and makes the install button open a store listing through
 * AppUtil.
 */
package com.synerix.android.screen.recorder.ui.main

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.synerix.android.recorder.base.BaseActivity
import com.bumptech.glide.Glide
import app.binding.ToolbarIncludeBinding as ActivityFamilyBinding
import com.synerix.android.recorder.base.AppUtil
import res.R.drawable as AppDrawables
import res.R.layout as AppLayouts
import res.R.string as AppStrings

class FamilyActivity : BaseActivity() {
    lateinit var dataBinding: ActivityFamilyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be assigned here before setupContent runs, since it reads the lateinit
        // field, which throws if read unset.
        dataBinding = DataBindingUtil.setContentView(this, AppLayouts.activity_famliy)
        setSupportActionBar(dataBinding.toolbar)
        setupToolbar()
        setupContent()
    }

    private fun setupContent() {
        val itemEditor = dataBinding.includedLayout
        val des = getString(AppStrings.family_editor_des)
        val iconRes = AppDrawables.family_icon_editor
        val bannerRes = AppDrawables.family_banner_editor
        val openAction = { clickToApp() }
        itemEditor.tvName.text = "Vidma - Video Editor"
        itemEditor.tvDes.text = des
        itemEditor.ivIcon.setImageResource(iconRes)
        // Glide.with(this) ties the banner request to this activity's lifecycle.
        Glide.with(this).load(bannerRes).into(itemEditor.ivPic)
        itemEditor.tvInstall.setOnClickListener { openAction() }
    }

    /** Opens the store listing that AppUtil holds. */
    private fun clickToApp() {
        AppUtil.openStoreListing(this)
    }
}
