/*
 * Drives the control screen through its views under Robolectric and checks the results in the
 * control packet, the view states, the files and the sounds, using helpers inherited from
 * AppTestCase. The Device stub decodes the four-byte packet this way: byte 0 is drive speed in its
 * low seven bits with 0x80 for back, byte 1 holds steering in bits 4 to 6 with 0x80 for left, byte
 * 2 is the signed trim, and byte 3 carries one flag per bit. Most tests call start() first, but
 * the rocker and gravity-mapping tests build their own RockerView.
 */
package melratro.vison.com.gps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import com.fh.lib.VideoPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.net.DatagramPacket;

import melratro.vison.com.gps.R;
import melratro.vison.com.gps.utils.GravityUtils;

import com.valdelix.baselibrary.widgets.RockerView;

public class ControlActivityTest extends AppTestCase {

    /**
     * By the time start() returns, the first frame has already arrived, because the player reports
     * callback type 5 from its own thread after 300 ms. So the cover is already at alpha 0 and its
     * tag reads false. Setting alpha back to 1 and feeding a second type 5 frame leaves it at 1,
     * which shows the fade runs only once.
     */
    @Test
    public void coverFadesOnceOnTheFirstFrame() throws Exception {
        start();
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(false, activity.imageBg.getTag());
        assertEquals(0f, activity.imageBg.getAlpha(), 0);
        activity.imageBg.setAlpha(1f);
        activity.onCbData(5, new byte[0], 0);
        idle();
        assertEquals(1f, activity.imageBg.getAlpha(), 0);
    }

    /**
     * The left stick is touched at its centre (75, 75) and dragged far past each edge. Dragging up
     * gives 0x1E, drive 30 forward. Dragging down gives 0x9E, the same 30 with the back bit 0x80.
     * Releasing recentres byte 0 to 0. Pushing the right stick far left gives 0xF0, steer 7 with
     * the left bit, and releasing clears it.
     */
    @Test
    public void sticksDriveBytesZeroAndOne() throws Exception {
        start();
        RockerView left = activity.leftRocker;
        touch(left, MotionEvent.ACTION_DOWN, 75, 75);
        touch(left, MotionEvent.ACTION_MOVE, 75, -500);
        packet(0, 0x1E);
        touch(left, MotionEvent.ACTION_MOVE, 75, 900);
        packet(0, 0x9E);
        touch(left, MotionEvent.ACTION_UP, 75, 900);
        packet(0, 0);
        touch(activity.rightRocker, MotionEvent.ACTION_DOWN, -500, 75);
        packet(1, 0xF0);
        touch(activity.rightRocker, MotionEvent.ACTION_UP, -500, 75);
        packet(1, 0);
    }

    /**
     * With the left stick held at full forward, byte 0 starts at 30 (0x1E). Each speed click moves
     * to the next factor in the cycle 40, 20, 30 (0x28, 0x14, 0x1E) and shows the matching icon,
     * three, one, then two, so three clicks come back to the start.
     */
    @Test
    public void speedCyclesTheFactorAndIcon() throws Exception {
        start();
        touch(activity.leftRocker, MotionEvent.ACTION_DOWN, 75, -500);
        packet(0, 0x1E);
        int[][] steps = {{0x28, R.drawable.icon_speed_three}, {0x14, R.drawable.icon_speed_one}, {0x1E, R.drawable.icon_speed_two}};
        for (int[] step : steps) {
            click(activity.speedBtn);
            packet(0, step[0]);
            assertBackground(activity.speedBtn, step[1]);
        }
    }

    /**
     * One right click gives trim 1 with the click sound, and a left click back to 0 plays the
     * centre sound instead. Twenty-five left clicks stop at -20. Forty-five right clicks, more
     * than the forty needed from -20, stop at 20.
     */
    @Test
    public void trimStepsStopAtTwentyWithSounds() throws Exception {
        start();
        View right = activity.findViewById(R.id.trim_right_btn), left = activity.findViewById(R.id.trim_left_btn);
        click(right);
        packet(2, 1);
        assertTrue(played(R.raw.btn_trim_click));
        click(left);
        packet(2, 0);
        assertTrue(played(R.raw.btn_trim_centre));
        for (int i = 0; i < 25; i++) click(left);
        packet(2, -20);
        for (int i = 0; i < 45; i++) click(right);
        packet(2, 20);
    }

    /**
     * Auto sets bit 0x08 and voice adds 0x02, giving 0x0A, and a second click on each clears both.
     * Each stunt sets its own bit (bounce 0x80, rotate 0x10, knock 0x40, flipping 0x20) and greys
     * out its button at alpha 0.5, disabled.
     */
    @Test
    public void flagsAndStuntPulses() throws Exception {
        start();
        click(activity.autoBtn);
        packet(3, 0x08);
        assertBackground(activity.autoBtn, R.drawable.icon_auto_press);
        click(activity.voiceBtn);
        packet(3, 0x0A);
        assertBackground(activity.voiceBtn, R.drawable.icon_voice_press);
        click(activity.autoBtn);
        click(activity.voiceBtn);
        packet(3, 0);
        assertBackground(activity.autoBtn, R.drawable.icon_auto);

        View[] stunts = {activity.bounceBtn, activity.rotateBTn, activity.knockBtn, activity.flippingBtn};
        int[] bits = {0x80, 0x10, 0x40, 0x20};
        for (int i = 0; i < stunts.length; i++) {
            click(stunts[i]);
            packet(3, bits[i]);
            assertFalse(stunts[i].isEnabled());
            assertEquals(0.5f, stunts[i].getAlpha(), 0);
            // One second of main-looper time lets the stunt end, so its bit drops back to 0 and
            // the button is enabled again.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            packet(3, 0);
            assertTrue(stunts[i].isEnabled());
        }
        // Contraction is held rather than clicked, so bit 0x01 stays set only while the finger is
        // down.
        touch(activity.contractionBtn, MotionEvent.ACTION_DOWN, 1, 1);
        packet(3, 0x01);
        touch(activity.contractionBtn, MotionEvent.ACTION_UP, 1, 1);
        packet(3, 0);
    }

    /**
     * The first control packet tells the test car where the app listens, so the key replies go
     * back to that address. As four big-endian bytes, 0x07DA is key 2010, which the Device stub
     * calls start, and it begins recording. 0x07D9 is 2009, record, and it toggles recording off
     * again.
     */
    @Test
    public void deviceKeysStartAndToggleRecording() throws Exception {
        start();
        DatagramPacket control = new DatagramPacket(new byte[16], 16);
        car.receive(control);
        car.send(new DatagramPacket(new byte[]{0, 0, 0x07, (byte) 0xDA}, 4, control.getSocketAddress()));
        waitFor(() -> (Boolean) activity.videoBtn.getTag());
        car.send(new DatagramPacket(new byte[]{0, 0, 0x07, (byte) 0xD9}, 4, control.getSocketAddress()));
        waitFor(() -> !(Boolean) activity.videoBtn.getTag());
    }

    /**
     * The accelerometer is registered before start(), so it is already present when the screen
     * sets up.
     */
    @Test
    public void tiltDrivesTheSticksUntilTurnedOff() throws Exception {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = Shadow.extract(manager);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        start();
        click(activity.gravityBtn);
        // x -5 gives 18 - (-5 * 1.3 + 9) = 15.5, so left YV 40 / 18 * 15.5 = 34; y -9 gives right XV 0.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{-5, -9, 0}).build());
        // Tilting moves the sticks with no touch at all: byte 1 becomes 0xF0, steer 7 left, and
        // byte 0 becomes 0x15, drive 21 forward.
        byte[] packet = packet(1, 0xF0);
        assertEquals(0x15, packet[0]);
        // While tilt is in charge, touching and releasing leave the left stick at the tilted value
        // of 34.
        touch(activity.leftRocker, MotionEvent.ACTION_DOWN, 75, 900);
        touch(activity.leftRocker, MotionEvent.ACTION_UP, 75, 900);
        assertEquals(34, activity.leftRocker.getYV());

        // With gravity switched off, a level reading no longer moves the stick, so it keeps 34
        // until a touch and release recentres it and byte 0 returns to 0.
        click(activity.gravityBtn);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, 0}).build());
        assertEquals(34, activity.leftRocker.getYV());
        touch(activity.leftRocker, MotionEvent.ACTION_DOWN, 75, 900);
        touch(activity.leftRocker, MotionEvent.ACTION_UP, 75, 900);
        packet(0, 0);
    }

    /**
     * Feeds tilts straight to GravityUtils, with sticks ranging 40 in Y and 15 in X as on the
     * screen.
     */
    @Test
    public void gravityMapsLevelFullTiltAndPortrait() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = Shadow.extract(manager);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        RockerView left = new RockerView(context, null), right = new RockerView(context, null);
        left.setMaxY(40);
        right.setMaxX(15);
        new GravityUtils(context).startGravityControl(left, right);
        // Each tilt row pairs with an expected left Y and right X. Level gives the centres, for
        // example 40 / 18 * 9 = 20 and 7. Tilts of 20 and -20 overshoot and pin the sticks at
        // opposite ends: 0 and 15, or 40 and 0.
        float[][] tilts = {{0, 0}, {20, 20}, {-20, -20}};
        int[][] landscape = {{20, 7}, {0, 15}, {40, 0}};
        for (int i = 0; i < tilts.length; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{tilts[i][0], tilts[i][1], 0}).build());
            assertEquals(landscape[i][0], left.getYV());
            assertEquals(landscape[i][1], right.getXV());
        }
        // The listener registered earlier follows the new orientation, so in portrait the two tilt
        // axes swap which stick they drive.
        RuntimeEnvironment.setQualifiers("port");
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{-5, 5, 0}).build());
        // Portrait: left follows 18 - (5 + 9) = 4, right follows 18 - (-5 * 1.3 + 9) = 15.5.
        assertEquals(8, left.getYV());
        assertEquals(12, right.getXV());
    }

    /**
     * A 150-pixel square puts the centre at (75, 75). A fresh stick sits mid-range, at 7 for a
     * range of 15 (rounded down) and 20 for a range of 40. Touching far above clamps Y at 40.
     * Moving 50 px right of centre clamps X at 15 and brings Y back to 20.
     */
    @Test
    public void rockerCentresClampsAndIgnoresTouchWhenNotManual() {
        RockerView rocker = new RockerView(RuntimeEnvironment.getApplication(), null);
        rocker.layout(0, 0, 150, 150);
        rocker.setMaxX(15);
        rocker.setMaxY(40);
        assertEquals(7, rocker.getXV());
        assertEquals(20, rocker.getYV());
        touch(rocker, MotionEvent.ACTION_DOWN, 75, -1000);
        assertEquals(40, rocker.getYV());
        assertEquals(7, rocker.getXV());
        touch(rocker, MotionEvent.ACTION_MOVE, 75 + 50, 75);
        assertEquals(15, rocker.getXV());
        assertEquals(20, rocker.getYV());
        // With centring off, releasing keeps X at 15 instead of returning it to 7.
        rocker.setCentre(false);
        touch(rocker, MotionEvent.ACTION_UP, 75 + 50, 75);
        assertEquals(15, rocker.getXV());
        rocker.setCentre(true);
        // With manual off, the touch at the left edge is ignored and X stays 15. Once manual is
        // back on, the release recentres X to 7.
        rocker.setManual(false);
        touch(rocker, MotionEvent.ACTION_DOWN, 0, 75);
        assertEquals(15, rocker.getXV());
        rocker.setManual(true);
        touch(rocker, MotionEvent.ACTION_UP, 0, 75);
        assertEquals(7, rocker.getXV());
    }

    /**
     * The reverse button turns the current player's view to 180 degrees, and a second press turns
     * it back to 0.
     */
    @Test
    public void revTurnsThePicture() throws Exception {
        start();
        click(activity.revBtn);
        assertEquals(180f, VideoPlayer.current().getView().getRotation(), 0);
        click(activity.revBtn);
        assertEquals(0f, VideoPlayer.current().getView().getRotation(), 0);
    }

    /**
     * Hand mode swaps the two halves of the middle layout, and a second press swaps them back.
     * Show hides the whole layout with the off icon and restores it with the on icon.
     */
    @Test
    public void handModeSwapsHalvesAndShowHides() throws Exception {
        start();
        View first = activity.middleLayout.getChildAt(0), second = activity.middleLayout.getChildAt(1);
        click(activity.modeSwitchBtn);
        assertSame(second, activity.middleLayout.getChildAt(0));
        assertSame(first, activity.middleLayout.getChildAt(1));
        click(activity.modeSwitchBtn);
        assertSame(first, activity.middleLayout.getChildAt(0));

        click(activity.showBtn);
        assertEquals(View.GONE, activity.middleLayout.getVisibility());
        assertBackground(activity.showBtn, R.drawable.ic_show_off);
        click(activity.showBtn);
        assertEquals(View.VISIBLE, activity.middleLayout.getVisibility());
        assertBackground(activity.showBtn, R.drawable.ic_show_on);
    }

    /**
     * The back button finishes the activity.
     */
    @Test
    public void backClosesTheScreen() throws Exception {
        start();
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
