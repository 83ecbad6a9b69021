package melratro.vison.com.gps.application;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.fh.lib.PlayInfo;
import com.photoalbum.entity.Setting;
import com.valdelix.baselibrary.activity.VideoPlayH264Activity;
import com.valdelix.baselibrary.activity.VideoPlayMp4Activity;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Locale;

import melratro.vison.com.gps.utils.SPUtils;

/**
 * Holds the UDP link to the device: commands go out from one socket, and the packets that come
 * back to it reach the AnalysisListener on the main thread.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    /** The media folder, where photos and videos are saved and the album looks. */
    public static String SAVE_PATH;

    private DatagramSocket mSocket;
    private volatile AnalysisListener mAnalysisListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        File folder = new File(getExternalFilesDir(null), "media");
        folder.mkdirs();
        SAVE_PATH = folder.getPath();
        FunctionHelper.savePath = SAVE_PATH;
        Setting.init(new SPUtils(this).getLanguage() == 0 ? Locale.CHINA : Locale.ENGLISH,
                null, VideoPlayMp4Activity.class, null, VideoPlayH264Activity.class);
        try {
            mSocket = new DatagramSocket();
        } catch (IOException e) {
            LogUtils.e("no UDP socket", e);
            return;
        }
        Thread receiver = new Thread() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                while (true) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        mSocket.receive(packet);
                    } catch (IOException e) {
                        LogUtils.e("UDP receive stopped", e);
                        return;
                    }
                    // The first four bytes, high byte first, are the packet's type.
                    if (packet.getLength() < 4) continue;
                    final byte[] data = Arrays.copyOf(buffer, packet.getLength());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAnalysisListener != null) {
                                mAnalysisListener.data(ObjectUtils.bytesToInt2(data), data);
                            }
                        }
                    });
                }
            }
        };
        receiver.setDaemon(true);
        receiver.start();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public void setAnalysisListener(AnalysisListener listener) {
        mAnalysisListener = listener;
    }

    /**
     * Sends data to the camera's address on port. It blocks, so it is called off the main thread.
     */
    public void writeUDPCmd(int port, byte[] data) {
        try {
            mSocket.send(new DatagramPacket(data, data.length, InetAddress.getByName(PlayInfo.targetIpAddr), port));
        } catch (IOException e) {
            LogUtils.e("UDP send failed", e);
        }
    }
}
