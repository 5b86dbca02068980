/*
 * Binds a scrollable layout of 24 views (the root ScrollView plus 23 found by id) to
 * FloatingWindowBinding, without any data variables. The public constructor maps the view tree
 * into a 24-slot array. The private one hands nine of those views to the superclass, tags the root
 * with this binding and calls invalidateAll. Rebinding only clears the pending flag, so this class
 * never writes to any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.recorder.base.widget.Chronometer;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class FloatingWindowSettingsBindingImpl extends FloatingWindowBinding  {

    public long dirtyFlags = -1;

    @Nullable
    public static final SparseIntArray viewIdMap;

    static {
        // Each id gets a distinct slot from 1 to 23, and slot 0 is reserved for the root. Adding a
        // view means adding an entry here, raising the array size passed to mapBindings and
        // reading the new slot in the private constructor.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.flTransparency, 1);
        viewIdMap.put(R.id.ivStartArch, 2);
        viewIdMap.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.ivEndArch, 3);
        viewIdMap.put(R.id.ivTransparency, 4);
        viewIdMap.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.ibtFwChronometer, 5);
        viewIdMap.put(R.id.ibtFwMinimize, 6);
        viewIdMap.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.lL_float_hide, 7);
        viewIdMap.put(R.id.hide_floating_window_sw, 8);
        viewIdMap.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.lL_float_minimize, 9);
        viewIdMap.put(R.id.floating_window_minimize_sw, 10);
        viewIdMap.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.rlFBMode, 11);
        viewIdMap.put(R.id.tvFBModeTitle, 12);
        viewIdMap.put(R.id.ivOfficialMode, 13);
        viewIdMap.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.ivCustomMode, 14);
        viewIdMap.put(R.id.ivCustomVip, 15);
        viewIdMap.put(R.id.rlTransparency, 16);
        viewIdMap.put(R.id.tvTransparency, 17);
        viewIdMap.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.lLTransparencySeek, 18);
        viewIdMap.put(R.id.sbTransparency, 19);
        viewIdMap.put(R.id.rlSize, 20);
        viewIdMap.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.tvSize, 21);
        viewIdMap.put(R.id.lLSizeSeek, 22);
        viewIdMap.put(R.id.sbSize, 23);
    }

    public FloatingWindowSettingsBindingImpl(@NonNull View rootView,
            @Nullable androidx.databinding.DataBindingComponent aComponent) {
        // 24 is the root plus the 23 mapped ids; a slot number at or above this size would not fit
        // in the array.
        this(rootView, aComponent, ViewDataBinding.mapBindings(aComponent, rootView, 24, null, viewIdMap));
    }

    private FloatingWindowSettingsBindingImpl(View rootView, androidx.databinding.DataBindingComponent aComponent,
            Object[] bindings) {
        // The superclass receives these nine views in its own parameter order, not in slot order:
        // slots 10 and 8 (switches), then 5 (chronometer), then 6, 14, 15 and 13 (images), then 23
        // and 19 (seek bars).
        super(aComponent, rootView,
                (SwitchCompat) bindings[10],
                (SwitchCompat) bindings[8],
                (Chronometer) bindings[5],
                (ImageView) bindings[6],
                (ImageView) bindings[14],
                (ImageView) bindings[15],
                (ImageView) bindings[13],
                (AppCompatSeekBar) bindings[23],
                (AppCompatSeekBar) bindings[19]);

        RelativeLayout rlFlTransparency = (RelativeLayout) bindings[1];
        ImageView ivStartArch = (ImageView) bindings[2];
        ImageView ivEndArch = (ImageView) bindings[3];
        ImageView ivTransparency = (ImageView) bindings[4];
        LinearLayout lLHide = (LinearLayout) bindings[7];
        LinearLayout lLMinimize = (LinearLayout) bindings[9];
        LinearLayout lLSize = (LinearLayout) bindings[22];
        LinearLayout lLSeekBars = (LinearLayout) bindings[18];
        RelativeLayout rlFBMode = (RelativeLayout) bindings[11];
        RelativeLayout rlSize = (RelativeLayout) bindings[20];
        RelativeLayout rlTransparency = (RelativeLayout) bindings[16];
        TextView tvFBModeTitle = (TextView) bindings[12];
        TextView tvSize = (TextView) bindings[21];
        TextView tvTransparency = (TextView) bindings[17];

        ((ScrollView) bindings[0]).setTag(null);

        // This keyed tag lets the binding be fetched from the root; the plain tag cleared just
        // above is stored separately.
        rootView.setTag(R.id.dataBinding, this);
        // Runs last, so every field is assigned before the first rebind is scheduled.
        invalidateAll();
    }

    @Override
    public final boolean setVariable(int aAction, @Nullable Object aOther) {
        // No variable ids are handled; any id is accepted and its value ignored.
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Only bit 1 is used; hasPendingBindings() reports pending work until executeBindings() clears it.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, since invalidateAll sets the
            // flag to 1.
            return dirtyFlags != 0L;
        }
    }

    @Override
    public final boolean onFieldChange(int aComponent, int aFlags, Object aBroadcastTarget) {
        // There are no observable fields, so this never requests a rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // After this, hasPendingBindings() returns false until invalidateAll runs again.
            dirtyFlags = 0L;
        }
    }
}
