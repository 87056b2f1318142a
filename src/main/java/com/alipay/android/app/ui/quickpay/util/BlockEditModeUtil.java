package com.alipay.android.app.ui.quickpay.util;

/**
 * Edits made on the settings sub-pages, until they are saved or the window closes.
 */
public class BlockEditModeUtil {
    /**
     * One set of edits for the process, so only one settings window can use it at a time.
     */
    private static final BlockEditModeUtil INSTANCE = new BlockEditModeUtil();

    private String mNopwdSubmitValue;
    private String mSubmitValue;
    private boolean mAutoChannel;
    private boolean mAutoChannelDefault;
    private boolean mNoPwdFunOpen;

    public static BlockEditModeUtil getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isNoPwdValueChange() {
        // Null means unchanged; any value set, even an empty one, counts as a change.
        return mNopwdSubmitValue != null;
    }

    public synchronized String getNopwdSubmitValue() {
        return mNopwdSubmitValue;
    }

    public synchronized void setNopwdSubmitValue(String value) {
        mNopwdSubmitValue = value;
    }

    /**
     * Whether a default pay channel was picked.
     */
    public synchronized boolean isSubmitValueChange() {
        // A channel set to null reads as unchanged again.
        return mSubmitValue != null;
    }

    public synchronized String getSubmitValue() {
        return mSubmitValue;
    }

    public synchronized void setSubmitValue(String channel) {
        mSubmitValue = channel;
    }

    public synchronized boolean getAutoChannel() {
        return mAutoChannel;
    }

    public synchronized void setIsAutoChannel(boolean auto) {
        mAutoChannel = auto;
    }

    /**
     * The saved setting, against which the current one counts as changed.
     */
    public synchronized void setIsAutoChannelDefault(boolean auto) {
        mAutoChannelDefault = auto;
    }

    public synchronized boolean isAutoChannelChange() {
        // Changed only relative to the default, so set the default before reading this.
        return mAutoChannel != mAutoChannelDefault;
    }

    /**
     * Whether the no-password limit counts per payment rather than per day.
     */
    public synchronized void setmNoPwdFunOpen(boolean open) {
        mNoPwdFunOpen = open;
    }

    /**
     * Clears every edit, so the next window starts with nothing changed.
     */
    public synchronized void dispose() {
        mNopwdSubmitValue = null;
        mSubmitValue = null;
        mAutoChannel = false;
        mAutoChannelDefault = false;
        mNoPwdFunOpen = false;
    }
}
