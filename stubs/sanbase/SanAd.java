// Stand-in for the in-house SAN ad SDK (not in the checkout): an ad of one placement. No ad server is reached: a load
// answers on the main thread with a plain placeholder marked "Ad". A view ad makes its impression
// when it comes on screen; a full-screen ad shows once, as a page that the user closes
// (PlaceholderAdActivity), and a rewarded one completes when watched for VIDEO_MS.
package sanbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import placeholderad.PlaceholderAdActivity;
import sanapi.SanAdEventListener;
import sanapi.SanAdLoadListener;

public abstract class SanAd {
    public static final long VIDEO_MS = 5000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final Context context;
    protected final String placementId;
    public SanAdLoadListener loadListener;
    public SanAdEventListener eventListener;
    private boolean ready;
    private boolean completed;

    protected SanAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void load() {
        MAIN.post(() -> {
            ready = true;
            if (loadListener != null) {
                loadListener.onAdLoaded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
    }

    /** The impression of a view ad, once the view comes on screen. */
    public void trackImpression(View view) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (eventListener != null) {
                    eventListener.onAdImpression();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Shows a full-screen ad; a rewarded one completes once watched for VIDEO_MS. */
    protected void showPage(boolean rewarded) {
        ready = false;
        Runnable watched = () -> {
            completed = true;
            eventListener.onAdCompleted();
        };
        PlaceholderAdActivity.show(context, new PlaceholderAdActivity.Listener() {
            @Override
            public void onShown() {
                eventListener.onAdImpression();
                if (rewarded) {
                    MAIN.postDelayed(watched, VIDEO_MS);
                }
            }

            @Override
            public void onClosed() {
                MAIN.removeCallbacks(watched);
                eventListener.onAdClosed(completed);
            }
        });
    }
}
