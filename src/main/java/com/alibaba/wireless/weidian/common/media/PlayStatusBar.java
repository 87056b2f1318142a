/*
 * Drives a playback control bar bound to a MediaPlayer: a play/pause button, elapsed and total
 * time labels, and a seek bar whose units are milliseconds. After initStatusBar binds the player,
 * a Handler message ticks once a second to copy the player's position into the label and the bar.
 * Dragging the bar stops that tick, seeks the player on release, and restarts the tick from the
 * seek-complete callback. Visibility is set through alpha by switchShowStatusBar, and a shown bar
 * hides itself after five seconds while the player is playing. destroyStatusBar removes both
 * pending messages.
 */
package com.alibaba.wireless.weidian.common.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.wireless.weidian.R;

import java.text.DecimalFormat;

public class PlayStatusBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "PlayStatusBar";

    // 定时器消息ID
    private static final int MSG_ID_TIMER = 0;

    /**
     * Hide message, posted 5000 ms ahead by switchShowStatusBar and removed at the start of every
     * call to it, so each show restarts the countdown.
     */
    private static final int MsgId_Hide_StatusBar = 1;

    /**
     * Modes for switchShowStatusBar: SMART_SHOW sets alpha 0.75, HIDE sets 0, TOGGLE flips between
     * the two.
     */
    public static final int PLAY_STATUS_BAR_SMART_SHOW = 0;
    public static final int PLAY_STATUS_BAR_HIDE = 1;
    public static final int PLAY_STATUS_BAR_TOGGLE = 2;

    private LinearLayout mStatusBar;
    private ImageView mButtonStartPause;
    private TextView mTextViewPlayedTime;
    private TextView mTextViewDurationTime;
    private SeekBar mSeekBar;
    private MediaPlayer mMediaPlayer;

    /**
     * True while the button shows the pause icon, so the next click pauses.
     */
    private boolean mButtonPlaying;
    private int mDuration;
    /**
     * Millisecond target from the latest bar change, read when the drag ends.
     */
    private int mCurProgress;

    /**
     * Set once from the total duration so that every time label gets an hours field when the video
     * is an hour or longer, even at 00:00:00.
     */
    private boolean mHourValid;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
            // Each tick posts the next one a second later, so the loop runs until MSG_ID_TIMER is
            // removed.
            case MSG_ID_TIMER:
                int playedTime = mMediaPlayer.getCurrentPosition();
                mTextViewPlayedTime.setText(time2String(playedTime / 1000));
                mSeekBar.setProgress(time2barPos(playedTime));
                mHandler.sendEmptyMessageDelayed(MSG_ID_TIMER, 1000);
                break;
            case MsgId_Hide_StatusBar:
                switchShowStatusBar(PLAY_STATUS_BAR_HIDE);
                break;
            default:
                break;
            }
        }

    };

    public PlayStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.play_video_status_bar, this);
        mStatusBar = (LinearLayout) findViewById(R.id.status_bar_layout);
        mButtonStartPause = (ImageView) findViewById(R.id.bt_startPause);
        mTextViewPlayedTime = (TextView) findViewById(R.id.tv_playedTime);
        mTextViewDurationTime = (TextView) findViewById(R.id.tv_durationTime);
        mSeekBar = (SeekBar) findViewById(R.id.play_seekbar);
    }

    /**
     * Reads the duration once, so the player must already know it; the timer, the button and the
     * seek bar only work after this call.
     */
    public void initStatusBar(MediaPlayer mp) {
        mMediaPlayer = mp;
        // 初始化播放时间
        mDuration = mp.getDuration();
        // Example: 3,725,000 ms gives 1 hour and sets the flag; 2,000,000 ms gives 0 and clears
        // it.
        int mHours = mDuration / 1000 / 60 / 60;
        if (mHours > 0) {
            mHourValid = true;
        } else {
            mHourValid = false;
        }
        mTextViewPlayedTime.setText(time2String(0));
        mTextViewDurationTime.setText(time2String(mDuration / 1000));
        // 初始化进度条
        mSeekBar.setMax(mDuration);
        mSeekBar.setOnSeekBarChangeListener(this);
        // 初始化暂停
        mButtonStartPause.setImageResource(R.drawable.video_play_pause);
        // The player is taken to be playing at bind time, so the button starts on the pause icon.
        mButtonPlaying = true;

        // 播放进度定时器
        mHandler.sendEmptyMessageDelayed(MSG_ID_TIMER, 1000);

        // 设置监听
        mButtonStartPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The pending tick is removed first so that resuming cannot leave two tick loops
                // running.
                mHandler.removeMessages(MSG_ID_TIMER);
                if (mButtonPlaying) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.pause();
                    }
                    mButtonStartPause.setImageResource(R.drawable.video_play_start);
                    mButtonPlaying = false;

                } else {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.start();
                    }
                    // An immediate tick refreshes the label and the bar without waiting a second.
                    mHandler.sendEmptyMessage(MSG_ID_TIMER);
                    mButtonStartPause.setImageResource(R.drawable.video_play_pause);
                    mButtonPlaying = true;
                }
                // Shows the bar; after a pause isPlaying is false, so no auto-hide is queued.
                switchShowStatusBar(PLAY_STATUS_BAR_SMART_SHOW);
            }
        });

    }

    public void destroyStatusBar() {
        mHandler.removeMessages(MsgId_Hide_StatusBar);
        mHandler.removeMessages(MSG_ID_TIMER);
    }

    /**
     * Turns whole seconds into mm:ss or hh:mm:ss. Example: 3725 gives hour 1, minute 2, second 5
     * and so "01:02:05"; 65 with mHourValid false gives "01:05". The "#00" pattern pads to two
     * digits.
     */
    private String time2String(int total_secs) {
        String strTime = "";

        int second = total_secs % 60;
        int minute = total_secs / 60 % 60;
        int hour = total_secs / 60 / 60;

        DecimalFormat numFormat = new DecimalFormat("#00");

        if ((hour > 0) || (mHourValid == true)) {
            strTime = strTime + numFormat.format(hour) + ":";
        }
        strTime = strTime + numFormat.format(minute) + ":";
        strTime = strTime + numFormat.format(second);

        return strTime;
    }

    @SuppressLint("NewApi")
    public void switchShowStatusBar(int switchMode) {
        final float Alpha_Hide = 0f;
        final float Alpha_Show = 0.75f;

        float tAlpha = Alpha_Hide;

        mHandler.removeMessages(MsgId_Hide_StatusBar);

        switch (switchMode) {
        case PLAY_STATUS_BAR_HIDE:
            tAlpha = Alpha_Hide;
            break;
        case PLAY_STATUS_BAR_SMART_SHOW:
            tAlpha = Alpha_Show;
            break;
        case PLAY_STATUS_BAR_TOGGLE:
            // Only an alpha of exactly 0 counts as hidden; any other value toggles to hidden.
            if (mStatusBar.getAlpha() == Alpha_Hide) {
                tAlpha = Alpha_Show;
            } else {
                tAlpha = Alpha_Hide;
            }
            break;
        }
        mStatusBar.setAlpha(tAlpha);

        // Auto-hide is queued only while the player is playing, so a paused bar stays visible.
        if ((tAlpha == Alpha_Show) && ((mMediaPlayer != null) && mMediaPlayer.isPlaying())) {
            mHandler.sendEmptyMessageDelayed(MsgId_Hide_StatusBar, 5000);
        }

    }

    // 播放时间转进度条位置
    private int time2barPos(int ms) {
        // Scales milliseconds by max/duration; with max set to the duration the ratio is 1, so
        // 12,000 ms maps to position 12,000.
        return (int) (((float) mSeekBar.getMax()) / ((float) mDuration) * ms);
    }

    // 进度条位置转播放时间
    private int barPos2time(int barPos) {
        return (int) (((float) mDuration) / ((float) mSeekBar.getMax()) * barPos);
    }

    // SeekBar Listerner
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Timer-driven setProgress also lands here because fromUser is ignored, so mCurProgress
        // tracks playback as well as drags.
        mCurProgress = barPos2time(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the tick so it does not move the thumb while the user drags.
        mHandler.removeMessages(MSG_ID_TIMER);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The target time is shown at once; the tick restarts only after the asynchronous seek
        // completes, so the label does not briefly jump back to the old position.
        String strSeekTime = time2String(mCurProgress / 1000);
        mTextViewPlayedTime.setText(strSeekTime);
        mHandler.removeMessages(MSG_ID_TIMER);
        mMediaPlayer.seekTo(mCurProgress);
        switchShowStatusBar(PLAY_STATUS_BAR_SMART_SHOW);
        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                mHandler.sendEmptyMessage(MSG_ID_TIMER);
            }
        });
    }

}
