/*
 * Abstract base that holds a RecyclerView and an Mp3TabViewModel field, leaving setViewModel to
 * the subclass and passing 1 where the other bases here pass 0.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.synerix.android.lib.media.fulleditor.main.mp3.Mp3TabViewModel;

public abstract class Mp3TabBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;
    /**
     * Null until a subclass's setViewModel assigns it.
     */
    public Mp3TabViewModel viewModel;

    public abstract void setViewModel(@Nullable Mp3TabViewModel mp3TabViewModel);

    public Mp3TabBinding(Object _bindingComponent, View _root, RecyclerView recyclerView2) {
        super(_root, 1, _bindingComponent);
        this.recyclerView = recyclerView2;
    }
}
