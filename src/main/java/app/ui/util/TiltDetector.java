/*
 * Forwards accelerometer readings to a single listener: the constructor prepares the sensor and
 * callback, startListening registers at UI rate, and stopListening unregisters. Each reading
 * stores all three axes but passes only x and y on.
 */
package app.ui.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class TiltDetector {
    public interface TiltListener {
        void onTilt(float xAngle, float yAngle);
    }

    private SensorManager sensorManager;
    private Sensor sensor;
    private SensorEventListener sensorListener;
    private TiltListener listener;
    private float tiltX;
    private float tiltY;
    private float tiltZ;

    public TiltDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorListener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    tiltX = event.values[0];
                    tiltY = event.values[1];
                    tiltZ = event.values[2];
                    // There is no null check, so setListener must run before startListening or the
                    // first reading throws a NullPointerException.
                    listener.onTilt(tiltX, tiltY);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
    }

    public void startListening() {
        try {
            // Failures are printed and swallowed, so callers get no signal that registration
            // failed.
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void stopListening() {
        try {
            // This overload removes the listener from every sensor it was registered with.
            sensorManager.unregisterListener(sensorListener);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void setListener(TiltListener listener) {
        this.listener = listener;
    }
}
