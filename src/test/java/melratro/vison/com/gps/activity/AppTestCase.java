package melratro.vison.com.gps.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.valdelix.baselibrary.utils.SoundPoolUtil;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Starts ControlActivity as the app does, with a UDP socket on port 8895 standing for the car. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    ActivityController<ControlActivity> controller;
    ControlActivity activity;
    DatagramSocket car;

    ControlActivity start() throws Exception {
        // ButterKnife re-enables clicks by a post that an earlier test's looper may have dropped.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        car = new DatagramSocket(8895, InetAddress.getLoopbackAddress());
        car.setSoTimeout(3000);
        controller = Robolectric.buildActivity(ControlActivity.class).setup();
        activity = controller.get();
        // The cover fades on the camera's first frame, and its animation moves the looper's clock.
        waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        idle();
        return activity;
    }

    @After
    public void stop() {
        if (controller != null) controller.pause().stop().destroy();
        if (car != null) car.close();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for up to three seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The first control packet that matches, within three seconds. */
    byte[] packet(Predicate<byte[]> matches) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        byte[] last = null;
        while (System.currentTimeMillis() < end) {
            DatagramPacket packet = new DatagramPacket(new byte[16], 16);
            car.receive(packet);
            byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
            if (matches.test(data)) return data;
            last = data;
        }
        fail("no such packet, last " + Arrays.toString(last));
        return null;
    }

    byte[] packet(int index, int value) throws Exception {
        return packet(p -> p.length == 4 && p[index] == (byte) value);
    }

    /** Clicks, then lets ButterKnife's click debouncing reset on the main looper. */
    static void click(View view) {
        view.performClick();
        idle();
    }

    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static void assertBackground(View view, int drawable) {
        Drawable.ConstantState expected = view.getContext().getDrawable(drawable).getConstantState();
        assertTrue(expected == view.getBackground().getConstantState());
    }

    /**
     * Whether the raw sound was played; its first play waits for the sound to load. The pool is
     * kept across tests, so a sound not loaded yet is refused by the shadow and not played.
     */
    static boolean played(int raw) {
        SoundPool soundPool = ReflectionHelpers.getStaticField(SoundPoolUtil.class, "soundPool");
        if (soundPool == null) return false;
        ShadowSoundPool pool = shadowOf(soundPool);
        try {
            if (!pool.wasResourcePlayed(raw)) pool.notifyResourceLoaded(raw, true);
        } catch (IllegalArgumentException notLoadedYet) {
            return false;
        }
        boolean played = pool.wasResourcePlayed(raw);
        pool.clearPlayed();
        return played;
    }
}
