/*
 * Feeds device sensor readings to whichever rotating view is attached. Orientation events go to
 * the RotateView or RotateHorizontalScrollView set last, since each setter clears the other.
 * Accelerometer events are turned into per-axis changes from the previous reading and stored in
 * MimicaGlobal. Listeners are registered when the window gains focus and removed in onPause, and
 * mRegisteredSensor tracks whether a registration is in place.
 */
package tellano.android.mimicamera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import java.util.List;

public class RotateActivity extends Activity implements SensorEventListener {
	private SensorManager mSensorManager = null;
	private boolean mRegisteredSensor = false;
	private RotateView view = null;
	private RotateHorizontalScrollView hview = null;
	/**
	 * The previous accelerometer reading for each axis. These start at 0, so the first event's
	 * difference is just the reading negated: a z reading of 9.8 stores -9.8.
	 */
	private float accelerometer_before_x, accelerometer_before_y, accelerometer_before_z;
	
	public void setRotateView(RotateView view) {
		MLog.v(new Exception().getStackTrace()[0].toString());
		this.view = view;
		this.hview = null;
	}

	public void setRotateHorizontalScrollView(RotateHorizontalScrollView hview) {
		MLog.v(new Exception().getStackTrace()[0].toString());
		this.view = null;
		this.hview = hview;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLog.v(new Exception().getStackTrace()[0].toString());
	
		/*
		 *  センサーリスナーの準備
		 */
		mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		// Unregisters only if a registration is recorded. Listeners are otherwise attached in
		// onWindowFocusChanged, not here.
		if(mRegisteredSensor == true){
			 // センサーの解除
			mSensorManager.unregisterListener(this);
			mRegisteredSensor = false;
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		MLog.v(new Exception().getStackTrace()[0].toString());
		// Registers only on focus gain while nothing is registered. mRegisteredSensor becomes true
		// if either sensor type exists, and onPause clears it so that the next focus gain
		// registers again.
		if(hasWindowFocus() && !mRegisteredSensor){
			MLog.v(new Exception().getStackTrace()[0].toString());
			Sensor accelerometer = null;
			Sensor orientation = null;
			List<Sensor> listSensor = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			if(listSensor.size()>0){
				accelerometer = listSensor.get(0);
				mRegisteredSensor = true;
			}
			listSensor = mSensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
			if(listSensor.size()>0){
				orientation = listSensor.get(0);
				mRegisteredSensor = true;
			}
			if(accelerometer != null) {
				// SENSOR_DELAY_FASTEST asks for the highest event rate. Both sensors report to
				// this one listener, and onSensorChanged tells them apart by type.
				mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
			}
			if(orientation != null) {
				mSensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_FASTEST);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MLog.v(new Exception().getStackTrace()[0].toString());
	}
	
	@Override
	protected void onPause() {
		MLog.v(new Exception().getStackTrace()[0].toString());

		// Removes this listener from every sensor before super.onPause(), so no events arrive
		// while the activity is paused.
		if(mRegisteredSensor == true){
			 // センサーの解除
			mSensorManager.unregisterListener(this);
			mRegisteredSensor = false;
		}

		super.onPause();
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		MLog.v(new Exception().getStackTrace()[0].toString());
	}

	public void onSensorChanged(SensorEvent event) {
		MLog.v(new Exception().getStackTrace()[0].toString());
		synchronized (this) {
			// Orientation events reach exactly one target. view is checked first, and the two
			// setters keep at most one of view and hview non-null.
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				if(view!=null){
					view.Rotation(event);
				}
				else if (hview != null) {
					hview.Rotation(event);
				}
			}
			else if(event.sensor.getType() ==  Sensor.TYPE_ACCELEROMETER){
				// The change is previous minus current: a previous x of 0.5 and a new x of 0.2
				// store 0.3. The new reading then becomes the previous one for the next event.
				MimicaGlobal.setAccelerometer_diff_x(accelerometer_before_x - event.values[0]);
				MimicaGlobal.setAccelerometer_diff_y(accelerometer_before_y - event.values[1]);
				MimicaGlobal.setAccelerometer_diff_z(accelerometer_before_z - event.values[2]);
				accelerometer_before_x = event.values[0];
				accelerometer_before_y = event.values[1];
				accelerometer_before_z = event.values[2];
			}
		}
	}
}
