/*
 * Drives the contextual action bar for MainActivity. It inflates the remove menu and turns delete
 * and select-all taps into one-shot events on the activity's view model. On teardown it clears the
 * activity's action mode reference and switches the activity back to normal edit mode.
 */
package com.synerix.android.screen.recorder.ui.main

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import event.EventValue
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class ActionModeCallback(private val activity: MainActivity) : ActionMode.Callback {

    override fun onCreateActionMode(
        mode: ActionMode?,
        menu: Menu
    ): Boolean {
        activity.menuInflater.inflate(R.menu.main_remove, menu)
        return true
    }

    override fun onPrepareActionMode(
        mode: ActionMode?,
        menu: Menu?
    ): Boolean {
        return true
    }

    override fun onActionItemClicked(
        mode: ActionMode?,
        item: MenuItem?
    ): Boolean {
        return item?.let {
            when (item.itemId) {
                R.id.action_delete -> {
                    val editMode = activity.viewModel.editMode.value
                    if (editMode != null) {
                        activity.viewModel.editModeEvent.setValue(EventValue(editMode))
                    }
                    // After delete, the action mode is finished only on the first pager page; on
                    // other pages it stays open.
                    if (activity.dataBinding.viewPager.currentItem == 0) {
                        mode?.finish()
                    }
                    true
                }
                R.id.action_select_all -> {
                    // Sends the inverse of the item's checked state, so a tap on an unchecked item
                    // asks to select all.
                    activity.viewModel.selectAllEvent.setValue(EventValue(!item.isChecked))
                    true
                }
                else -> {
                    false
                }
            }
        } ?: false
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        activity.actionMode = null
        activity.switchEditMode(EditMode.Normal)
    }
}
