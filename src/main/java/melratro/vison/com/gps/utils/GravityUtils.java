package melratro.vison.com.gps.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.widgets.RockerView;

/**
 * Moves rockerView1 on its Y axis and rockerView2 on its X axis from device tilt.
 */
public class GravityUtils {
    /**
     * Static, so every new instance replaces the manager and sensor for all instances.
     */
    private static SensorManager mSensorManager;
    private static Sensor mSensor;

    private RockerView rockerView1, rockerView2;
    private static final float SPEED = 1.3f;

    public GravityUtils(Context mContext) {
        //获得SensorManager对象
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null) {
            LogUtils.e("deveice not support SensorManager");
        } else {
            //重力传感器
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            if (mSensor == null) {
                //如果没有重力感应器，就是用加速度感应器
                mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
        }
    }

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor arg0, int arg1) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float xValue = event.values[0];//左右
            // The +9 puts a level device (about 0 m/s² on this axis) at 9, the midpoint of 0..18;
            // full tilt (about ±9.8) clamps to 0 or 18.
            float yValue = event.values[1] + 9;//前后
            if (yValue < 0) {
                yValue = 0;
            }
            if (yValue > 18) {
                yValue = 18;
            }
            // SPEED makes x saturate earlier: x=3 gives 3*1.3+9=12.9, then 18-12.9=5.1, which
            // reverses the direction.
            xValue = xValue * SPEED + 9;
            xValue = xValue < 0 ? 0 : xValue;
            xValue = xValue > 18 ? 18 : xValue;
            xValue = 18 - xValue;

            if (rockerView1 != null) {
                // Maps 0..18 onto the rocker range: with getMaxY() 360, sp is 20 and a value of 9
                // gives 180.
                float sp = rockerView1.getMaxY() / 18f;

                float maxy = 0;
                // Landscape swaps the axes, so rockerView1 follows x in landscape and y in
                // portrait.
                if (rockerView1.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    maxy = (sp * xValue);
                } else {
                    // Changes yValue in place; rockerView2 is unaffected because in portrait it
                    // reads xValue.
                    yValue = 18 - yValue;
                    maxy = (sp * yValue);
                }
                rockerView1.setYV((int) maxy);
                rockerView1.Refresh();
            }
            if (rockerView2 != null) {
                float sp = rockerView2.getMaxX() / 18f;

                float maxx = 0;
                if (rockerView2.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    maxx = (sp * yValue);
                } else {
                    maxx = (sp * xValue);
                }
                rockerView2.setXV((int) maxx);
                rockerView2.Refresh();
            }
        }
    };


    /**
     * Sets the views before registering so the first event already has targets; returns false only
     * when there is no SensorManager.
     */
    public boolean startGravityControl(RockerView rockerView1, RockerView rockerView2) {
        this.rockerView1 = rockerView1;
        this.rockerView2 = rockerView2;
        return registerListener();
    }

    /**
     * Views are cleared first, so any event delivered before unregistering skips the view updates.
     */
    public void closeGravityControl() {
        rockerView1 = null;
        rockerView2 = null;
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(sensorListener);
        }
    }

    private boolean registerListener() {
        if (mSensorManager != null) {
            mSensorManager.registerListener(sensorListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
            return true;
        }
        return false;
    }
}
