/*
 * Holds one animation segment: a start and end value of type T, the frame where it starts and
 * optionally where it ends, and the interpolators that shape the change. getStartProgress and
 * getEndProgress turn those frames into fractions of the composition's frame range and cache them
 * on first call, so endFrame must be set before getEndProgress is first called. Without a
 * composition the keyframe spans the whole range, 0 to 1. isStatic reports a keyframe with no
 * interpolator of any kind.
 */
package animation.keyframe;

import android.graphics.PointF;
import android.view.animation.BaseInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

import animation.Composition;
import model.KeyframeValue;

public class Keyframe<T> {

	@Nullable
	public final Composition composition;
	@Nullable
	public final T startValue;
	@Nullable
	public T endValue;
	@Nullable
	public final Interpolator interpolator;
	@Nullable
	public final Interpolator xInterpolator;
	@Nullable
	public final Interpolator yInterpolator;
	public final float startFrame;
	@Nullable
	public Float endFrame;

	public float cachedStartValue = -3987645.8f;
	public float cachedEndValue = -3987645.8f;
	public int cachedStartFrame = 784923401;
	public int cachedEndFrame = 784923401;

	/**
	 * Float.MIN_VALUE marks a progress as not yet computed; the getters replace it on first use.
	 */
	public float startProgress = Float.MIN_VALUE;
	public float endProgress = Float.MIN_VALUE;

	public PointF startPoint = null;
	public PointF endPoint = null;

	/**
	 * The values arrive as PointF and are cast to T unchecked, so nothing is checked at
	 * construction; T must match what callers later read.
	 */
	public Keyframe(Composition composition, @Nullable PointF startValue, @Nullable PointF endValue,
			@Nullable Interpolator interpolator, @Nullable Interpolator xInterpolator,
			@Nullable Interpolator yInterpolator, float startFrame, @Nullable Float endFrame) {
		this.composition = composition;
		this.startValue = (T) startValue;
		this.endValue = (T) endValue;
		this.interpolator = interpolator;
		this.xInterpolator = xInterpolator;
		this.yInterpolator = yInterpolator;
		this.startFrame = startFrame;
		this.endFrame = endFrame;
	}

	public Keyframe(Composition composition, @Nullable Object startValue, @Nullable Object endValue,
			@Nullable BaseInterpolator interpolator, float startFrame, @Nullable Float endFrame) {
		this.composition = composition;
		this.startValue = (T) startValue;
		this.endValue = (T) endValue;
		this.interpolator = interpolator;
		xInterpolator = null;
		yInterpolator = null;
		this.startFrame = startFrame;
		this.endFrame = endFrame;
	}

	/**
	 * Leaves endFrame null, so getEndProgress returns 1 for this keyframe.
	 */
	public Keyframe(Composition composition, @Nullable Object startValue, @Nullable Object endValue,
			@Nullable BaseInterpolator xInterpolator, @Nullable BaseInterpolator yInterpolator, float startFrame) {
		this.composition = composition;
		this.startValue = (T) startValue;
		this.endValue = (T) endValue;
		interpolator = null;
		this.xInterpolator = xInterpolator;
		this.yInterpolator = yInterpolator;
		this.startFrame = startFrame;
		endFrame = null;
	}

	/**
	 * Makes a keyframe that holds one value for the whole timeline; with no composition and no
	 * interpolators, its progress is always 0 to 1 and isStatic is true.
	 */
	public Keyframe(T value) {
		composition = null;
		startValue = value;
		endValue = value;
		interpolator = null;
		xInterpolator = null;
		yInterpolator = null;
		startFrame = Float.MIN_VALUE;
		endFrame = Float.MAX_VALUE;
	}

	public Keyframe(KeyframeValue startValue, KeyframeValue endValue) {
		this.composition = null;
		this.startValue = (T) startValue;
		this.endValue = (T) endValue;
		interpolator = null;
		xInterpolator = null;
		yInterpolator = null;
		startFrame = Float.MIN_VALUE;
		endFrame = Float.MAX_VALUE;
	}

	public final float getEndProgress() {
		final Composition composition = this.composition;
		if (composition == null) {
			return 1.f;
		}
		if (endProgress == Float.MIN_VALUE) {
			if (endFrame == null) {
				endProgress = 1.f;
			} else {
				final float startProgress = getStartProgress();
				// Example: composition frames 0 to 60, startFrame 15 and endFrame 30 give 15/60 +
				// 0.25 = 0.5.
				final float endValue = ((endFrame - startFrame) / (composition.endFrame - composition.startFrame)) + startProgress;
				endProgress = endValue;
			}
		}
		return endProgress;
	}

	public final boolean isStatic() {
		return interpolator == null && xInterpolator == null && yInterpolator == null;
	}

	public final float getStartProgress() {
		final Composition composition = this.composition;
		if (composition == null) {
			return 0f;
		}
		if (startProgress == Float.MIN_VALUE) {
			float startValue = composition.startFrame;
			// Example: composition frames 0 to 60 and startFrame 15 give (15 - 0) / 60 = 0.25.
			startProgress = (startFrame - startValue) / (composition.endFrame - startValue);
		}
		return startProgress;
	}

	@Override
	public final String toString() {
		return "Keyframe{startValue=" + startValue + ", endValue=" + endValue + ", startFrame=" + startFrame
				+ ", endFrame=" + endFrame + ", interpolator=" + interpolator + '}';
	}
}
