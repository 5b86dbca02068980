/*
 * Supplies a value for an animated property: getValueAt records the current keyframe's frames,
 * values and progress into the frameInfo object and passes it to getValue, which returns the fixed
 * value unless overridden.
 */
package animation.keyframe;

import androidx.annotation.Nullable;

import animation.CallbackValue;

public class ValueCallback<T> {

    public final CallbackObserver<T> frameInfo = new CallbackObserver<>();
    @Nullable
    public T value = null;
    public ValueCallback() {
    }

    public ValueCallback(@Nullable final CallbackValue value) {
        this.value = (T) value;
    }

    @Nullable
    public T getValue(CallbackObserver<T> frameInfo) {
        return value;
    }

    @Nullable
    public final  T getValueAt(
            float startFrame,
            float endFrame,
            T startValue,
            T endValue,
            float linearKeyframeProgress,
            float interpolatedKeyframeProgress,
            float overallProgress) {

        // Each call overwrites this one shared frameInfo instance, so a reference kept from an
        // earlier call shows the latest values.
        frameInfo.startFrame = startFrame;
        frameInfo.endFrame = endFrame;
        frameInfo.startValue = startValue;
        frameInfo.endValue = endValue;
        frameInfo.linearKeyframeProgress = linearKeyframeProgress;
        frameInfo.interpolatedKeyframeProgress = interpolatedKeyframeProgress;
        frameInfo.overallProgress = overallProgress;
        return getValue(frameInfo);
    }
}
