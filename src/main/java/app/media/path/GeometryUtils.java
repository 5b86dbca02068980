package app.media.path;

import android.graphics.PointF;

import com.airbnb.lottie.animation.content.KeyPathElementContent;
import com.airbnb.lottie.model.KeyPath;

import java.util.ArrayList;

public final class GeometryUtils {
    public static final PointF tmpPoint = new PointF();

    public static PointF add(PointF a, PointF b) {
        return new PointF(a.x + b.x, a.y + b.y);
    }

    @SuppressWarnings("SameParameterValue")
    public static float limit(float x, float low, float high) {
        // If low exceeds high, the result is always low.
        return Math.max(low, Math.min(high, x));
    }

    // Integer floor modulo of the truncated arguments.
    public static int floorMod(float x, float y) {
        // Both arguments are truncated first, so 7.9 acts as 7. A y below 1 in magnitude truncates
        // to 0 and throws ArithmeticException.
        int floor = (int) x / (int) y;
        // Signs differ with a remainder, so the result takes y's sign: floorMod(-3, 5) gives -3 -
        // 5 * (0 - 1) = 2.
        if (((int) x ^ (int) y) < 0 && (int) x % (int) y != 0) return (int) x - (int) y * (floor - 1);
        return (int) x - (int) y * floor;
    }

    public static void collectMatchingChild(
            KeyPath path,
            int depth,
            ArrayList<KeyPath> result,
            KeyPath parentPath,
            KeyPathElementContent child
    ) {
        // Nothing is added when the path does not fully resolve to the child's name at this depth.
        if (path.fullyResolvesTo(child.getName(), depth)) {
            String name = child.getName();
            // Copy of the parent path extended by the child's name, then bound to the child.
            KeyPath withName = parentPath.addKey(name);
            KeyPath resolved = withName.resolve(child);
            result.add(resolved);
        }
    }
}
