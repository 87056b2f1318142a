/*
 * Stores on/off message-notification settings (new-message notice, ring, vibrate) in a named
 * preference store, reached through one lazily created shared instance. Each enum constant
 * supplies the key string used for reads and writes, and a setting that was never written reads as
 * true. unbind drops the shared instance, so the next getInstance call builds a new one from the
 * context it is given.
 */
package com.alibaba.wireless.weidian.business.prefs;

import android.content.Context;

import com.alibaba.wireless.BasePreferences;

public class MessageSettingPreferences extends BasePreferences {
    private static MessageSettingPreferences mInstance;

    private String PREF_NAME_Message_setting = "pref_msg_setting";

    public MessageSettingPreferences(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; later calls ignore
     * their context argument and return the existing instance.
     */
    public static synchronized MessageSettingPreferences getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MessageSettingPreferences(context);
        }
        return mInstance;
    }

    @Override
    protected String getPreferenceName() {
        return PREF_NAME_Message_setting;
    }

    public void setMessageSetting(SettingTypeKey key, boolean value) {
        setBoolean(key.getKeyString(),value);
    }

    public boolean getMessageSetting(SettingTypeKey key) {
        return getBoolean(key.getKeyString(), true);
    }

    public void unbind() {
        clearInstance();
    }

    private static void clearInstance() {
        mInstance = null;
    }

    /**
     * The numeric identify value is stored, but within this class only the key string is passed to
     * the preference calls.
     */
    public static enum SettingTypeKey{
        SETTING_NOTICE_NEWMESSAGE(1,"PREF_SETTING_NOTICE_NEWMESSAGE"),
        SETTING_RING(2,"PREF_SETTING_RING"),
        SETTING_VIBRATE(3,"PREF_SETTING_VIBRATE");

        private int identify;
        private String keyString;

        SettingTypeKey(int keyId, String keyString){
            this.identify = keyId;
            this.keyString = keyString;
        }

        public String getKeyString(){
            return this.keyString;
        }

        public int getKeyIdentify(){
            return this.identify;
        }
    }
}
