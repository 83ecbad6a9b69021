/*
 * Requests a full-resolution image from the device over a TCP socket on port 8888, reassembles the
 * length-prefixed reply, and falls back to a supplied screenshot buffer on failure. run()
 * connects, writes a request chosen by firmware version and device type, and then reads chunks
 * until the declared length has been received. A single 12-second deadline is armed at the start
 * and never reset, so the whole transfer must finish within it. close() is shared by the reading
 * thread and the timer thread, and it also tears down the timer.
 */
package com.valdelix.baselibrary.connect;

import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取Socket连接
 */
public class ReceiveImageUtils extends Thread {

    //原图数据的总长度
    private int dataLength = 0;
    /**
     * Body bytes received so far; the transfer is complete when this equals dataLength.
     */
    private int sumDataLength = 0;
    private byte[] imageDataByte;
    private Socket mSocket;

    private InputStream inputStream;
    private OutputStream outputStream;

    private boolean read = true;

    private ByteArrayOutputStream mScreenshots;
    private String savePath;
    private Size mSize;

    private onGetPicturesListener mPicturesListener;


    private boolean saveImage = true;

    private Timer mTimer;

    /**
     * Created in the field initializer, so each instance can schedule it only once; close()
     * cancels it and sets it to null.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            LogRecordUtils.addLog("获取原图延迟关闭");
            LogUtils.d("获取原图延迟关闭");
            close();
        }


    };


    @Override
    public void run() {
        super.run();
        mTimer = new Timer();
        // Measured from the start of run() and not reset by incoming data, so a slow transfer is
        // cut off even while data is still arriving.
        mTimer.schedule(mTimerTask, 12000);
        try {
            mSocket = new Socket(PlayInfo.targetIpAddr, 8888);

            inputStream = mSocket.getInputStream();

            outputStream = mSocket.getOutputStream();


            LogUtils.d("拍照Socket链接状态", mSocket.isConnected());

            // When firmwareVer sorts at or after "V3.1.6" in plain string order and the device is
            // this type, the request is a 13-byte header, a length byte and the ASCII payload;
            // otherwise it is the fixed 12-byte request.
            if ("V3.1.6".compareTo(PlayInfo.firmwareVer) <= 0 && PlayInfo.deviceType ==
                    PlayInfo.DeviceType.UDP_1080) {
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
                for (int i = 0; i < model.length; i++) {
                    cmd[13 + i] = model[i];
                }
                outputStream.write(cmd);
            } else {
                byte[] cmd = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 17, 17};
                outputStream.write(cmd);
            }
            // onStart receives the screenshot buffer before any reply byte is read.
            if (mPicturesListener != null) {
                mPicturesListener.onStart(mScreenshots);
            }

            if (saveImage) {
                // The deadline task nulls inputStream from the timer thread, so the loop reads
                // through this reference, and a read after the socket was closed throws IOException.
                InputStream in = inputStream;
                while (read) {
                    byte[] temp = new byte[1024 * 1024];
                    int len = in.read(temp);
                    if (len > 0) {
                        byte[] tempData = new byte[len];
                        System.arraycopy(temp, 0, tempData, 0, len);
                        // Header chunk: at least 6 bytes with the first two equal to 0xFF; bytes 2
                        // to 5 give the body length and the rest starts the body. Any other chunk
                        // continues the current body.
                        if (len >= 6 && tempData[0] == (byte) -1 && tempData[1] == (byte) -1) {
                            //数据帧
                            byte[] dataLen = new byte[]{tempData[2], tempData[3], tempData[4],
                                    tempData[5]};
                            dataLength = ObjectUtils.bytesToInt2(dataLen);
                            // Rejects a negative length, or a header chunk longer than its
                            // declared body.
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
                            // A chunk with no prior header, or one that would pass dataLength,
                            // ends the fetch; for example, with dataLength 2000 and sumDataLength
                            // 1800, 300 more bytes are rejected.
                            if (imageDataByte == null || sumDataLength < 0
                                    || len > dataLength - sumDataLength) {
                                if (mPicturesListener != null) {
                                    mPicturesListener.onScreenshots(mScreenshots, savePath, mSize);
                                }
                                break;
                            }
                            imageDataByte = ensureCapacity(imageDataByte, sumDataLength + len, dataLength);
                            System.arraycopy(tempData, 0, imageDataByte, sumDataLength, len);
                            sumDataLength = sumDataLength + len;
                        }

                        if (mPicturesListener != null) {
                            // Integer percent of the declared length: 600,000 of 2,400,000 bytes
                            // gives 25.
                            mPicturesListener.onProgress((int) (sumDataLength / (float) dataLength *
                                    100));
                        }

                        // Counters are reset before the body is handed to onSuccess.
                        if (sumDataLength == dataLength) {
                            dataLength = 0;
                            sumDataLength = 0;
                            if (mPicturesListener != null) {
                                mPicturesListener.onSuccess(imageDataByte, savePath);
                                close();
                            }
                        }
                    } else {
                        // The stream ended before the body was complete.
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
            close();
        } catch (IOException e) {
            // A read on a socket closed by the deadline task also lands here and ends in the
            // screenshot fallback.
            e.printStackTrace();
            LogRecordUtils.addLog("获取原图异常");
            LogUtils.d("获取原图异常");
            if (mPicturesListener != null) {
                mPicturesListener.onScreenshots(mScreenshots, savePath, mSize);
            }
        }
    }

    /**
     * Keeps the buffer when it fits; otherwise it copies to the larger of required and double the
     * length, capped at max, and the long doubling avoids int overflow.
     */
    private static byte[] ensureCapacity(byte[] buffer, int required, int max) {
        if (required <= buffer.length) {
            return buffer;
        }
        int capacity = (int) Math.min(max, Math.max(required, buffer.length * 2L));
        return Arrays.copyOf(buffer, capacity);
    }

    /**
     * Besides closing the socket and streams, it cancels the deadline task and its Timer; purge
     * drops cancelled tasks, and setting both to null makes later calls skip them.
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

            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }

            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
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

    public void setScreenshotsBitmap(ByteArrayOutputStream mScreenshots) {
        this.mScreenshots = mScreenshots;
    }

    public void setOnGetPicturesListener(onGetPicturesListener mPicturesListener) {
        this.mPicturesListener = mPicturesListener;
    }

    /**
     * onStart comes first, then onProgress for each chunk and onSuccess with the body, or
     * onScreenshots with the buffer on failure.
     */
    public interface onGetPicturesListener {
        void onStart(ByteArrayOutputStream bitmap);

        void onProgress(int progress);

        void onSuccess(byte[] data, String savePath);

        void onScreenshots(ByteArrayOutputStream bitmap, String savePath, Size size);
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
}
