/*
 * Fetches a full-resolution image from the device over a TCP socket on a worker thread, and falls
 * back to a supplied screenshot when the fetch is skipped or fails. run() first returns early for
 * listed device types, firmware versions and stream modes. Otherwise it connects to port 8888,
 * writes a request chosen by device and firmware, and reassembles a length-prefixed reply from the
 * stream. A Timer task acts as an idle watchdog and calls close() from its own thread, so the
 * socket fields and the read flag are shared by both threads. The setters and the static setConfig
 * must be called before start() to take effect.
 */
package com.valdelix.baselibrary.connect;

import android.graphics.Bitmap;

import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取原图Socket线程
 */

public class OriginalImageThread extends Thread {
    //原图数据的总长度
    private int dataLength = 0;
    /**
     * Body bytes received so far, counted against dataLength; the transfer is complete when the
     * two are equal.
     */
    private int sumDataLength = 0;
    /**
     * Assembly buffer for the body; it is created from the header chunk and grown by
     * ensureCapacity, never past dataLength.
     */
    private byte[] imageDataByte;
    private Socket mSocket;

    private InputStream inputStream;
    private OutputStream outputStream;

    /**
     * Loop flag cleared by close(), which runs on the watchdog's timer thread as well as on this
     * one.
     */
    private boolean read = true;

    private Bitmap mScreenshots;
    private String savePath;
    private Size mSize;

    private onGetPicturesListener mPicturesListener;
    /**
     * Idle timeout in milliseconds: the watchdog is rescheduled after every received chunk, so it
     * fires only after 2000 ms with no data.
     */
    public static final int DELAY_TIME = 2000;

    /**
     * When false, no reply is read and the screenshot is delivered instead; the device-specific
     * early returns also set it to false.
     */
    private boolean saveImage = true;

    @Override
    public void run() {
        super.run();

        // One Timer per run; the finally block cancels it so its thread does not outlive the
        // fetch.
        final Timer timer = new Timer();

        MyTask task = new MyTask();

        // Armed before any reply arrives, so a first chunk that takes longer than DELAY_TIME is
        // cut off by close().
        timer.schedule(task, DELAY_TIME);

        try {
            // The listed device types and ids never open the socket: the listener gets onStart and
            // then onScreenshots with the supplied bitmap, and the finally block stops the timer.
            if(PlayInfo.deviceType == PlayInfo.DeviceType
                    .VGA2 ||
                    PlayInfo.deviceType == PlayInfo.DeviceType
                            .VGA2_872ET_320_320 || PlayInfo.deviceType == PlayInfo.DeviceType
                    .VGA2_872AT_640_640 ||
                    PlayInfo.deviceId == PlayInfo.DeviceId._872_720.getId() || PlayInfo.deviceId
                    == PlayInfo.DeviceId._872_DOUBLE_CAMERA.getId()) {
                saveImage = false;
                if (mPicturesListener != null) {
                    mPicturesListener.onStart(mScreenshots);
                    mPicturesListener.onScreenshots(mScreenshots, savePath, mSize);
                }
                return;
            } else if (PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_ssv6x5x_2048_2048
                    && ("V3.2.6".equals(
                    PlayInfo.firVersion) || "V3.2.5".equals(PlayInfo.firVersion))) {
                saveImage = false;
                if (mPicturesListener != null) {
                    mPicturesListener.onStart(mScreenshots);
                    mPicturesListener.onScreenshots(mScreenshots, savePath, mSize);
                }
                return;
            }
            // With stream mode 1 on this hardware, no capture command is sent (the log marks it as
            // the secondary lens) and the screenshot is delivered.
            if (PlayInfo.isMr100() && PlayInfo.streamMode == 1) {
                //mr100
                LogUtils.d("mr100 副镜头不发送拍照指令");
                saveImage = false;
                if (mPicturesListener != null) {
                    mPicturesListener.onStart(mScreenshots);
                    mPicturesListener.onScreenshots(mScreenshots, savePath, mSize);
                }
                return;
            } else {
                // The watchdog cannot interrupt this connect, because mSocket stays null until the
                // constructor returns.
                mSocket = new Socket(PlayInfo.targetIpAddr, 8888);

                inputStream = mSocket.getInputStream();

                outputStream = mSocket.getOutputStream();
            }
            // Exact match on firVersion; the next branch compares firmwareVer, a separate field.
            if (PlayInfo.firVersion.equals("V3.6.1") && PlayInfo.deviceType == PlayInfo
                    .DeviceType
                    .UDP_1080) {
                byte[] cmd = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 22, 22};

                // The write is skipped when the watchdog has already closed the socket.
                if (inputStream != null) {
                    outputStream.write(cmd);
                }
            } else if ("V3.1.6".compareTo(PlayInfo.firmwareVer) <= 0 && PlayInfo.deviceType ==
                    PlayInfo.DeviceType.UDP_1080) {
                // Reached when firmwareVer sorts at or after "V3.1.6" in plain string order (for
                // example "V3.2.0"). The request is 13 header bytes with the payload length in
                // byte 12, followed by the ASCII payload; the (byte) cast keeps only the low 8
                // bits, so it describes payloads of up to 255 bytes exactly.
                byte[] model = ObjectUtils.parseAscii("name=Acmeco&model=Sample 1");
                byte[] cmd = new byte[13 + model.length];
                cmd[0] = 0;
                cmd[1] = 1;
                cmd[2] = 2;
                cmd[3] = 3;
                cmd[4] = 4;
                cmd[5] = 5;
                cmd[6] = 6;
                cmd[7] = 7;
                cmd[8] = 8;
                cmd[9] = 9;
                cmd[10] = 23;
                cmd[11] = 23;
                cmd[12] = (byte) model.length;
                System.arraycopy(model, 0, cmd, 13, model.length);

                if (inputStream != null) {
                    outputStream.write(cmd);
                }
            } else {
                byte[] cmd;
                // config is static, so one setConfig call applies to every later instance; with
                // it, the request grows to 14 bytes, and bytes 12 and 13 become flags set from
                // mediaPixel and receiveOriginal.
                if (config != null) {
                    cmd = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 17, 17, 0, 0};

                    if (config.mediaPixel == MediaPixel.P_6K) {
                        cmd[12] = 1;
                    }

                    if (!config.receiveOriginal) {
                        cmd[13] = 1;
                    }
                } else {
                    cmd = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 17, 17};
                }

                if (inputStream != null) {
                    outputStream.write(cmd);
                }
            }
            // onStart is sent after the request is written and before any reply is read.
            if (mPicturesListener != null) {
                mPicturesListener.onStart(mScreenshots);
            }
            // When saveImage is false (set by setSaveImage), nothing is read and the screenshot is
            // delivered instead.
            if (saveImage) {
                // The watchdog nulls inputStream from its own thread, so the loop reads through this
                // reference, and a read after the watchdog closed the socket throws IOException.
                InputStream in = inputStream;
                while (read) {
                    // Each read gets a fresh 1 MiB buffer and is copied to an exact-length array,
                    // so one chunk carries at most 1 MiB.
                    byte[] temp = new byte[1024 * 1024];
                    int len = in.read(temp);
                    if (len > 0) {
                        byte[] tempData = new byte[len];
                        System.arraycopy(temp, 0, tempData, 0, len);
                        // A chunk of at least 6 bytes that starts with two 0xFF bytes is taken as
                        // a header: bytes 2 to 5 give the body length, and the rest starts the
                        // body. Any other chunk continues the current body, so the header test
                        // depends on the header arriving at the start of a read.
                        if (len >= 6 && tempData[0] == (byte) -1 && tempData[1] == (byte) -1) {
                            //数据帧
                            byte[] dataLen = new byte[]{tempData[2], tempData[3], tempData[4],
                                    tempData[5]};
                            dataLength = ObjectUtils.bytesToInt2(dataLen);
                            // A negative length, or a header chunk carrying more than its declared
                            // length, abandons the fetch in favour of the screenshot.
                            if (dataLength < 0 || len - 6 > dataLength) {
                                imageDataByte = null;
                                if (mPicturesListener != null) {
                                    mPicturesListener.onScreenshots(mScreenshots, savePath, mSize);
                                }
                                break;
                            }
                            imageDataByte = new byte[len > 6 ? len - 6 : 0];
                            if (len > 6) {
                                System.arraycopy(tempData, 6, imageDataByte, 0, len - 6);
                                sumDataLength = len - 6;
                            }
                        } else {
                            // Falls back when no header has been seen yet, or when the chunk would
                            // overrun the declared length; for example, with dataLength 1000 and
                            // sumDataLength 900, a 150-byte chunk is rejected.
                            if(imageDataByte == null || sumDataLength < 0
                                    || len > dataLength - sumDataLength){
                                if (mPicturesListener != null) {
                                    mPicturesListener.onScreenshots(mScreenshots, savePath, mSize);
                                }
                                break;
                            }
                            // Grows the buffer only when needed, doubling each time but capped at
                            // dataLength.
                            imageDataByte = ensureCapacity(imageDataByte, sumDataLength + len, dataLength);
                            System.arraycopy(tempData, 0, imageDataByte, sumDataLength, len);
                            sumDataLength = sumDataLength + len;
                        }

                        // A TimerTask cannot be scheduled twice, so each chunk cancels the pending
                        // task and schedules a new one, restarting the 2000 ms idle window.
                        task.cancel();
                        task = new MyTask();
                        timer.schedule(task, DELAY_TIME);

                        LogUtils.d("正在取原图", sumDataLength, dataLength);
                        if (mPicturesListener != null) {
                            // Percentage of the declared length: 1,500,000 of 3,000,000 bytes
                            // gives 50.
                            mPicturesListener.onProgress((int) (sumDataLength / (float) dataLength *
                                    100));
                        }

                        // Completion is exact equality, which the overrun checks above keep
                        // reachable; the counters are reset before onSuccess receives
                        // imageDataByte.
                        if (sumDataLength == dataLength) {
                            dataLength = 0;
                            sumDataLength = 0;
                            if (mPicturesListener != null) {
                                mPicturesListener.onSuccess(imageDataByte, savePath);
                                close();
                            }
                        }
                    } else {
                        // read() returned end of stream before the body was complete, so the
                        // screenshot is delivered.
                        close();
                        if (mPicturesListener != null) {
                            mPicturesListener.onScreenshots(mScreenshots, savePath, mSize);
                        }
                    }
                }
            } else {
                close();
                if (mPicturesListener != null) {
                    mPicturesListener.onScreenshots(mScreenshots, savePath, mSize);
                }
            }
            // Each resource is nulled after closing, so the null checks make this repeated call
            // harmless on this thread.
            close();
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException, including the one from a read on a socket the watchdog closed, ends
            // in the screenshot fallback.
            close();
            if (mPicturesListener != null) {
                mPicturesListener.onScreenshots(mScreenshots, savePath, mSize);
            }
        } finally {
            // Stops the timer thread on every exit path, including the early returns.
            timer.cancel();
        }

    }

    /**
     * Fires when DELAY_TIME passes with no new chunk; closing the socket makes the blocked read
     * throw, which ends the loop through the catch block.
     */
    public class MyTask extends TimerTask {
        @Override
        public void run() {
            LogUtils.d("取原图超时,关闭流");
            close();
        }
    }

    /**
     * Returns buffer untouched when it already fits. Otherwise it returns a copy sized to the
     * larger of required and double the current length, capped at max; the doubling uses long so a
     * large buffer cannot overflow int. Example: length 1000, required 1500 and max 5000 give
     * 2000.
     */
    private static byte[] ensureCapacity(byte[] buffer, int required, int max) {
        if (required <= buffer.length) {
            return buffer;
        }
        int capacity = (int) Math.min(max, Math.max(required, buffer.length * 2L));
        return Arrays.copyOf(buffer, capacity);
    }

    /**
     * Called from both the reading thread and the watchdog; clearing read first stops the loop,
     * and closing the socket unblocks a pending read.
     */
    private void close() {
        read = false;
        try {
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }

            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setSaveImage(boolean saveImage) {
        this.saveImage = saveImage;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setSize(Size mSize) {
        this.mSize = mSize;
    }

    public void setScreenshotsBitmap(Bitmap mScreenshots) {
        this.mScreenshots = mScreenshots;
    }

    public void setOnGetPicturesListener(onGetPicturesListener mPicturesListener) {
        this.mPicturesListener = mPicturesListener;
    }

    /**
     * onStart comes first, then onProgress for each chunk and onSuccess with the assembled body,
     * or onScreenshots when the fetch is skipped or fails.
     */
    public interface onGetPicturesListener {
        void onStart(Bitmap bitmap);

        void onProgress(int progress);

        void onSuccess(byte[] data, String savePath);

        void onScreenshots(Bitmap bitmap, String savePath, Size size);
    }

    /**
     * Width and height passed unchanged to onScreenshots.
     */
    public static class Size {
        private int width;
        private int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * Static, so it is shared by every instance; null selects the 12-byte default request.
     */
    private static Config config;

    public static void setConfig(Config config) {
        OriginalImageThread.config = config;
    }

    /**
     * receiveOriginal defaults to true, which leaves byte 13 of the request at 0.
     */
    public static class Config {
        public boolean receiveOriginal = true;
        public MediaPixel mediaPixel;
    }
}
