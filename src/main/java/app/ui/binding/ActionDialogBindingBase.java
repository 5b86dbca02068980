/*
 * Holds the four text views shared by the action-style dialog bindings: action, error message,
 * not-now and title. A subclass sets them once from its mapBindings slots. The static inflate
 * creates the binding through DataBindingUtil with no parent, so the caller must add the root view
 * itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public abstract class ActionDialogBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView actionTv;
    @NonNull
    public final TextView errorMsgTv;
    @NonNull
    public final TextView notNowTv;
    @NonNull
    public final TextView titleTv;

    public ActionDialogBindingBase(View root, TextView actionTv, TextView errorMsgTv, TextView notNowTv, TextView titleTv, Object bindingComponent) {
        super(root, 0, bindingComponent);
        this.actionTv = actionTv;
        this.errorMsgTv = errorMsgTv;
        this.notNowTv = notNowTv;
        this.titleTv = titleTv;
    }

    /** Inflates activity_recorder_error, the layout of this binding, unattached. */
    @NonNull
    public static ActionDialogBindingBase inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_recorder_error, null, false);
    }
}
