// Stand-in for Material's CircularProgressIndicator (material 1.3.0 and later): the build keeps
// material 1.2.1, whose resources link with aapt 1 (1.3.0's do not), and 1.2.1 lacks this view. A
// plain progress bar takes its place in the layouts.
package com.google.android.material.progressindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgressIndicator extends ProgressBar {
    public CircularProgressIndicator(Context context) {
        super(context);
    }

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
