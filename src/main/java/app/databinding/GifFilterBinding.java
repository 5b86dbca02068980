package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.synerix.android.lib.media.fulleditor.main.gif.GifConverter;

/**
 * Base for the GIF filter layout. It holds one filter list and a GifConverter variable set through
 * setFilter.
 */
public abstract class GifFilterBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView filterList;

  public GifConverter mFilter;

  public GifFilterBinding(Object _bindingComponent, View _root,
      RecyclerView filterList) {
    // One observable-field slot is reserved.
    super(_root, 1, _bindingComponent);
    this.filterList = filterList;
  }

  public abstract void setFilter(@Nullable GifConverter filter);
}
