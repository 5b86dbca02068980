// Stand-in for the in-house SAN ad SDK (not in the checkout): the SDK's own view of a native ad's data.
package sanads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;
import sanapi.SanNativeAdData;

public class SanNativeAdView extends FrameLayout {
    public SanNativeAdView(Context context) {
        super(context);
    }

    public void bindData(SanNativeAdData data) {
        removeAllViews();
        TextView title = new TextView(getContext());
        title.setText(data.getTitle());
        addView(title);
    }
}
