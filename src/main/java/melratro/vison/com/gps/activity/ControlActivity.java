/*
 * Runs a remote-control screen that turns two on-screen rockers and a set of buttons into a 4-byte
 * command, which a background thread sends over UDP about every 100 ms. The click handlers, the
 * touch listener and MyHandler write shared int fields, and the sender thread reads them on every
 * pass, so a button changes the next packet rather than sending its own. One-shot actions set a
 * flag to 1, disable their button, and post a delayed message that clears the flag after one
 * second. Photo and record requests can come from the buttons or from data() callbacks, and
 * recording state is kept in the video button's tag.
 */
package melratro.vison.com.gps.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.photoalbum.activity.MediaActivity;
import com.photoalbum.entity.Setting;
import com.valdelix.baselibrary.activity.VideoPlayH264Activity;
import com.valdelix.baselibrary.activity.VideoPlayMp4Activity;
import com.valdelix.baselibrary.base.BaseFilterActivity;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.utils.FunctionUtils;
import com.valdelix.baselibrary.utils.SoundPoolUtil;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.RockerView;

import java.lang.ref.WeakReference;
import java.util.Locale;

import melratro.vison.com.gps.R;
import melratro.vison.com.gps.application.MyApplication;
import melratro.vison.com.gps.mode.SwitchType;
import melratro.vison.com.gps.utils.GravityUtils;
import melratro.vison.com.gps.utils.SPUtils;

/**
 * Implements AnalysisListener so that the registration in onCreate routes data() callbacks to this
 * screen.
 */
public class ControlActivity extends BaseFilterActivity implements AnalysisListener {

    /**
     * Created once after the first layout pass, then cancelled and cleared in onDestroy.
     */
    private SendControlThread mSendControlThread;
    private GravityUtils gravityUtils;

    @BindView(R.id.rev_btn)           CustomButton        revBtn;
    @BindView(R.id.speed)             CustomButton        speedBtn;
    @BindView(R.id.auto)              CustomButton        autoBtn;
    @BindView(R.id.voice)             CustomButton        voiceBtn;
    @BindView(R.id.controller_left)   RockerView          leftRocker;
    @BindView(R.id.controller_right)  RockerView          rightRocker;
    @BindView(R.id.bounce)            CustomButton        bounceBtn;
    @BindView(R.id.contraction)       CustomButton        contractionBtn;
    @BindView(R.id.rotate)            CustomButton        rotateBTn;
    @BindView(R.id.mode_switch)       CustomButton        modeSwitchBtn;
    @BindView(R.id.flipping)          CustomButton        flippingBtn;
    @BindView(R.id.knock)             CustomButton        knockBtn;
    @BindView(R.id.camera)            CustomButton        photoBtn;
    @BindView(R.id.video)             CustomButton        videoBtn;
    @BindView(R.id.video_time)        Chronometer         videoTimeChr;
    @BindView(R.id.gravity)           CustomButton        gravityBtn;
    @BindView(R.id.image_bg)          ImageView           imageBg;
    @BindView(R.id.pb_loading)        ProgressBar         progressBar;
    /**
     * Toggles middleLayout between GONE and VISIBLE and swaps its icon to match.
     */
    @BindView(R.id.show_btn)                CustomButton        showBtn;
    /**
     * Expected to hold the two control halves as children 0 and 1, which mode_switch swaps.
     */
    @BindView(R.id.middle_layout)           LinearLayout        middleLayout;


    /**
     * Flipped on each mode_switch tap, and only the switch back to false sets the icon.
     */
    private boolean isLeft = false;//是否左手 否则右手
    /**
     * Gates the content-view reveal in onTouchEvent.
     */
    private boolean vrMode = false;//默认普通模式 true时为vr模式
    private int mSpeedValue           = 1;    //0为低速 1为中速 2为高速
    private int mVoiceValue           = 0;    //语音开关 0关 1开
    private int mAutoValue            = 0;    //自动开关 0关 1开
    private int mBounceValue          = 0;    //弹射开关 0关 1开
    private int mContractionValue     = 0;    //收缩开关 0关 1开
    private int mRotateValue          = 0;    //翻滚开关 0关 1开
    private int mFlippingValue        = 0;    //翻转开关 0关 1开
    private int mKnockValue           = 0;    //敲头开关 0关 1开
    /**
     * Sent as a signed byte in cmd[2], so -20 goes out as 0xEC in two's complement.
     */
    private int mTrimValue            = 0;    //微调    -20~20

    /**
     * Time of the last accepted photo request, used for the 500 ms debounce in photograph().
     */
    private long mPhotographLastTime;
    /**
     * Boolean mirrors of mVoiceValue and mAutoValue, flipped on each tap.
     */
    private boolean isVoice = false;
    private boolean isAuto  = false;

    /**
     * Built during construction on the main thread, so its messages run on the UI thread and may
     * touch views.
     */
    private final MyHandler myHandler = new MyHandler(this);
    /**
     * Message codes for MyHandler, each of which clears one pulse flag and re-enables its button.
     */
    private static final int NOTIFY_BOUNCE_VALUE             = 3000;
    private static final int NOTIFY_CONTRACTION_VALUE        = 3001;
    private static final int NOTIFY_ROTATE_VALUE             = 3002;
    private static final int NOTIFY_FLIPPING_VALUE           = 3003;
    private static final int NOTIFY_KNOCK_VALUE              = 3004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);
        // Must follow setContentView so the @BindView fields find their views.
        ButterKnife.bind(this);
        MyApplication.getInstance().setAnalysisListener(this);
        initView();
        // onGlobalLayout fires after every layout pass, and the null check makes only the first
        // pass start the sender thread.
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mSendControlThread == null) {
                    mSendControlThread = new SendControlThread();
                    mSendControlThread.start();
                }
            }
        });
    }

    /**
     * 初始化View
     */
    private void initView() {
        gravityUtils = new GravityUtils(getContext());
        // The tag holds whether recording is active; onRecordListener sets it, and the video click
        // and data(2009) read it.
        videoBtn.setTag(false);
        setMJHideView(progressBar, imageBg);
        // TRUE means the cover image is still showing. The NOTIFY_HIDE_BG message fades it once
        // and clears this tag.
        imageBg.setTag(Boolean.TRUE);
        // The tag holds whether tilt control is on, and it is toggled in the gravity case.
        gravityBtn.setTag(false);
        speedBtn.setTag(0);
        // The left rocker moves only vertically (0 to 40) and the right one only horizontally (0
        // to 15). The sender treats 20 and 7 as their rest values.
        leftRocker.setMaxX(0);
        leftRocker.setMaxY(40);
        rightRocker.setMaxX(15);
        rightRocker.setMaxY(0);

        // Contraction is hold-to-activate: the flag is 1 only while the finger is down. Returning
        // false leaves the event to the button's normal handling.
        contractionBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mContractionValue = 1;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    mContractionValue = 0;
                }
                return false;
            }
        });
    }

    /**
     * One dispatcher for all listed ids; an id without a case, such as contraction, falls to
     * default.
     */
    @OnClick({R.id.rev_btn, R.id.speed, R.id.auto, R.id.voice, R.id.trim_left_btn, R.id.trim_right_btn,
            R.id.bounce, R.id.contraction, R.id.rotate, R.id.mode_switch, R.id.flipping, R.id.knock,
            R.id.back, R.id.album, R.id.camera, R.id.video, R.id.gravity, R.id.language,R.id.show_btn})
    void OnClick(View v) {
        switch (v.getId()) {
            case R.id.rev_btn://反转
                FunctionUtils.switchRev();
                break;
            case R.id.speed:
                // Cycles 0 to 1 to 2 and back to 0, and each icon shows the new level that the
                // sender uses as its throttle multiplier.
                if (mSpeedValue == 0) {
                    mSpeedValue = 1;
                    speedBtn.setBackgroundResource(R.drawable.icon_speed_two);
                } else if (mSpeedValue == 1) {
                    mSpeedValue = 2;
                    speedBtn.setBackgroundResource(R.drawable.icon_speed_three);
                } else {
                    mSpeedValue = 0;
                    speedBtn.setBackgroundResource(R.drawable.icon_speed_one);
                }
                break;
            case R.id.auto:
                isAuto = !isAuto;
                if (isAuto) {
                    mAutoValue = 1;
                    autoBtn.setBackgroundResource(R.drawable.icon_auto_press);
                } else {
                    mAutoValue = 0;
                    autoBtn.setBackgroundResource(R.drawable.icon_auto);
                }
                break;
            case R.id.voice:
                isVoice = !isVoice;
                if (isVoice) {
                    mVoiceValue = 1;
                    voiceBtn.setBackgroundResource(R.drawable.icon_voice_press);
                } else {
                    mVoiceValue = 0;
                    voiceBtn.setBackgroundResource(R.drawable.icon_voice);
                }
                break;
            case R.id.trim_left_btn:
                // Clamped to -20..20: a tap at the limit changes nothing and plays no sound, and a
                // step that lands on 0 plays the centre sound instead of the click.
                if (mTrimValue > -20) {
                    mTrimValue--;
                    if (mTrimValue == 0) SoundPoolUtil.play(getContext(), R.raw.btn_trim_centre);
                    else SoundPoolUtil.play(getContext(), R.raw.btn_trim_click);
                }
                break;
            case R.id.trim_right_btn:
                if (mTrimValue < 20) {
                    mTrimValue++;
                    if (mTrimValue == 0) SoundPoolUtil.play(getContext(), R.raw.btn_trim_centre);
                    else SoundPoolUtil.play(getContext(), R.raw.btn_trim_click);
                }
                break;
            case R.id.bounce:
                // The flag stays 1 for one second, so about ten packets carry it. Disabling the
                // button keeps a second tap from stacking another delayed reset.
                mBounceValue = 1;
                ViewUtils.setEnabledByAlpha(bounceBtn, false);
                bounceBtn.setEnabled(false);
                myHandler.sendEmptyMessageDelayed(NOTIFY_BOUNCE_VALUE, 1000);
                break;
            case R.id.rotate:
                mRotateValue = 1;
                ViewUtils.setEnabledByAlpha(rotateBTn, false);
                rotateBTn.setEnabled(false);
                myHandler.sendEmptyMessageDelayed(NOTIFY_ROTATE_VALUE, 1000);
                break;
            case R.id.knock:
                mKnockValue = 1;
                ViewUtils.setEnabledByAlpha(knockBtn, false);
                knockBtn.setEnabled(false);
                myHandler.sendEmptyMessageDelayed(NOTIFY_KNOCK_VALUE, 1000);
                break;
            case R.id.flipping:
                mFlippingValue = 1;
                ViewUtils.setEnabledByAlpha(flippingBtn, false);
                flippingBtn.setEnabled(false);
                myHandler.sendEmptyMessageDelayed(NOTIFY_FLIPPING_VALUE, 1000);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.album:
                // Opens the album with this class and the save path, then closes this screen.
                startActivity(MediaActivity.intent(getContext(), ControlActivity.class, MyApplication.SAVE_PATH));
                finish();
                break;
            case R.id.camera:
                photograph();
                break;
            case R.id.video:
                // Toggles recording from the current tag; the tag itself changes only when the
                // listener reports start or stop.
                record(!(Boolean) videoBtn.getTag());
                break;
            case R.id.gravity:
                boolean isOpen = !(Boolean) gravityBtn.getTag();
                if (isOpen) {
                    // Returns whether the device supports tilt control. Only on success are the
                    // left rocker's centring and manual input turned off and the tag set.
                    boolean isSupport = gravityUtils.startGravityControl(leftRocker,rightRocker);
                    if (isSupport) {
                        leftRocker.setCentre(false);
                        leftRocker.setManual(false);
                        gravityBtn.setTag(true);
                    } else showToast("device not support gravity");
                } else {
                    gravityBtn.setBackgroundResource(R.drawable.icon_gravity);
                    gravityUtils.closeGravityControl();
                    // Turning tilt off restores the left rocker's centring and manual input.
                    leftRocker.setCentre(true);
                    leftRocker.setManual(true);
                    gravityBtn.setTag(false);
                }
                break;
            case R.id.mode_switch:
                isLeft =!isLeft;
                if (!isLeft) modeSwitchBtn.setBackgroundResource(R.drawable.icon_switch);
                // Both children are read before removeAllViews, because their indexes are gone
                // afterwards. They are then re-added in reverse order.
                View leftView = middleLayout.getChildAt(0);
                View rightViwe = middleLayout.getChildAt(1);
                middleLayout.removeAllViews();

                middleLayout.addView(rightViwe);
                middleLayout.addView(leftView);
                break;
            case R.id.language:
                 SPUtils spUtils = new SPUtils(getContext());
                 // The stored value is 1 after a switch to English and 0 after a switch to
                 // Chinese, so each tap flips it.
                 int language = spUtils.getLanguage();
                 if (language == 0 ){
                     Setting.init(Locale.ENGLISH,null,VideoPlayMp4Activity.class,null,VideoPlayH264Activity.class);
                     showToast("Switched to English");
                     spUtils.saveLanguage(1);
                 }else {
                     Setting.init(Locale.CHINA,null,VideoPlayMp4Activity.class,null,VideoPlayH264Activity.class);
                     showToast("已切换为中文");
                     spUtils.saveLanguage(0);
                 }

                break;
            case R.id.show_btn:
                boolean isVisible = ViewUtils.isVisible(middleLayout);
                if (isVisible) {
                    middleLayout.setVisibility(View.GONE);
                    showBtn.setBackgroundResource(R.drawable.ic_show_off);
                }else {
                    middleLayout.setVisibility(View.VISIBLE);
                    showBtn.setBackgroundResource(R.drawable.ic_show_on);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In VR mode, each finger lift shows the content view and restarts a 5-second
        // NOTIFY_HIDE_CONTENT_VIEW timer. Removing pending messages first makes repeated taps
        // extend the timer instead of stacking it.
        if (event.getAction() == MotionEvent.ACTION_UP&&vrMode) {
            contentView.setVisibility(View.VISIBLE);
            myHandler.removeMessages(SwitchType.NOTIFY_HIDE_CONTENT_VIEW);
            myHandler.sendEmptyMessageDelayed(SwitchType.NOTIFY_HIDE_CONTENT_VIEW, 5 * 1000);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running recording before the sender thread is cancelled.
        record(false);
        if (mSendControlThread != null) {
            mSendControlThread.cancel();
            mSendControlThread = null;
        }
    }

    @Override
    public void onCbData(int type, byte[] data, int length) {
        super.onCbData(type, data, length);
        // Posts to the handler so the cover fade runs on the UI thread whatever thread delivered
        // the callback.
        if (type == SwitchType.NOTIFY_TYPE_HIDE_BACKGROUND) {
            myHandler.sendEmptyMessage(SwitchType.NOTIFY_HIDE_BG);
        }
    }

    @Override
    public void data(int type, byte[] buffer) {
        // 2009 toggles from the videoBtn tag, while 2010 and 2011 force a state; other types are
        // ignored.
        switch (type) {
            case 2008: {//拍照
                photograph();
            }
            break;
            case 2009: {//一键录像
                record(!(Boolean) videoBtn.getTag());
            }
            break;
            case 2010: {//开始录像
                record(true);
            }
            break;
            case 2011: {//停止录像
                record(false);
            }
            break;
        }
    }

    //--------------------------------Thread------------------
    private class SendControlThread extends Thread {
        /**
         * Checked once per loop pass and cleared by cancel().
         */
        private boolean isRun = true;//是否启动线程标志位

        public SendControlThread() {
        }

        @Override
        public void run() {
            while (isRun) {
                // A fresh buffer is zero-filled each pass, so a rocker at rest leaves its speed
                // byte at 0.
                byte[] cmd = new byte[4];
                float yV = leftRocker.getYV();
                // Throttle is the distance from 20 times the speed factor (1, 1.5 or 2),
                // truncated, with bit 7 set when yV is below 20. Example: yV 35 at mid speed gives
                // 15 × 1.5 = 22.5, which truncates to 22 (0x16). yV 5 at high speed gives 30 |
                // 0x80 = 0x9E. The largest magnitude, 20 × 2 = 40, stays below bit 7.
                if (yV != 20) {
                    float tempYSpeed;
                    if (yV > 20) tempYSpeed = (yV - 20);
                    else tempYSpeed = 20 - yV;
                    if (mSpeedValue == 1) {//速度控制 1 中速
                        tempYSpeed = tempYSpeed * 1.5f;
                    } else if (mSpeedValue == 2) {//速度控制 2 高速
                        tempYSpeed = tempYSpeed * 2;
                    }

                    int speedByte = (int) tempYSpeed;
                    cmd[0] = (byte) speedByte;
                    // ORing with 0 leaves the byte as is, so above centre bit 7 stays clear.
                    if (leftRocker.getYV() > 20) cmd[0] = (byte) (cmd[0] | 0);
                    else cmd[0] = (byte) (cmd[0] | 0x80);
                }

                // Steering puts the distance from 7 into bits 4 to 6 and sets bit 7 when XV is
                // below 7. Example: XV 10 gives 3, which becomes 0x30, and XV 4 gives 0xB0.
                if (rightRocker.getXV() != 7) {
                    if (rightRocker.getXV() > 7) {
                        int tempXSpeed = (int) (rightRocker.getXV() - 7);
                        cmd[1] = leftRightSpeed(tempXSpeed);
                        cmd[1] = (byte) (cmd[1] | 0);
                    } else if (rightRocker.getXV() < 7) {
                        int tempXSpeed = (int) (7 - rightRocker.getXV());
                        cmd[1] = leftRightSpeed(tempXSpeed);
                        cmd[1] = (byte) (cmd[1] | 0x80);
                    }
                }

                cmd[2] = (byte) mTrimValue;//设置微调
                // cmd[3] bits are: 0 contraction, 1 voice, 3 auto, 4 rotate, 5 flipping, 6 knock
                // and 7 bounce, and bit 2 is never set. Example: voice plus bounce gives 0x82.
                cmd[3] = (byte) (cmd[3] | mContractionValue);//设置收缩开关
                cmd[3] = (byte) (cmd[3] | (mVoiceValue << 1));//设置语音开关
                cmd[3] = (byte) (cmd[3] | (mAutoValue << 3));//设置自动开关
                cmd[3] = (byte) (cmd[3] | (mRotateValue << 4));//设置翻滚开关
                cmd[3] = (byte) (cmd[3] | (mFlippingValue << 5));//设置翻转开关
                cmd[3] = (byte) (cmd[3] | (mKnockValue << 6));//设置敲头开关
                cmd[3] = (byte) (cmd[3] | (mBounceValue << 7));//设置弹射开关

                // Sent to port 8895. The 100 ms sleep gives roughly ten packets a second.
                MyApplication.getInstance().writeUDPCmd(8895, cmd);
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        void cancel() {
            isRun = false;
            // Interrupting wakes the thread from its sleep so it stops without waiting out the 100
            // ms.
            interrupt();
        }

        public boolean getRun() {
            return isRun;
        }

        /**
         * Copies the low three bits of speed to bits 6, 5 and 4, the same as (speed & 7) << 4.
         * Example: 5 gives 0x50, and 8 gives 0.
         */
        private byte leftRightSpeed(int speed) {
            byte speedByte = 0x0;
            if ((speed & 0x4) > 0) speedByte = (byte) (speedByte | (1 << 6));
            if ((speed & 0x2) > 0) speedByte = (byte) (speedByte | (1 << 5));
            if ((speed & 0x1) > 0) speedByte = (byte) (speedByte | (1 << 4));
            return speedByte;
        }

    }

    private void record(boolean isRun) {
        // Starts or stops recording, and the UI state is updated later through onRecordListener.
        FunctionHelper.recordByGL(this, isRun, false, onRecordListener);
    }

    /**
     * onStart marks recording, restarts the chronometer from now and dims the photo button; onStop
     * reverses each step.
     */
    OnRecordListener onRecordListener = new OnRecordListener() {

        @Override
        public void onStart() {
            videoBtn.setTag(true);
            videoTimeChr.setVisibility(View.VISIBLE);
            videoTimeChr.setBase(SystemClock.elapsedRealtime());
            videoTimeChr.start();
            ViewUtils.setEnabledByAlpha(photoBtn, false);
        }

        @Override
        public void onStop() {
            videoBtn.setTag(false);
            videoTimeChr.setVisibility(View.GONE);
            videoTimeChr.stop();
            ViewUtils.setEnabledByAlpha(photoBtn, true);
        }
    };

    private void photograph() {
        long currentTimeMillis = System.currentTimeMillis();
        // Requests within 500 ms of the last accepted one are dropped. The timestamp is updated
        // before capture, so a failed capture still blocks retries for 500 ms. The sound plays
        // only on onSuccess.
        if (currentTimeMillis - mPhotographLastTime > 500) {
            mPhotographLastTime = currentTimeMillis;
            FunctionHelper.photograph(this, new OnPhotographListener() {
                @Override
                public void onSuccess() {
                    //make a sound
                    SoundPoolUtil.play(getContext(), R.raw.mic_photograph);
                }
            });
        }
    }

    /**
     * Static, and holds the activity through a WeakReference, so queued delayed messages do not
     * hold it strongly. Messages that arrive after it is collected are ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ControlActivity> mActivity;

        public MyHandler(ControlActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ControlActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case SwitchType.NOTIFY_HIDE_BG:
                        // The TRUE tag lets the fade run once: the progress bar hides at once and
                        // the cover fades out over one second.
                        if ((boolean) activity.imageBg.getTag()) {
                            activity.progressBar.setVisibility(View.GONE);
                            activity.imageBg.setTag(false);
                            ObjectAnimator animator = ObjectAnimator.ofFloat(activity.imageBg, "alpha", 1f, 0f);
                            animator.setDuration(1000);
                            animator.start();
                        }
                        break;
                    case 2012:
                        // Hides the content view that onTouchEvent reveals in VR mode.
                        activity.contentView.setVisibility(View.GONE);
                        break;
                    case NOTIFY_BOUNCE_VALUE:
                        // Ends the one-second bounce pulse and re-enables its button for the next
                        // tap.
                        activity.mBounceValue = 0;
                        activity.bounceBtn.setEnabled(true);
                        ViewUtils.setEnabledByAlpha(activity.bounceBtn, true);
                        break;
                    case NOTIFY_CONTRACTION_VALUE:
                        activity.mContractionValue = 0;
                        activity.contractionBtn.setEnabled(true);
                        ViewUtils.setEnabledByAlpha(activity.contractionBtn, true);
                        break;
                    case NOTIFY_ROTATE_VALUE:
                        activity.mRotateValue = 0;
                        activity.rotateBTn.setEnabled(true);
                        ViewUtils.setEnabledByAlpha(activity.rotateBTn, true);
                        break;
                    case NOTIFY_FLIPPING_VALUE:
                        activity.mFlippingValue = 0;
                        activity.flippingBtn.setEnabled(true);
                        ViewUtils.setEnabledByAlpha(activity.flippingBtn, true);
                        break;
                    case NOTIFY_KNOCK_VALUE:
                        activity.mKnockValue = 0;
                        activity.knockBtn.setEnabled(true);
                        ViewUtils.setEnabledByAlpha(activity.knockBtn, true);
                        break;
                }
            }
        }
    }
}
