/*
 * Turns each accelerometer reading into a g-force, the length of the vector after each axis is
 * divided by earth gravity. It calls onShake when that goes above 2.7 and more than a second has
 * passed since the last report.
 */
package shake

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

/**
 * Reports a shake: an acceleration beyond 2.7 g, at most once a second. The owner registers it
 * on [sensorManager] for [sensor].
 */
class ShakeListener(private val listener: OnShakeListener) : SensorEventListener {

    interface OnShakeListener {
        fun onShake()
    }

    var sensor: Sensor? = null
    var sensorManager: SensorManager? = null

    private var lastShakeTime = 0L

    override fun onSensorChanged(event: SensorEvent) {
        val gx = event.values[0] / SensorManager.GRAVITY_EARTH
        val gy = event.values[1] / SensorManager.GRAVITY_EARTH
        val gz = event.values[2] / SensorManager.GRAVITY_EARTH
        // Example: a device lying still reads about (0, 0, 9.81), which is 1 g; 28 m/s² on one
        // axis gives about 2.86 g, which counts as a shake.
        val gForce = sqrt(gx * gx + gy * gy + gz * gz)
        if (gForce > 2.7f) {
            val now = System.currentTimeMillis()
            // lastShakeTime starts at 0, so the first shake is always reported.
            if (now - lastShakeTime > 1000L) {
                lastShakeTime = now
                listener.onShake()
            }
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
