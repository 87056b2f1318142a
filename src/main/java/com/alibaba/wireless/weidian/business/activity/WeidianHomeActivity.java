package com.alibaba.wireless.weidian.business.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.sharelibrary.ApplicationBundleContext;
import com.alibaba.wireless.sharelibrary.wwbundle.IWW;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.business.frag.HomeFragment;
import com.alibaba.wireless.weidian.business.frag.MarketingFragment;
import com.alibaba.wireless.weidian.common.imservice.WXHelper;
import com.alibaba.wireless.weidian.common.util.AppUtils;
import com.alibaba.wireless.weidian.common.util.UIUtil;
import com.alibaba.wireless.widget.view.RedDot;

/**
 * Home screen with three tabs: 0 is home, 1 is WangWang, 2 is marketing. All three fragments are
 * added once and then only shown or hidden, so each tab keeps its state while hidden.
 */
public class WeidianHomeActivity extends AlibabaBaseActivity implements View.OnClickListener{
    private HomeFragment homeFragment;
    private MarketingFragment marketingFragment;
    private Fragment wangWangFragment;

    private TextView mBtnHome;
    private TextView mBtnWangwang;
    private TextView mBtnMarketing;
    /**
     * -1 means no tab is selected yet, so the first performClick always passes the "currentItem !=
     * tab" check and commits a show/hide.
     */
    private int currentItem = -1;
    private static boolean mHasOpen = false;
    /**
     * Static flag, true between onCreate and onDestroy of the latest instance. Another instance's
     * onDestroy clears it too.
     */
    public static boolean isActivityRunning = false;

    /**
     * Guard so a shortcut is not handled again while one is being handled.
     */
    private boolean mIsStartActivityFromShortCut = false;
    
    private RedDot mBarWWRedDot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        isActivityRunning = true;
        mBtnHome = (TextView)findViewById(R.id.btn_weidian_home);
        mBtnHome.setOnClickListener(this);
        mBtnWangwang = (TextView)findViewById(R.id.btn_weidian_wangwang);
        mBtnWangwang.setOnClickListener(this);
        mBtnMarketing = (TextView)findViewById(R.id.btn_weidian_marketing);
        mBtnMarketing.setOnClickListener(this);
        
        mBarWWRedDot = (RedDot)findViewById(R.id.v5_bar_ww_red_dot);
        
        homeFragment = HomeFragment.newInstance();
        IWW wwFaceService = ApplicationBundleContext.getInstance().getService(IWW.class);
        if(wwFaceService != null) {
            wangWangFragment = wwFaceService.getWWHomeFragment();
        }
        marketingFragment = MarketingFragment.newInstance();
        // All fragments must be added before handleIntent, whose performClick commits show/hide
        // transactions on them.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.mainview_container, homeFragment);
        transaction.add(R.id.mainview_container, wangWangFragment,"WW");
        transaction.add(R.id.mainview_container, marketingFragment);
        transaction.commit();
        handleIntent();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alibaba.wireless.action.WWAlibabaReceiver");
        // Registered on the application's LocalBroadcastManager. It must be unregistered in
        // onDestroy, or the manager keeps this activity alive.
        LocalBroadcastManager.getInstance(AppUtil.getApplication()).registerReceiver(unReadReceiver,filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityRunning = false;

        LocalBroadcastManager.getInstance(AppUtil.getApplication()).unregisterReceiver(unReadReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so handleIntent and the shortcut and QR checks read the new
        // extras, not the launch intent.
        setIntent(intent);
        handleIntent();
    }

    private void handleIntent(){
        Intent intent = getIntent();
        // Any switchTag of 0 or more opens the WangWang tab. The value itself is not used.
        int switchTag = intent.getIntExtra("switchTag", -1);
        if(switchTag >= 0){
            mBtnWangwang.performClick();
        }else if("tag_skip_my_ali".equals(intent.getStringExtra("tag_skip"))){
            //营销推广子tab是否被点击
            if(currentItem == 2){
                mBtnMarketing.performClick();
            }else {
                mBtnHome.performClick();
            }
        }else{
            mBtnHome.performClick();
        }
        // A shortcut takes precedence. The QR intent is checked only when no shortcut was handled.
        if(!startActivityFromShortCut()) {
            if(!toQRCode()){
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // validateStatus runs only after the fragment sets isReady.
        if(homeFragment != null && homeFragment.isReady){
            homeFragment.validateStatus();
        }
    }

    public Fragment getWWFragment(){
        return wangWangFragment;
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_weidian_home) {
                if(currentItem != 0){
                    if(!view.isSelected()){
                        view.setSelected(true);
                    }
                    currentItem = 0;
                    mBtnWangwang.setSelected(false);
                    mBtnMarketing.setSelected(false);
                    FragmentTransaction homeTransaction = getSupportFragmentManager().beginTransaction();
                    homeTransaction.show(homeFragment);
                    homeTransaction.hide(wangWangFragment);
                    homeTransaction.hide(marketingFragment);
                    homeTransaction.commit();
                }
        } else if (id == R.id.btn_weidian_wangwang) {
                // The WangWang tab needs a login. Without one, the login UI is shown, and
                // currentItem and the selected buttons stay as they were.
                if(currentItem != 1){
                    if(AppUtils.hasLogin(getApplicationContext())) {
                        if (!view.isSelected()) {
                            view.setSelected(true);
                        }
                        currentItem = 1;
                        mBtnHome.setSelected(false);
                        mBtnMarketing.setSelected(false);
                        FragmentTransaction homeTransaction = getSupportFragmentManager().beginTransaction();
                        homeTransaction.show(wangWangFragment);
                        homeTransaction.hide(marketingFragment);
                        homeTransaction.hide(homeFragment);
                        homeTransaction.commit();
                    }else {
                        AliMemberService userService = ServiceManager.get(AliMemberService.class);
                        userService.showLoginUI(this);
                    }
                }
        } else if (id == R.id.btn_weidian_marketing) {
                if(currentItem != 2){
                    if(!view.isSelected()){
                        view.setSelected(true);
                    }
                    currentItem = 2;
                    mBtnHome.setSelected(false);
                    mBtnWangwang.setSelected(false);
                    FragmentTransaction homeTransaction = getSupportFragmentManager().beginTransaction();
                    homeTransaction.show(marketingFragment);
                    homeTransaction.hide(homeFragment);
                    homeTransaction.hide(wangWangFragment);
                    homeTransaction.commit();
                }
        }
    }

    /**
     * Returns true only when action_key was non-empty and its target was opened. A missing bundle,
     * an empty key, an exception or a call during handling all return false.
     */
    private boolean startActivityFromShortCut() {
        if (!mIsStartActivityFromShortCut ) {
            mIsStartActivityFromShortCut = true;
            Intent intent_shortcut = null;
            try {
                Bundle bundle = getIntent().getExtras();
                if(bundle == null) {
                    mIsStartActivityFromShortCut = false;
                    return false;
                }
                String action_key = bundle.getString("action_key");
                if(TextUtils.isEmpty(action_key)) {
                    mIsStartActivityFromShortCut = false;
                    return false;
                }
                if(action_key.startsWith("http://")) {
                    Uri uri = Uri.parse(action_key);
                    Nav.from(this).to(uri);
                } else if(action_key.equals("android.alibaba.action.WXMainActivity")){
                    WXHelper.startWWPage(this, null, 1);
                } else {
                    // The key is emptied in the activity's intent so a later handleIntent on the
                    // same intent will not open the shortcut again. getExtras returns a copy, so
                    // putExtras writes it back. The forwarded intent also carries the empty key.
                    bundle.putString("action_key", "");
                    getIntent().putExtras(bundle);
                    intent_shortcut = new Intent(action_key);
                    intent_shortcut.putExtras(bundle);
                    startActivity(intent_shortcut);
                }
                mIsStartActivityFromShortCut = false;
                return true;
            } catch (Exception e) {
                // Covers failures such as no activity matching the action. These are logged and
                // reported as not handled.
                Log.w(getClass().getSimpleName(), e);
            }
            mIsStartActivityFromShortCut = false;
            return false;
        }
        return false;
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private boolean toQRCode() {
        Intent intent_scancode = getIntent();
        String action = intent_scancode.getAction();
        // Only a VIEW intent with a scheme counts as a scanned link. Its full data string is
        // passed on for parsing.
        if(action != null && action.equals("android.intent.action.VIEW") && getIntent().getScheme() != null) {
            if(mHasOpen == false) {
                mHasOpen = true;
            }
            String scanUrl = getIntent().getDataString();
            UIUtil.startCaptureCodeParse(this, scanUrl, true);
            return true;
        }
        return false;
    }

    private BroadcastReceiver unReadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Example: unReadMsg 2 and unReadFriend 3 show 5 with flag true. When both are 0,
            // unReadPointMsg is passed with flag false.
            int unReadCount = intent.getIntExtra("unReadMsg", 0) + intent.getIntExtra("unReadFriend", 0);
            int unReadPoint = intent.getIntExtra("unReadPointMsg", 0);
            if (unReadCount > 0) {
                mBarWWRedDot.setNum(unReadCount, true);
            } else {
                mBarWWRedDot.setNum(unReadPoint, false);
            }
        }
    };
}
