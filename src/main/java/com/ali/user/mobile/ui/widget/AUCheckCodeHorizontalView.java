/*
 * A RelativeLayout with a code input box and a send button that runs a resend countdown starting
 * from 60. Tapping send or calling sendSms disables the button and hands a result callback to the
 * registered OnSendCallback. onSuccess starts the countdown and onFail re-enables the button. The
 * countdown is a java.util.Timer ticking each second on its own thread; it posts messages to a
 * Handler that updates the button text on the Handler's thread. At zero it re-enables the button,
 * shows the resend text and resets the count. The button's enabled state combines an internal flag
 * with an optional outside checker.
 */
package com.ali.user.mobile.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.user.mobile.security.ui.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class AUCheckCodeHorizontalView extends RelativeLayout {

    private TextView mSendButton;
    private AUInputBox mCheckCodeInputBox;
    /**
     * Handler() binds to the Looper of the thread that constructs the view.
     */
    private Handler mTimerHanlder = new TimerHanlder();
    /**
     * Seconds left, counted down by the timer task; resetTime sets it to 60.
     */
    private int currentSecond;
    private SendResultCallback mResultCallback;
    private String timeStr;
    /**
     * Static and so shared by all instances: scheduling on one view cancels a countdown started by
     * another.
     */
    private static Timer sScheduleTimer;
    private static final int UPDATEMESSAGE = 1;
    private static final int STOPMESSAGE = 2;
    private boolean showInputBox = true;
    /**
     * False while a send is pending or a countdown is running.
     */
    private boolean sendButtonInnerCheckEnable = true;
    private SendButtonEnableChecker mSendButtonEnableChecker;

    public AUCheckCodeHorizontalView(Context context) {
        // Code-built views get no framework onFinishInflate call, so it is called here; with null
        // attrs the input box stays visible.
        this(context, null);
        onFinishInflate();
    }

    public AUCheckCodeHorizontalView(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater.from(context).inflate(R.layout.alimember_ap_checkcode_sender_horizontal_view, this, true);
        TypedArray ta = context.obtainStyledAttributes(attr,
                R.styleable.checkcode_sender);
        // Read here because onFinishInflate uses it.
        showInputBox = ta.getBoolean(R.styleable.checkcode_sender_showInputBox, true);
        ta.recycle();

        resetTime();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mCheckCodeInputBox = (AUInputBox) findViewById(R.id.checkCodeSendInputBox);
        mSendButton = (TextView) findViewById(R.id.checkCodeSendButton);
        // Template text whose "$s$" placeholder the handler replaces with the seconds.
        timeStr = getContext().getText(R.string.alimember_timeAfter) + "";
        mResultCallback = new CheckCodeSendResultCallback();
        setInputboxVisiable(showInputBox);
        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback, the tap does nothing and the button stays enabled.
                if (mSendCallback != null) {
                    sendButtonInnerCheckEnable = false;
                    updateSendButtonEnableStatus();
                    mSendCallback.onSend(mResultCallback);
                }
            }
        });
    }

    private void setInputboxVisiable(boolean showInputBox2) {
        mCheckCodeInputBox.setVisibility(showInputBox2 ? View.VISIBLE : View.GONE);
    }

    public void setOnSendCallback(OnSendCallback callback) {
        // A null callback is ignored and the previous one is kept.
        if (callback != null) {
            mSendCallback = callback;
        }
    }

    public String getText() {
        return mCheckCodeInputBox.getInputedText();
    }

    public AUInputBox getInputBox() {
        return this.mCheckCodeInputBox;
    }

    private void resetTime() {
        currentSecond = 60;
    }

    /**
     * With 0, the next tick makes it -1, which is below 1, so the countdown stops at once.
     */
    public void currentSecond2Zero() {
        currentSecond = 0;
    }

    public void setCurrentSecond(int current) {
        currentSecond = current;
    }

    public int getCurrentSecond() {
        return currentSecond;
    }

    public TextView getSendCodeButton() {
        return this.mSendButton;
    }

    /**
     * Same steps as a button tap; returns false without touching the button when no callback is
     * set.
     */
    public boolean sendSms() {
        if (mSendCallback != null) {
            sendButtonInnerCheckEnable = false;
            updateSendButtonEnableStatus();
            mSendCallback.onSend(mResultCallback);
            return true;
        } else {
            return false;
        }
    }

    public void stopTimer() {
        if (sScheduleTimer != null) {
            sScheduleTimer.cancel();
            sScheduleTimer = null;
        }
    }

    public void scheduleTimer() {
        sendButtonInnerCheckEnable = false;
        updateSendButtonEnableStatus();

        // The previous timer is cancelled first so only one countdown runs.
        if (sScheduleTimer != null) {
            sScheduleTimer.cancel();
            sScheduleTimer = null;
        }
        sScheduleTimer = new Timer();
        // With a delay of 0 the first tick runs at once: 60 becomes 59 and is shown, then one tick
        // follows each second.
        sScheduleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // For example, at 1 the tick makes it 0 and sends STOPMESSAGE; cancel() ends only
                // this task, and sScheduleTimer keeps the Timer until stopTimer or the next
                // schedule.
                currentSecond--;
                Message updateMessage = mTimerHanlder.obtainMessage();
                if (currentSecond >= 1) {
                    updateMessage.what = UPDATEMESSAGE;
                    updateMessage.obj = currentSecond;
                } else {
                    updateMessage.what = STOPMESSAGE;
                    this.cancel();
                }
                mTimerHanlder.sendMessage(updateMessage);
            }
        }, 0, 1000);
    }

    private OnSendCallback mSendCallback;

    private class CheckCodeSendResultCallback implements SendResultCallback {
        @Override
        public void onSuccess() {
            // The button stays disabled, because scheduleTimer clears the internal flag again.
            scheduleTimer();
        }

        @Override
        public void onFail() {
            // A failed send re-enables the button without starting a countdown.
            sendButtonInnerCheckEnable = true;
            updateSendButtonEnableStatus();
        }
    }

    public static interface SendButtonEnableChecker {
        boolean checkIsEnabled();
    }

    private class TimerHanlder extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATEMESSAGE:
                    // Single digits get two leading spaces: 9 becomes "  9", while 12 stays "12".
                    int time = (Integer) msg.obj;
                    String curtimeStr;
                    if (time < 10) {
                        curtimeStr = "  " + time;
                    } else {
                        curtimeStr = "" + time;
                    }
                    // The seconds replace the "$s$" placeholder in the template.
                    mSendButton.setText(timeStr.replace("$s$", curtimeStr));
                    break;
                case STOPMESSAGE:
                    sendButtonInnerCheckEnable = true;
                    updateSendButtonEnableStatus();
                    mSendButton.setText(getContext().getText(R.string.alimember_resendCheckCode));
                    // Back to 60, ready for the next send.
                    resetTime();
                    break;
            }
        }
    }

    /**
     * Passed through to the inner input box.
     */
    public void addTextChangedListener(TextWatcher textWatcher) {
        mCheckCodeInputBox.addTextChangedListener(textWatcher);
    }

    public void setSendButtonEnableChecker(SendButtonEnableChecker checker) {
        this.mSendButtonEnableChecker = checker;
    }

    public void updateSendButtonEnableStatus() {
        // A checker returning false always disables the button; otherwise the internal flag
        // decides, so during a countdown it stays disabled even when the checker allows it.
        if (mSendButtonEnableChecker != null && !mSendButtonEnableChecker.checkIsEnabled()) {
            mSendButton.setEnabled(false);
        } else {
            mSendButton.setEnabled(sendButtonInnerCheckEnable);
        }
    }
}
