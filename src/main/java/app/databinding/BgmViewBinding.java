/*
 * Abstract base that keeps the FullVideoBGMView passed in by a subclass as a public final field,
 * next to the root and component handed to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.lib.media.fulleditor.music.ui.FullVideoBGMView;

public abstract class BgmViewBinding extends ViewDataBinding {
    @NonNull
    public final FullVideoBGMView bgmView;

    public BgmViewBinding(Object _bindingComponent, View _root, FullVideoBGMView bgmView2) {
        super(_root, 0, _bindingComponent);
        this.bgmView = bgmView2;
    }
}
