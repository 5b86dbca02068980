/*
 * A screen that shows a finished recording without entitlement. It locks the screen orientation,
 * sets up a toolbar whose up arrow closes the screen, and changes how the base class swaps out its
 * progress fragment so a CardAdFragment takes the extra layout slot.
 */
package com.synerix.android.lib.recorder.ui.glance;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class RecordGlanceActivity extends BaseRecordGlanceActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps the orientation the screen opened in. Configuration orientation 2 (landscape)
        // requests 6 (sensor landscape), and any other value requests 7 (sensor portrait), so the
        // device can still flip within that orientation.
        setRequestedOrientation(getResources().getConfiguration().orientation == 2 ? 6 : 7);
        setContentView(R.layout.activity_no_entitlement_video_glance);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // Shows the up arrow, and onOptionsItemSelected then treats a tap on it as a request
            // to close the screen.
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void removeProgressFragment(FragmentTransaction fragmentTransaction) {
        fragmentTransaction.remove(getProgressFragment());
        fragmentTransaction.replace(R.id.extraLayout, new CardAdFragment());
    }
}
