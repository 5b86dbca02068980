/*
 * Static drawing helpers: trimPath cuts a Path down to a fractional range that can wrap past its
 * end, getMatrixScale measures how much a Matrix scales, and the rest close streams, read display
 * density and save canvas layers. The scratch PathMeasure, Path and float[] objects sit in
 * ThreadLocals, so each thread reuses its own copies and every call overwrites them.
 */
package app.media.path;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Build;

import com.airbnb.lottie.L;

import java.io.Closeable;

public final class PathUtils {
    public static final ThreadLocal<PathMeasure> measureCache = new ThreadLocal<PathMeasure>() {
        @Override
        protected PathMeasure initialValue() {
            return new PathMeasure();
        }
    };
    public static final ThreadLocal<Path> segmentPath = new ThreadLocal<Path>() {
        @Override
        protected Path initialValue() {
            return new Path();
        }
    };
    public static final ThreadLocal<Path> tempPath = new ThreadLocal<Path>() {
        @Override
        protected Path initialValue() {
            return new Path();
        }
    };

    /**
     * Replaces path in place with the part between start and end, given as fractions of its length
     * and shifted by offset; a part that runs past either end of the path wraps around to the
     * other end.
     */
    public static void trimPath(Path path, float start, float end, float offset) {
        final PathMeasure pathMeasure = measureCache.get();
        final Path segmentPath = PathUtils.segmentPath.get();
        final Path tempPath = PathUtils.tempPath.get();

        pathMeasure.setPath(path, false);
        final float length = pathMeasure.getLength();

        // start 1 with end 0 counts as no trim and leaves path as it is.
        if (start == 1.0f && end == 0.0f) {
            L.endSection("applyTrimPathIfNeeded");
            return;
        }

        // A path shorter than one unit, or a range within 0.01 of the whole length, is also left
        // unchanged.
        if (length < 1.0f || Math.abs(end - start - 1.0f) < 0.01) {
            L.endSection("applyTrimPathIfNeeded");
            return;
        }
        float newStart = start * length;
        float newEnd = end * length;
        float newOffset = offset * length;

        // Sorting the two points first lets callers pass start and end in either order.
        final float minValue = Math.min(newStart, newEnd);
        final float maxValue = Math.max(newStart, newEnd);
        newStart = minValue + newOffset;
        newEnd = maxValue + newOffset;

        // When both points are past the end, both wrap: length 100, start 0.9, end 1.0 and offset
        // 0.2 give 110 and 120, which become 10 and 20.
        if (newStart >= length && newEnd >= length) {
            newStart = GeometryUtils.floorMod(newStart, length);
            newEnd = GeometryUtils.floorMod(newEnd, length);
        }

        // A negative point wraps on its own, and floorMod truncates both arguments to whole units
        // first.
        if (newStart < 0.0f) {
            newStart = GeometryUtils.floorMod(newStart, length);
        }
        if (newEnd < 0.0f) {
            newEnd = GeometryUtils.floorMod(newEnd, length);
        }

        // Equal points leave an empty path.
        if (newStart == newEnd) {
            path.reset();
            L.endSection("applyTrimPathIfNeeded");
            return;
        }

        // If wrapping put start at or after end, start moves below zero so the piece crosses the
        // origin: length 100, start 0, end 0.5 and offset -0.2 give -20 and 30, start wraps to 80
        // and then becomes -20 again.
        if (newStart >= newEnd) {
            newStart -= length;
        }

        segmentPath.reset();
        // getSegment clamps its range to 0 through length, so this covers only the part that is in
        // range, and the true flag begins it with a move.
        pathMeasure.getSegment(newStart, newEnd, segmentPath, true);

        // The part past the end comes from the start of the path: start 0.8, end 1.0 and offset
        // 0.1 give 90 to 110, which becomes 90 to 100 plus 0 to 10.
        if (newEnd > length) {
            tempPath.reset();
            pathMeasure.getSegment(0.0f, newEnd % length, tempPath, true);
            segmentPath.addPath(tempPath);
        } else if (newStart < 0.0f) {
            tempPath.reset();
            pathMeasure.getSegment(newStart + length, length, tempPath, true);
            segmentPath.addPath(tempPath);
        }
        path.set(segmentPath);
        L.endSection("applyTrimPathIfNeeded");
    }

    /**
     * Does nothing on null, rethrows runtime exceptions from close and swallows checked ones.
     */
    public static void closeQuietly(Closeable closable) {
        if (closable != null) {
            try {
                closable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {

            }
        }
    }
    /**
     * Reads the system resources, so the result is the default display density rather than that of
     * any particular Context.
     */
    public static float getDisplayDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static final ThreadLocal<float[]> matrixPoints =
            new ThreadLocal<float[]>() {
                @Override
                protected float[] initialValue() {
                    return new float[4];
                }
            };

    /**
     * The point (SQRT2_HALF, SQRT2_HALF) lies at distance 1 from the origin.
     */
    public static final float SQRT2_HALF = (float) (Math.sqrt(2.0) / 2.0);
    /**
     * 获取当前矩阵的缩放系数
     */
    public static float getMatrixScale(Matrix matrix) {
        // Maps a unit vector along the diagonal and returns its new length, so a uniform 2x scale
        // gives 2 and translation cancels out in the subtraction; for non-uniform scaling it is
        // the diagonal's stretch only.
        final float[] sMatrixValues = matrixPoints.get();
        sMatrixValues[0] = 0.0f;
        sMatrixValues[1] = 0.0f;
        sMatrixValues[2] = SQRT2_HALF;
        sMatrixValues[3] = sMatrixValues[2];

        matrix.mapPoints(sMatrixValues);
        return (float) Math.hypot(sMatrixValues[2] - sMatrixValues[0], sMatrixValues[3] - sMatrixValues[1]);
    }
    public static void saveLayerCompat(Canvas canvas, RectF bounds,
                                       Paint paint, int saveFlags) {
        // Below API 23 the overload with flags is used; from API 23 the two-argument form saves
        // everything, so saveFlags has no effect there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // noinspection deprecation
            canvas.saveLayer(bounds, paint, saveFlags);
        } else {
            canvas.saveLayer(bounds, paint);
        }
        L.endSection("Utils#saveLayer");
    }

}
