package com.fh.lib;

/**
 * Stand-in for the camera SDK's device information (the real SDK is not served). It holds the
 * fields that the image threads read, set for a UDP_1080 camera on this machine's loopback.
 */
public class PlayInfo {
    public enum DeviceType {
        VGA2, VGA2_872ET_320_320, VGA2_872AT_640_640, Mr100_ssv6x5x_2048_2048, UDP_1080
    }

    public enum DeviceId {
        _872_720(1), _872_DOUBLE_CAMERA(2);

        private final int id;

        DeviceId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public static String targetIpAddr = "127.0.0.1";
    public static DeviceType deviceType = DeviceType.UDP_1080;
    public static int deviceId;
    public static String firVersion = "V1.0.0";
    public static String firmwareVer = "V1.0.0";
    /** 0 for the main lens, 1 for the second lens of a Mr100. */
    public static int streamMode;

    public static boolean isMr100() {
        return deviceType == DeviceType.Mr100_ssv6x5x_2048_2048;
    }
}
