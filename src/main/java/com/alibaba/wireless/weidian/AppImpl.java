/*
 * Supplies the app-specific values the shared library asks for through IApp: the launcher icon for
 * both notification icons, the home intent, the database provider authority and the package name.
 * Both intents target the same home action and are limited to this package. The init hooks do
 * nothing, and the init dependency list is null.
 */
package com.alibaba.wireless.weidian;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.sharelibrary.app.IApp;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.weidian.common.db.WeidianDBProvider;

import java.util.ArrayList;

public class AppImpl implements IApp {
    @Override
    public int getNotifyBigIcon() {
        return R.mipmap.wd_ic_launcher;
    }

    @Override
    public int getNotifySmallIcon() {
        return R.mipmap.wd_ic_launcher;
    }

    public String getHomeUrl() {
        return "http://home.m.seller.example/index.htm";
    }

    @Override
    public Intent getHomeIntent() {
        Intent intent = new Intent("android.alibaba.weidian.action.home");
        intent.setPackage(AppUtil.getPackageName());
        return intent;
    }

    @Override
    public Intent getWangwangIntent() {
        Intent intent = new Intent("android.alibaba.weidian.action.home");
        // Uses the same action as the home intent; the switchTag extra of 1 is what sets this
        // intent apart, for the receiving activity to read.
        intent.putExtra("switchTag", 1);
        intent.setPackage(AppUtil.getPackageName());
        return intent;
    }

    @Override
    public String getDefaultProviderAuthority() {
        return WeidianDBProvider.DB_PROVIDER_AUTHORITY;
    }

    @Override
    public String getNotifySmallIconBackgroundColor() {
        return "";
    }

    @Override
    public void preInit(JSONObject config) {

    }

    @Override
    public void init() {

    }

    @Override
    public ArrayList<String> getInitDependency() {
        return null;
    }

    @Override
    public String getLocation() {
        return AppUtil.getPackageName();
    }

}
