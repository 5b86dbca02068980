// Part of the Google Mobile Ads stand-in (not served here): the screen of a full-screen ad, a plain
// page marked "Ad" with a button that closes it (Back closes it too).
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdActivity extends Activity {
    static FullScreenAd showing;

    private FullScreenAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = showing;
        showing = null;
        if (ad == null) {
            finish();
            return;
        }
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(this);
        label.setText("Ad");
        label.setTextSize(48);
        label.setTextColor(Color.WHITE);
        page.addView(label);
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> close());
        page.addView(close);
        setContentView(page);
        ad.onShown(this);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        FullScreenAd closed = ad;
        ad = null;
        if (closed != null) {
            closed.onClosed();
        }
        finish();
    }
}
