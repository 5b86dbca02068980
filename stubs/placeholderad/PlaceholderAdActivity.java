// Part of the stand-ins for the Vungle and SAN ad SDKs (not served here): the screen of their
// full-screen ads, a plain page marked "Ad" with a button that closes it (Back closes it too). It
// tells its ad when it shows and when the user closes it.
package placeholderad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlaceholderAdActivity extends Activity {
    /** What the page tells its ad. */
    public interface Listener {
        void onShown();

        void onClosed();
    }

    private static Listener next;

    private Listener listener;

    /** Opens the page of an ad. */
    public static void show(Context context, Listener listener) {
        next = listener;
        Intent intent = new Intent(context, PlaceholderAdActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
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
