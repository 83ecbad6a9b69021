/*
 * Turns device tilt into positions for two on-screen rocker controls, using the gravity sensor or,
 * when there is none, the accelerometer. The constructor picks the sensor, startGravityControl
 * stores the rockers and registers the listener, and closeGravityControl clears them and
 * unregisters. Each event maps two axes onto a 0 to 18 scale, scales that by each rocker's
 * maximum, and pushes the result to the rocker with a refresh. The manager and sensor are static,
 * so all instances share them and each new instance replaces them.
 */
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
 * Moves leftRocker on its Y axis and rightRocker on its X axis from device tilt.
 */
public class GravityUtils {
    private static SensorManager mSensorManager;
    private static Sensor mSensor;

    private RockerView leftRocker, rightRocker;
    /**
     * Gain applies to the left-right axis only, so x saturates once its magnitude passes 9 / 1.3,
     * about 6.92.
     */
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
            // Adding 9 maps a level reading of 0 to the midpoint of the 0 to 18 range; for
            // example, values[1] = 3 gives 12.
            float xValue = event.values[0];//左右
            float yValue = event.values[1] + 9;//前后
            if (yValue < 0) {
                yValue = 0;
            }
            if (yValue > 18) {
                yValue = 18;
            }
            // Example: x = 2 gives 2 * 1.3 + 9 = 11.6, then 18 - 11.6 = 6.4, so the x direction is
            // inverted after clamping.
            xValue = xValue * SPEED + 9;
            xValue = xValue < 0 ? 0 : xValue;
            xValue = xValue > 18 ? 18 : xValue;
            xValue = 18 - xValue;

            if (leftRocker != null) {
                // sp turns one step of the 0 to 18 scale into rocker units; a getMaxY of 180 gives
                // 10, so xValue 6.4 in landscape becomes 64.
                float sp = leftRocker.getMaxY() / 18f;

                float maxy = 0;
                // Landscape swaps the axes, so leftRocker follows x in landscape and y in
                // portrait.
                if (leftRocker.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    maxy = (sp * xValue);
                } else {
                    // Changes yValue in place; rightRocker is unaffected because in portrait it
                    // reads xValue.
                    yValue = 18 - yValue;
                    maxy = (sp * yValue);
                }
                // The int cast truncates, so 64.9 would become 64.
                leftRocker.setYV((int) maxy);
                leftRocker.Refresh();
            }
            if (rightRocker != null) {
                float sp = rightRocker.getMaxX() / 18f;

                float maxx = 0;
                if (rightRocker.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    maxx = (sp * yValue);
                } else {
                    maxx = (sp * xValue);
                }
                rightRocker.setXV((int) maxx);
                rightRocker.Refresh();
            }
        }
    };


    public boolean startGravityControl(RockerView leftRocker, RockerView rightRocker) {
        this.leftRocker = leftRocker;
        this.rightRocker = rightRocker;
        return registerListener();
    }

    public void closeGravityControl() {
        // Clearing the rockers before unregistering makes any event still delivered skip both
        // updates through the null checks.
        leftRocker = null;
        rightRocker = null;
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(sensorListener);
        }
    }

    private boolean registerListener() {
        if (mSensorManager != null) {
            // SENSOR_DELAY_GAME requests the game-rate delivery, faster than the UI rate. The
            // method returns true whenever a SensorManager was obtained.
            mSensorManager.registerListener(sensorListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
            return true;
        }
        return false;
    }
}
