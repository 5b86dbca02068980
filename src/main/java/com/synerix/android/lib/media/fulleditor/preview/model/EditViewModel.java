/*
 * ViewModel holding editor state: the shared main model, a max duration starting at 1000, bindable
 * info text and a fixed rotation of 90.
 */
package com.synerix.android.lib.media.fulleditor.preview.model;

import androidx.databinding.ObservableField;
import androidx.lifecycle.ViewModel;

public final class EditViewModel extends ViewModel {
    public EditMainModel editMainModel;
    public int maxDuration = 1000;
    public final ObservableField<String> infoText = new ObservableField();
    public final int defaultRotation = 90;
}
