/*
 * Reports shakes from three-axis sensor events. Each axis value is divided by standard gravity,
 * and the vector length is compared with 2.3 g. The listener is called on every event above that,
 * with no spacing between calls. Events are ignored while no listener is set. Both callbacks
 * return early when CrashGuard disables this object, and they log any throwable instead of
 * rethrowing it.
 */
package app.sensor

import crashguard.CrashGuard
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

class ShakeDetector : SensorEventListener {

    var listener: ShakeListener? = null

    interface ShakeListener {
        fun onShake()
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (CrashGuard.isDisabled(this)) return
        try {
            // Read once, so the null check and the later call use the same reference.
            val listener = this.listener ?: return

            // Acceleration on each axis in multiples of standard gravity
            val gX = (event.values[0] / SensorManager.GRAVITY_EARTH).toDouble()
            val gY = (event.values[1] / SensorManager.GRAVITY_EARTH).toDouble()
            val gZ = (event.values[2] / SensorManager.GRAVITY_EARTH).toDouble()
            // Example: a device lying still reading (0, 0, 9.81) gives about 1.0 and is ignored,
            // while (20, 10, 9.81) gives about sqrt(4.16 + 1.04 + 1.0) ≈ 2.49 and triggers
            // onShake.
            val gForce = sqrt(gX * gX + gY * gY + gZ * gZ)

            if (gForce > SHAKE_THRESHOLD_G) {
                listener.onShake()
            }
        } catch (e: Throwable) {
            CrashGuard.logError(e, this)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (CrashGuard.isDisabled(this)) return
        try {
        } catch (e: Throwable) {
            CrashGuard.logError(e, this)
        }
    }

    companion object {
        // Total acceleration, in g, above which a shake is reported
        private const val SHAKE_THRESHOLD_G = 2.3
    }
}
