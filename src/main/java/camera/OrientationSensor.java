/*
 * Turns accelerometer readings into a device orientation in degrees for a subclass. enable()
 * registers the inner listener, which computes an angle from 0 to 359, or -1 when the device is
 * near flat, and calls onOrientationChanged only when that value changes. disable() unregisters
 * it. Both only log when there is no accelerometer.
 */
package camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.OrientationListener;

/**
 * 获取重力感应
 */
public abstract class OrientationSensor {
    private SensorManager sensorManager;
    private SensorEventListener sensorListener;
    private int rateUs;
    private int orientation = -1;
    private boolean enabled = false;
    private Sensor sensor;
    private OrientationListener listener;

    class SensorChangeListener implements SensorEventListener {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            x = -x;
            y = -y;
            z = -z;
            int newOrientation = -1;
            // A reading counts only when z is outside -9.9 to -9.6 and the sideways pull is at
            // least half of z; otherwise the result is -1. Held upright, raw (0, 9.8, 0) becomes y
            // -9.8, angle 90 and orientation 0. Lying face up, the negated z is about -9.8 and
            // gives -1.
            if ((z > -9.6f || z < -9.9f) && ((x * x + y * y) * 4 >= z * z)) {
                float angle = (float) Math.atan2(-y, x) * (180.0f / (float) Math.PI);
                newOrientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (newOrientation >= 360) {
                    newOrientation -= 360;
                }
                // An angle of 180 gives -90, which is raised here to 270.
                while (newOrientation < 0) {
                    newOrientation += 360;
                }
            }
            if (listener != null)
                listener.onSensorChanged(1, event.values);
            // orientation starts at -1, so flat readings at the start fire nothing.
            if (newOrientation != orientation) {
                orientation = newOrientation;
                onOrientationChanged(newOrientation);
            }
        }
    }

    public OrientationSensor(Context context, int rateUs) {
        // rateUs goes to registerListener as its sampling period; without an accelerometer,
        // sensorListener stays null.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.rateUs = rateUs;
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorListener = new SensorChangeListener();
        }
    }

    /**
     * 方向改变
     */
    public abstract void onOrientationChanged(int orientation);

    public void disable() {
        if (sensor == null) {
            Log.w("OEL", "Cannot detect sensors. Invalid disable");
            return;
        }
        if (enabled) {
            sensorManager.unregisterListener(sensorListener);
            enabled = false;
        }
    }

    public void enable() {
        if (sensor == null) {
            Log.w("OEL", "Cannot detect sensors. Not enabled");
            return;
        }
        if (!enabled) {
            sensorManager.registerListener(sensorListener, sensor, rateUs);
            enabled = true;
        }

    }
}
