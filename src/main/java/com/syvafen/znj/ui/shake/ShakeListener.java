/*
 * Counts a shake when the absolute acceleration on any single axis exceeds 17 m/s², at most once
 * per second. The constructor starts listening. start and stop register and unregister with the
 * accelerometer, guarded by the started flag, so repeated calls do not register twice.
 */
package com.syvafen.znj.ui.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇监听: 注册加速度传感器, 任一轴的加速度超过阈值即算一次摇动
 */
public class ShakeListener implements SensorEventListener {

	/** 加速度阈值 (m/s², 静止时约 9.8) */
	private static final float SHAKE_THRESHOLD = 17f;
	/** 两次摇动的最小间隔 (ms) */
	private static final long SHAKE_INTERVAL = 1000;

	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	/**
	 * Starting one interval in the past lets the first shake pass the interval check even while
	 * elapsedRealtime is still small.
	 */
	private long lastShakeTime = -SHAKE_INTERVAL;
	private boolean started;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	/** 开始监听 */
	public void start() {
		if (sensorManager == null || started) {
			return;
		}
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			// started becomes true only when registration succeeds, so a missing sensor or a
			// failed registration leaves start callable again.
			started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/** 停止监听 */
	public void stop() {
		if (sensorManager != null && started) {
			sensorManager.unregisterListener(this);
		}
		started = false;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event == null || event.values == null || event.values.length < 3) {
			return;
		}
		float x = Math.abs(event.values[0]);
		float y = Math.abs(event.values[1]);
		float z = Math.abs(event.values[2]);
		if (x > SHAKE_THRESHOLD || y > SHAKE_THRESHOLD || z > SHAKE_THRESHOLD) {
			long now = SystemClock.elapsedRealtime();
			// For example, after a shake at 5000 ms, a reading at 5600 ms is dropped and one at
			// 6000 ms is accepted.
			if (now - lastShakeTime < SHAKE_INTERVAL) {
				return;
			}
			lastShakeTime = now;
			if (onShakeListener != null) {
				onShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
