/*
 * Converts seek bar progress into a playback speed, remembers the last speed, and publishes it as
 * text such as "1.5x" through LiveData.
 */
package com.synerix.android.lib.media.fulleditor.preview.model;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

public final class PlaybackSpeedViewModel extends ViewModel {
    public EditMainModel editMainModel;
    public float speed = 1.0f;
    public final float speedStep = 0.01f;
    public final MutableLiveData<String> speedText = new MutableLiveData();

    // Speed is progress * step + 0.5, truncated to one decimal place; keeps the last speed when progress is null.
    public float updateSpeed(Integer num) {
        Float n;
        if (num != null) {
            n = ((float) num.intValue()) * this.speedStep;
        } else {
            n = null;
        }
        if (n != null) {
            n = n.floatValue() + 0.5f;
        } else {
            n = this.speed;
        }
        // Multiplying by 10 and casting to int truncates rather than rounds. For example, progress
        // 100 gives 1.0 + 0.5 = 1.5, which becomes 15 and then 1.5, while progress 57 gives about
        // 1.07, which becomes 10 and then 1.0. Progress 0 yields 0.5.
        this.speed = ((float) ((int) (n * ((float) 10)))) / 10.0f;
        // LiveData.setValue must be called on the main thread, so updateSpeed must be as well.
        this.speedText.setValue(this.speed + "x");
        return this.speed;
    }
}
