/*
 * Static one-line wrappers around platform calls: failing a CompletableFuture, taking the first
 * locale of a LocaleList, and reading three FrameMetrics durations.
 */
package accessibility;

import android.os.LocaleList;
import android.view.FrameMetrics;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public final class ApiHelper {

    public static void completeExceptionally(
            CompletableFuture completableFuture, Throwable exception) {
        completableFuture.completeExceptionally(exception);
    }

    public static Locale getLocale(LocaleList locales) {
        // Index 0 is the most preferred locale in the list.
        return locales.get(0);
    }

    public static long getCommandIssueDuration(FrameMetrics frameMetrics) {
        // FrameMetrics reports durations in nanoseconds, and so do the other two getters.
        return frameMetrics.getMetric(FrameMetrics.COMMAND_ISSUE_DURATION);
    }

    public static long getDrawDuration(FrameMetrics frameMetrics) {
        return frameMetrics.getMetric(FrameMetrics.DRAW_DURATION);
    }

    public static long getTotalDuration(FrameMetrics frameMetrics) {
        return frameMetrics.getMetric(FrameMetrics.TOTAL_DURATION);
    }
}
