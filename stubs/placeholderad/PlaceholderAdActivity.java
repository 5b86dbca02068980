// Part of the ad SDK stand-ins (Google Mobile Ads, Mintegral, Vungle, SAN; none served here): the
// page of a placeholder ad, plain and marked "Ad", with a button that closes it; and the screen of a
// full-screen ad, which shows that page (Back closes it too) and tells its ad when it shows and when
// the user closes it.
package placeholderad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlaceholderAdActivity extends Activity {
    /** What the screen tells its ad. */
    public interface Listener {
        void onShown();

        void onClosed();
    }

    private static Listener next;

    private Listener listener;

    /** Opens the screen of an ad. */
    public static void show(Context context, Listener listener) {
        show(context, PlaceholderAdActivity.class, listener);
    }

    /** Opens the screen of an ad as the SDK's own screen class. */
    public static void show(Context context, Class<? extends PlaceholderAdActivity> screen, Listener listener) {
        next = listener;
        Intent intent = new Intent(context, screen);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The page of a placeholder ad. */
    public static LinearLayout page(Context context, View.OnClickListener close) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextSize(48);
        label.setTextColor(Color.WHITE);
        page.addView(label);
        Button button = new Button(context);
        button.setText("Close");
        button.setOnClickListener(close);
        page.addView(button);
        return page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = next;
        next = null;
        if (listener == null) {
            finish();
            return;
        }
        setContentView(page(this, v -> close()));
        listener.onShown();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        Listener closed = listener;
        listener = null;
        if (closed != null) {
            closed.onClosed();
        }
        finish();
    }
}
