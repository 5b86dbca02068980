/*
 * Data binding for the main screen's bottom bar. It maps the layout's views once, links two
 * included item layouts (TextPairBinding) and a try button, and records pending work as bits in
 * dirtyFlags. invalidateAll sets the full-rebind bit 8 and schedules a rebind; executeBindings
 * then installs the click listeners and fills both items' titles and subtitles, and flushes the
 * included bindings on every pass. The two ClickListener objects are built with this handler and
 * positions 2 and 1, which onClick switches on to post a guide event to the MainViewModel set
 * through setVariable. Every read and write of dirtyFlags happens under the object's lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.screen.recorder.ui.main.MainViewModel;

import kotlin.Pair;

import callback.ClickListener;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class MainBottomBarBinding extends ActionButtonsBaseBinding implements ClickListener.ClickHandler {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    public static final SparseIntArray viewsWithIds;
    public long dirtyFlags = -1L;
    @Nullable
    public final ClickListener onClickCallback1;
    @Nullable
    public final ClickListener onClickCallback2;
    @NonNull
    public final ConstraintLayout rootLayout;

    static {
        // The two include tags name the two included item layouts placed inside the container view
        // at slot 1.
        String[] strArray = new String[]{"layout_main_bottom_bar_item", "layout_main_bottom_bar_item"};
        // Nine is the total slot count, the same count that is passed to mapBindings in the public
        // constructor.
        includes = new ViewDataBinding.IncludedLayouts(9);
        // The included item layouts land in slots 3 and 4 of the mapped array, and the superclass
        // receives them as the two TextPairBinding items.
        includes.setIncludes(1, strArray, new int[]{3, 4}, new int[]{R.layout.layout_main_bottom_bar_item, R.layout.layout_main_bottom_bar_item});
        // These views have ids but no binding expressions, so they are mapped straight to the
        // slots 5 through 8.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.ivRecorder, 5);
        viewsWithIds.put(R.id.ivSetting, 6);
        viewsWithIds.put(R.id.middle, 7);
        viewsWithIds.put(R.id.ivArrow, 8);
    }

    public MainBottomBarBinding(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent component) {
        // mapBindings walks the view tree once and fills a nine-slot array, which the private
        // constructor unpacks by index.
        this(view, component, mapBindings(component, view, 9, includes, viewsWithIds));
    }

    // Receives the views mapped once from the layout.
    private MainBottomBarBinding(View view, androidx.databinding.DataBindingComponent component, Object[] os) {
        // Slot order does not follow parameter order: slot 2 is the try button, slot 1 the button
        // container, slot 7 the middle view, and slots 3 and 4 the included items.
        super(component, view,
                (Button) os[2],
                (ConstraintLayout) os[1],
                (View) os[7],
                (TextPairBinding) os[3],
                (TextPairBinding) os[4]);
        final ImageView ivArrow = (ImageView) os[8];
        final ImageView ivRecorder = (ImageView) os[5];
        final ImageView ivSetting = (ImageView) os[6];

        // mapBindings found these views by their binding tags, and clearing the tags marks them as
        // already handled.
        btTry.setTag(null);
        clButtons.setTag(null);
        rootLayout = (ConstraintLayout) os[0];
        rootLayout.setTag(null);
        // An included item gets this binding as its container, so changes inside the item can
        // reach this binding.
        if (itemFirst != null) {
            itemFirst.mContainingBinding = this;
        }
        if (itemSecond != null) {
            itemSecond.mContainingBinding = this;
        }
        // Storing this binding under R.id.dataBinding lets it be looked up later from the root
        // view.
        view.setTag(R.id.dataBinding, this);

        // Position 2 is wired to btTry and position 1 to rootLayout in executeBindings; onClick
        // does the same thing for both.
        onClickCallback1 = new ClickListener(this, 2);
        onClickCallback2 = new ClickListener(this, 1);
        // invalidateAll runs last, after every field is set, because it marks everything dirty and
        // requests a rebind.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyMask = 0L;
        // The mask is copied and cleared in one locked step, so bits set while binding runs are
        // kept for the next pass.
        synchronized (this) {
            dirtyMask = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Only bit 8 from invalidateAll drives this branch. For example, a mask of 12 (8 | 4)
        // enters it, but 4 from setVariable alone does not.
        if ((dirtyMask & 8L) != 0) {
            this.btTry.setOnClickListener(this.onClickCallback1);
            rootLayout.setOnClickListener(this.onClickCallback2);
            itemFirst.setSubtitle(mRoot.getResources().getString(R.string.vidma_audio_source_mic_and_internal));
            itemFirst.setTitle(mRoot.getResources().getString(R.string.vidma_record_audio_title));
            itemSecond.setSubtitle("1080p/60FPS/HQ");
            itemSecond.setTitle(mRoot.getResources().getString(R.string.video));
        }
        // The included bindings are flushed on every pass, whatever the mask holds.
        itemFirst.executePendingBindings();
        itemSecond.executePendingBindings();
    }

    @Override
    public final boolean hasPendingBindings() {
        // Work is pending if this binding or either included item still has dirty state.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (itemFirst.hasPendingBindings()) {
            return true;
        }
        if (itemSecond.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // The mask is assigned rather than ORed, so any earlier bits are replaced by the
            // full-rebind bit.
            this.dirtyFlags = 8L;
        }
        // The included items are invalidated too, so they redraw with this binding.
        itemFirst.invalidateAll();
        itemSecond.invalidateAll();
        requestRebind();
    }

    @Override
    public final void onClick(int position, View view) {
        boolean viewModelAvailable = false;
        MainViewModel model;
        // Both positions post the same pair. A null viewModel turns the click into a no-op, and
        // other positions are ignored.
        switch (position) {
            case 1:
                model = viewModel;
                viewModelAvailable = model != null;
                if (viewModelAvailable) {
                    model.getGuideEvent().setValue(new Pair<>("show_audio_guide", Boolean.FALSE));
                }
                break;
            case 2:
                model = viewModel;
                viewModelAvailable = model != null;
                if (viewModelAvailable) {
                    model.getGuideEvent().setValue(new Pair<>("show_audio_guide", Boolean.FALSE));
                }
                break;
        }
    }

    @Override
    public final boolean onFieldChange(int fieldIndex, int index, @Nullable Object object) {
        // Local field 0 with field id 0 sets bit 1, and local field 1 is handed to
        // onChangeLayoutField. Returning true reports that a rebind is needed.
        switch (fieldIndex) {
            case 0:
                if (index == 0) {
                    synchronized (this) {
                        dirtyFlags = (dirtyFlags | 1L);
                    }
                    return true;
                }
                return false;
            case 1:
                return onChangeLayoutField(index);
        }
        return false;
    }

    /**
     * Only field id 0 marks bit 2; any other id reports no change.
     */
    public final boolean onChangeLayoutField(int fieldIndex) {
        switch (fieldIndex) {
            case 0:
                synchronized (this) {
                    dirtyFlags = (dirtyFlags | 2L);
                }
                return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object object) {
        boolean variableSet = true;
        // Id 23 stores the view model, sets bit 4, notifies property 23 and schedules a rebind.
        // Any other id returns false.
        if (23 == variableId) {
            viewModel = (MainViewModel) object;
            synchronized (this) {
                dirtyFlags |= 4;
            }
            notifyPropertyChanged(23);
            requestRebind();
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
