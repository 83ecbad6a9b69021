/*
 * Checks photos, recording and the original-image download against a test camera. camera() serves
 * one TCP connection on loopback port 8888, keeps the command the app sends and writes a scripted
 * reply. A good reply is a 0xFF 0xFF marker, a four-byte big-endian length, then the image;
 * several tests break that frame and expect the screenshot path instead. original() runs an
 * OriginalImageThread to the end and returns its listener events in order. PlayInfo statics and
 * the thread config are global, so the tests that change them restore them.
 */
package melratro.vison.com.gps.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.connect.OriginalImageThread;
import com.valdelix.baselibrary.connect.ReceiveImageUtils;
import com.valdelix.baselibrary.model.MediaPixel;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import melratro.vison.com.gps.R;
import melratro.vison.com.gps.application.MyApplication;

public class PhotoRecordTest extends AppTestCase {
    /**
     * The bytes the camera sends as the original; tests only compare them byte for byte.
     */
    static final byte[] IMAGE = "a stand-in for the camera's original JPEG".getBytes();
    /**
     * The twelve-byte capture command the app sends by default. The config and firmware test shows
     * bytes 10 and 11 changing and more bytes following.
     */
    static final byte[] COMMAND = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 17, 17};

    /**
     * Script for the camera's answer, written after the command has been read.
     */
    interface Reply {
        void write(OutputStream out) throws Exception;
    }

    /** The camera's TCP port 8888 on loopback: it reads a command of the given length, then replies. */
    static CompletableFuture<byte[]> camera(int commandLength, Reply reply) throws Exception {
        // Reuse-address lets each test bind port 8888 again right after the previous socket
        // closed. The 5 s timeout makes accept fail when the app never connects, which completes
        // the future exceptionally.
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.setSoTimeout(5000);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8888));
        CompletableFuture<byte[]> command = new CompletableFuture<>();
        new Thread(() -> {
            // Only one connection is served, since acceptOnce closes the listening socket as soon
            // as it returns.
            try (Socket socket = acceptOnce(server)) {
                // readNBytes blocks until exactly commandLength bytes arrive or the stream ends. A
                // shorter command therefore completes the future with fewer bytes, and the array
                // assertions reject it.
                command.complete(socket.getInputStream().readNBytes(commandLength));
                reply.write(socket.getOutputStream());
            } catch (Exception e) {
                command.completeExceptionally(e);
            }
        }).start();
        return command;
    }

    /**
     * The server is closed whether accept returns or times out, which frees port 8888 for the next
     * test.
     */
    static Socket acceptOnce(ServerSocket server) throws Exception {
        try (server) {
            return server.accept();
        }
    }

    /**
     * Six bytes: 0xFF 0xFF from the short -1, then the length high byte first, so header(4) is FF
     * FF 00 00 00 04.
     */
    static byte[] header(int length) {
        return ByteBuffer.allocate(6).putShort((short) -1).putInt(length).array();
    }

    static void frame(OutputStream out) throws Exception {
        out.write(header(IMAGE.length));
        out.write(IMAGE);
    }

    /**
     * Files in the app's save directory whose names end with the extension.
     */
    static File[] media(String extension) {
        return new File(MyApplication.SAVE_PATH).listFiles((dir, name) -> name.endsWith(extension));
    }

    /** Runs an OriginalImageThread and lists what its listener was told. */
    static List<Object> original() throws Exception {
        List<Object> events = new ArrayList<>();
        OriginalImageThread thread = new OriginalImageThread();
        thread.setOnGetPicturesListener(new OriginalImageThread.onGetPicturesListener() {
            public void onStart(Bitmap bitmap) {
                events.add("start");
            }

            public void onProgress(int progress) {
                events.add(progress);
            }

            public void onSuccess(byte[] data, String savePath) {
                events.add(data);
            }

            public void onScreenshots(Bitmap bitmap, String savePath, OriginalImageThread.Size size) {
                events.add("screenshots");
            }
        });
        thread.start();
        thread.join(5000);
        return events;
    }

    /**
     * Two clicks must produce one capture. The server reads exactly the 12 COMMAND bytes, the
     * single jpg holds the original byte for byte, and the shutter sound plays. The 300 ms pause
     * gives a second save time to appear before the count is checked again.
     */
    @Test
    public void photoSavesTheCamerasOriginalOnce() throws Exception {
        CompletableFuture<byte[]> command = camera(12, PhotoRecordTest::frame);
        start();
        click(activity.photoBtn);
        click(activity.photoBtn);
        assertArrayEquals(COMMAND, command.get(3, TimeUnit.SECONDS));
        waitFor(() -> media(".jpg").length == 1 && media(".jpg")[0].length() == IMAGE.length);
        assertArrayEquals(IMAGE, Files.readAllBytes(media(".jpg")[0].toPath()));
        waitFor(() -> played(R.raw.mic_photograph));
        Thread.sleep(300);
        assertEquals(1, media(".jpg").length);
    }

    /**
     * The camera reads the command but closes without replying, so the saved jpg is the player's
     * 640 by 360 video frame.
     */
    @Test
    public void photoFallsBackToTheVideoFrame() throws Exception {
        camera(12, out -> { });
        start();
        click(activity.photoBtn);
        waitFor(() -> media(".jpg").length == 1 && BitmapFactory.decodeFile(media(".jpg")[0].getPath()) != null);
        Bitmap photo = BitmapFactory.decodeFile(media(".jpg")[0].getPath());
        assertEquals(640, photo.getWidth());
        assertEquals(360, photo.getHeight());
    }

    /**
     * Recording shows the timer, dims the photo button to 0.5 and creates one mp4, and stopping
     * undoes both. The third click starts a second recording, and tearing down the activity
     * through the controller ends it, leaving the button tag false and two files.
     */
    @Test
    public void recordingRunsTheTimerAndStopsWithTheScreen() throws Exception {
        start();
        click(activity.videoBtn);
        assertEquals(View.VISIBLE, activity.videoTimeChr.getVisibility());
        assertEquals(0.5f, activity.photoBtn.getAlpha(), 0);
        assertEquals(1, media(".mp4").length);
        click(activity.videoBtn);
        assertEquals(View.GONE, activity.videoTimeChr.getVisibility());
        assertEquals(1f, activity.photoBtn.getAlpha(), 0);
        click(activity.videoBtn);
        controller.pause().stop().destroy();
        controller = null;
        assertFalse((Boolean) activity.videoBtn.getTag());
        assertEquals(2, media(".mp4").length);
    }

    /**
     * With 6K pixels and receiveOriginal false, the command grows to 14 bytes: COMMAND followed by
     * 1 and 1. The config is cleared before asserting, so a failure cannot carry it into other
     * tests.
     */
    @Test
    public void originalCommandFollowsConfigAndFirmware() throws Exception {
        OriginalImageThread.Config config = new OriginalImageThread.Config();
        config.mediaPixel = MediaPixel.P_6K;
        config.receiveOriginal = false;
        OriginalImageThread.setConfig(config);
        CompletableFuture<byte[]> command = camera(14, out -> { });
        original();
        OriginalImageThread.setConfig(null);
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 17, 17, 1, 1}, command.get());

        // With this firmware, bytes 10 and 11 become 23 and 23, byte 12 holds the model string's
        // length, and the string itself follows from byte 13. That is why 13 plus its length bytes
        // are read.
        PlayInfo.firmwareVer = "V3.1.6";
        byte[] model = "name=Acmeco&model=Sample 1".getBytes();
        command = camera(13 + model.length, out -> { });
        original();
        // Restored to PlayInfo's default before the assertions run.
        PlayInfo.firmwareVer = "V1.0.0";
        byte[] sent = command.get();
        assertArrayEquals(new byte[]{23, 23, (byte) model.length}, new byte[]{sent[10], sent[11], sent[12]});
        assertEquals(new String(model), new String(sent, 13, model.length));
    }

    /**
     * For a Mr100 on its second lens, no camera is started and the listener hears start, then a
     * single screenshots event. The defaults are restored before the assertion.
     */
    @Test
    public void originalFromTheSecondLensFallsBackOnce() throws Exception {
        PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_ssv6x5x_2048_2048;
        PlayInfo.streamMode = 1;
        List<Object> events = original();
        PlayInfo.deviceType = PlayInfo.DeviceType.UDP_1080;
        PlayInfo.streamMode = 0;
        assertEquals(List.of("start", "screenshots"), events);
    }

    /**
     * Each reply breaks the frame in a different way: a length whose top byte is 0x80, which reads
     * as negative, plus a stray byte; a header promising 4 bytes followed by 12 across two writes;
     * no 0xFF 0xFF marker at all; and silence longer than DELAY_TIME. Each must end in screenshots
     * with no data delivered.
     */
    @Test
    public void originalFailuresFallBackToTheScreenshot() throws Exception {
        Reply[] failures = {
                out -> out.write(new byte[]{-1, -1, -128, 0, 0, 0, 1}),
                out -> {
                    out.write(header(4));
                    out.write(new byte[2]);
                    out.flush();
                    Thread.sleep(200);
                    out.write(new byte[10]);
                },
                out -> out.write("no header".getBytes()),
                out -> Thread.sleep(OriginalImageThread.DELAY_TIME + 500),
        };
        for (Reply failure : failures) {
            camera(12, failure);
            List<Object> events = original();
            assertEquals("screenshots", events.get(events.size() - 1));
            assertFalse(events.stream().anyMatch(e -> e instanceof byte[]));
        }
    }

    /**
     * The image follows its header in 20-byte pieces sent 100 ms apart, so several progress events
     * arrive. The last progress is 100, and the data after it matches IMAGE.
     */
    @Test
    public void originalArrivesInChunksWithProgress() throws Exception {
        camera(12, out -> {
            out.write(header(IMAGE.length));
            for (int i = 0; i < IMAGE.length; i += 20) {
                out.flush();
                Thread.sleep(100);
                out.write(IMAGE, i, Math.min(20, IMAGE.length - i));
            }
        });
        List<Object> events = original();
        assertTrue(events.size() > 2);
        assertEquals(100, events.get(events.size() - 2));
        assertArrayEquals(IMAGE, (byte[]) events.get(events.size() - 1));
    }

    /**
     * ReceiveImageUtils gets the same screenshot stream in both runs. With a full frame, onSuccess
     * delivers the image. With no reply, onScreenshots hands back that same stream object, which
     * is checked by identity.
     */
    @Test
    public void receiveImageUtilsSucceedsOrHandsBackTheScreenshot() throws Exception {
        ByteArrayOutputStream screenshot = new ByteArrayOutputStream();
        for (boolean deliver : new boolean[]{true, false}) {
            camera(12, deliver ? PhotoRecordTest::frame : out -> { });
            List<Object> events = new ArrayList<>();
            ReceiveImageUtils receiver = new ReceiveImageUtils();
            receiver.setScreenshotsBitmap(screenshot);
            receiver.setOnGetPicturesListener(new ReceiveImageUtils.onGetPicturesListener() {
                public void onStart(ByteArrayOutputStream bitmap) {
                }

                public void onProgress(int progress) {
                }

                public void onSuccess(byte[] data, String savePath) {
                    events.add(data);
                }

                public void onScreenshots(ByteArrayOutputStream bitmap, String savePath, ReceiveImageUtils.Size size) {
                    events.add(bitmap);
                }
            });
            receiver.start();
            receiver.join(5000);
            if (deliver) assertArrayEquals(IMAGE, (byte[]) events.get(0));
            else assertSame(screenshot, events.get(0));
        }
    }
}
