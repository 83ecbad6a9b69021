/*
 * Integer codes passed around the app to name settings, control commands and screen update types.
 * Every value here is distinct, so any of them can share one switch statement. A new code must
 * avoid all existing numbers to keep that true.
 */
package melratro.vison.com.gps.mode;

/**
 * 各种开关类型
 */

public class SwitchType {
    /** 存储原片 */
    public static final int CB_DATA_SAVE_PHOTO = 0;
    /**
     * 1001 to 1005 form the settings group, one consecutive run.
     */
    public static final int NOTIFY_SETTING_DATA = 1001;
    /** 用于设置飞控的飞行速度 */
    public static final int NOTIFY_SETTING_SPEED = 1002;
    /** 用于设置地图的类型 */
    public static final int NOTIFY_SETTING_MAP = 1003;
    /** 用于设置相机的分辨率  */
    public static final int NOTIFY_SETTING_CAERME_DPI = 1004;
    /** 用于设置相机的快捷键  */
    public static final int NOTIFY_SETTING_CAERME_SHOT_CUT = 1005;
    /**
     * Together with 2002 to 2009 below, these codes form an unbroken run from 2002 to 2014,
     * declared out of numeric order; 2001 is not used.
     */
    public static final int NOTIFY_TO_LEVEL_CORRECT = 2010;
    public static final int NOTIFY_TO_EARTH_CORRECT = 2011;
    public static final int NOTIFY_TO_SPEED = 2012;
    /** 用于隐藏或显示控制的布局  */
    public static final int NOTIFY_HIDE_CONTENT_VIEW = 2013;
    /** 用于跳转到设置界面  */
    public static final int NOTIFY_TO_SETTING = 2014;
    /** 用于通知飞控开始跟随功能  */
    public static final int NOTIFY_TO_FOLLOW = 2002;
    public static final int NOTIFY_TO_WUTOU = 2003;
    /** 用于通知界面隐藏背景 */
    public static final int NOTIFY_HIDE_BG = 2004;

    public static final int NOTIFY_TO_FLY = 2005;

    public static final int NOTIFY_TO_LAND = 2006;

    public static final int NOTIFY_TO_STOP = 2007;

    public static final int NOTIFY_TO_BACK = 2008;

    public static final int NOTIFY_TO_LOCK = 2009;




    /**
     * Update codes: 5 stands alone, 208 to 220 are consecutive, and 192 to 194 are declared after
     * them and out of order.
     */
    public static final int NOTIFY_TYPE_HIDE_BACKGROUND = 5;
    public static final int NOTIFY_TYPE_UPDATE_FLY_SEARCH_VIDEO = 208;
    public static final int NOTIFY_TYPE_UPDATE_FLY_SEARCH_PHOTO = 209;
    public static final int NOTIFY_TYPE_UPDATE_FLY_SEARCH_STAUS = 210;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_STAUS = 211;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_GPS = 212;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_HEIGHT = 213;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_LOCATION = 214;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_PLANE_V = 215;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_CONTROL_V = 216;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_VERTICAL_SPEED = 217;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_LEVEL_SPEED = 218;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_HEAD_ANGLE = 219;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_HDOP = 220;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_FOLLOW = 194;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_VERTICAL_DISTANCE = 192;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_LEVEL_DISTANCE = 193;

}
