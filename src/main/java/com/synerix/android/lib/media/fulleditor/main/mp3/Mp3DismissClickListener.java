/*
 * Dialog button handler that dismisses the dialog whatever the type value. The type fixed at
 * construction picks a switch branch, and only the default branch checks the dialog for null
 * first.
 */
package com.synerix.android.lib.media.fulleditor.main.mp3;

import android.content.DialogInterface;

import com.synerix.android.screen.recorder.ui.settings.SettingsFragment;
import com.synerix.android.screen.recorder.ui.settings.VideoSettingActivity;

public final class Mp3DismissClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0, 1 and 2 have their own cases; any other value goes
     * to default.
     */
    public final int type;

    public Mp3DismissClickListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                int requestCode = Mp3TabFragment.REQUEST_CODE;
                dialogInterface.dismiss();
                return;
            case 1:
                String tag = SettingsFragment.TAG;
                dialogInterface.dismiss();
                return;
            case 2:
                dialogInterface.dismiss();
                return;
            default:
                int settingRequestCode = VideoSettingActivity.REQUEST_CODE;
                // Only this branch guards against a null dialog. Cases 0 to 2 call dismiss
                // directly.
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                return;
        }
    }
}
