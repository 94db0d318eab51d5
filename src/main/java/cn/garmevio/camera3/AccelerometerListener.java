/*
 * Watches the accelerometer to detect when the device comes to rest after moving. Each reading is
 * compared with the previous one, and the per-axis changes add up to a motion level. A state
 * machine moves from still (0) to moving (1) on enough motion or on a large drift from a reference
 * reading. It moves from moving to stable (2) on a reading with no motion, calling onStable. It
 * returns to still once stable has lasted over 1.2 seconds. The constructor registers the
 * listener, stop and start unregister and re-register it, and release drops the manager so start
 * no longer registers.
 */
package cn.garmevio.camera3;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class AccelerometerListener implements SensorEventListener
{

	private final float epsilon = 0.000000001f;// 被认为是0的阈值
	private final String sensorName = "vv Accelerometer";//这里只监听加速度传感器

	/**
	 * 灵敏度级别
	 */
	private int motionLevel;

	/**
	 * 时间戳
	 */
	private float lastTimestamp = 0;

	/**
	 * 上次传感器值
	 */
	private float lastX = 0;
	private float lastY = 0;
	private float lastZ = 0;
	private float deltaX = 0;
	private float deltaY = 0;
	private float deltaZ = 0;

	private int state;//状态 0：静态；1：运动；2：稳定 不在记录数据
	/**
	 * -100 marks that no reference has been taken yet. refZ is stored but never compared.
	 */
	private float refX = -100;//参考x值
	private float refY = -100;//参考y值
	private float refZ = -100;//参考z值


	/**
	 * 稳定起始时间
	 */
	private float stillStartTime;

	private Sensor accelerometer;
	private SensorManager sensorManager;



	public AccelerometerListener(Context context)
	{
		sensorManager = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		accelerometer = registerSensor(Sensor.TYPE_ACCELEROMETER, null);
	}

	/**
	 * Uses the given sensor, or otherwise the default sensor of the requested type. Returns null
	 * when there is no manager or no such sensor, which leaves accelerometer null and makes stop a
	 * no-op.
	 */
	private Sensor registerSensor(int type, Sensor sensor)
	{
		if(sensorManager != null)
		{
			if(sensor == null)
			{
				sensor = sensorManager.getDefaultSensor(type);
			}
			if(sensor != null)
			{
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}

		return sensor;
	}

	private void unregisterSensor()
	{
		if(sensorManager != null)
		{
			if(accelerometer != null)
			{
				sensorManager.unregisterListener(this, accelerometer);
				// Cleared so the next start looks up the default sensor again.
				accelerometer = null;
			}

		}
	}

	public void release()
	{
		unregisterSensor();
		// Once the manager is null, start can no longer register, so a released listener stays
		// inactive.
		sensorManager = null;
	}
	public void stop()
	{
		unregisterSensor();
	}

	public void start()
	{
		accelerometer = registerSensor(Sensor.TYPE_ACCELEROMETER, accelerometer);
	}



	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{

	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		//首先判断传感器类型都是加速度的话，不用判断sensor.getName().equals(sensorName)
		if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			if(lastTimestamp != 0)// 剔除首次
			{
				// 据x,y,z轴的偏移量
				deltaX = Math.abs(event.values[0] - lastX);
				deltaY = Math.abs(event.values[1] - lastY);
				deltaZ = Math.abs(event.values[2] - lastZ);

				//灵敏度总和
				motionLevel = 0;

				// The X axis contributes up to 2 points (change of 1.2 or more gives 2, 0.35 or
				// more gives 1), while Y and Z each add 1 at a change of 0.5 or more. For example,
				// deltas of 0.4, 0.6 and 0.1 score 2, which is enough to leave the still state.
				if(deltaX >= 1.2f)
				{
					motionLevel = 2;
				}
				else if(deltaX >= 0.35f)
				{
					motionLevel = 1;
				}

				if(deltaY >= 0.5f)
				{
					motionLevel++;
				}

				if(deltaZ >= 0.5f)// 阈值0.5（认为手机在动）
				{
					motionLevel++;
				}

				// This transition is taken only from still. While stable, motion is ignored until
				// the 1.2-second timeout resets the state.
				if(motionLevel >= 2 && state == 0)// 静态 转换 动态 超过两个灵敏度，则判定已进入动态状态
				{
					state = 1;
				}
				else if(motionLevel == 0 && state == 1) //如果 动态 转换 稳定 完全静止说明已静止下来
				{
					state = 2;
					// The resting reading becomes the new reference for later drift checks.
					refX = event.values[0];
					refY = event.values[1];
					refZ = event.values[2];
					// Called on the sensor callback thread. The default body does nothing, so a
					// subclass overrides it to react.
					onStable();
				}
				else if(state == 0)//静态则继续判断
				{
					//不停的采集数据跟参考值比较距离
					// side 表示偏离
					if(refX != -100)
					{
						float side = event.values[0] - refX;
						// Drift is checked only when still with a motion level below 2. For
						// example, a reference of 0.2 and a current value of 1.8 differ by 1.6,
						// which is at least 1.5, so the state becomes moving.
						if(Math.abs(side) >= 1.5f)//左右偏移大于1.5进入运动状态
						{
							state = 1;
						}
					}

					if(refY != -100)
					{
						float side = event.values[1] - refY;
						if(Math.abs(side) >= 4.0f)//上下偏移大于4进入运动状态
						{
							state = 1;
						}
					}

					// Takes the first reading in the still state as the reference when none has
					// been set yet.
					if(refX == -100 || refY == -100)
					{
						refX = event.values[0];
						refY = event.values[1];
						refZ = event.values[2];
					}
				}
			}


			lastX = event.values[0];
			lastY = event.values[1];
			lastZ = event.values[2];
			lastTimestamp = event.timestamp;

			if(state == 2)//检测稳定状态是否长时间保持
			{
				// The reading that just entered stable reaches this block in the same call, so the
				// stable timer starts from that reading's timestamp.
				if(stillStartTime <= 0)
				{
					stillStartTime = lastTimestamp;
				}
				else
				{
					// SensorEvent timestamps are in nanoseconds, and multiplying by 1e-9 gives
					// seconds. For example, a difference of 1.3e9 gives 1.3, which exceeds 1.2, so
					// the state resets to still.
					final float T = (lastTimestamp - stillStartTime) * 0.000000001f;
					if(T > 1.2f)//稳定超过1.2秒则重置为静态
					{
						stillStartTime = 0;
						state = 0;
					}
				}
			}
		}

	}

	//稳定时回调: the camera page's listener acts on it
	public void onStable() {
	}
}
