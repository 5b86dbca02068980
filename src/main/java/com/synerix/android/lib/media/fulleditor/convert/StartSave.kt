package com.synerix.android.lib.media.fulleditor.convert

import android.content.Intent
import com.synerix.android.lib.media.fulleditor.save.bean.SaveParams
import com.synerix.android.lib.media.fulleditor.save.ui.SaveActivity

/** Hands the save screen the conversion's params and closes the convert screen. */
fun ConvertActivityExo.startSave(params: SaveParams) {
    startActivity(Intent(this, SaveActivity::class.java).putExtra("save_media_params", params))
    finish()
}
