/*
 * Binding for the settings screen that has no variables. The public constructor maps 11 slots with
 * the id table: the LinearLayout root at 0 and ten ids at 1 to 10. The private constructor hands
 * nine of them to SettingsBaseBinding, casts the NestedScrollView, clears the root's tag and
 * starts a rebind. As in the other variable-free bindings here, the dirty flags only track a
 * pending rebind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.screen.recorder.ui.view.banner.BannerViewPager;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class SettingsBinding2 extends SettingsBaseBinding {
    @Nullable
    public static final SparseIntArray sSettingsIds;

    static {
        // The slots here are numbered by their place in the table. Slot 0 has no entry because it
        // is the root.
        sSettingsIds = new SparseIntArray();
        sSettingsIds.put(R.id.nest_sv, 1);
        sSettingsIds.put(R.id.banner, 2);
        sSettingsIds.put(R.id.lLIndicator, 3);
        sSettingsIds.put(R.id.ivVip, 4);
        sSettingsIds.put(R.id.ivBugHunter, 5);
        sSettingsIds.put(R.id.settings_top_frame, 6);
        sSettingsIds.put(R.id.house_ad_container, 7);
        sSettingsIds.put(R.id.tipTextView, 8);
        sSettingsIds.put(R.id.settings_container, 9);
        sSettingsIds.put(R.id.banner_container, 10);
    }

    public long dirtyFlags = -1;

    public SettingsBinding2(@NonNull View view, @Nullable DataBindingComponent c) {
        // 11 slots: the root plus the ten ids in the table.
        this(view, c, ViewDataBinding.mapBindings(c, view, 11, null, sSettingsIds));
    }

    private SettingsBinding2(View view, DataBindingComponent c, Object[] bindings) {
        // Each slot is cast to the type its parameter expects. If a view in the layout has a
        // different type, construction fails with a ClassCastException.
        super(c, view,
                (BannerViewPager) bindings[2],
                (FrameLayout) bindings[10],
                (FrameLayout) bindings[7],
                (ImageView) bindings[5],
                (ImageView) bindings[4],
                (LinearLayout) bindings[3],
                (FrameLayout) bindings[9],
                (FrameLayout) bindings[6],
                (TextView) bindings[8]);
        // views without a field of their own are still cast to their declared types
        NestedScrollView nestScrollView = (NestedScrollView) bindings[1];
        ((LinearLayout) bindings[0]).setTag(null);
        // The binding is registered on the root under R.id.dataBinding before the first rebind is
        // requested.
        view.setTag(R.id.dataBinding, this);
        // This replaces the -1 from the field initializer with flag 0x1.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // This returns true from invalidateAll until executeBindings runs.
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int lazy, Object object) {
        return false;
    }

    @Override
    public final boolean setVariable(int aVariableId, @Nullable Object object) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public final void executeBindings() {
        // There is nothing to bind, so clearing the flags is all this does.
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }
}
