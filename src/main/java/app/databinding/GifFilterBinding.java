package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.synerix.android.lib.media.fulleditor.main.gif.GifTabViewModel;

/**
 * Base for the GIF filter layout. It holds one filter list and a GifTabViewModel variable set through
 * setFilter.
 */
public abstract class GifFilterBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView filterList;

  public GifTabViewModel mFilter;

  public GifFilterBinding(Object _bindingComponent, View _root,
      RecyclerView filterList) {
    // One observable-field slot is reserved.
    super(_root, 1, _bindingComponent);
    this.filterList = filterList;
  }

  public abstract void setFilter(@Nullable GifTabViewModel filter);
}
