/*
 * Hosts a store page made of a header view above a web view. onCreate creates the web view inside
 * its container, wires the header's tab and action callbacks and the web view's over-scroll
 * callback to this activity, registers a login listener, and then reads the "URL" intent extra to
 * request store info. The returned WNWinportInfo is handed to the header, which then selects a
 * starting tab from the URL fragment; every tab change loads its URL into the web view. Header
 * actions go back, open search, open chat or show the action menu, whose items 7 and 1 create a
 * desktop shortcut or share the store. Login success or weedout reloads the store data.
 */
package com.alibaba.wireless.windvane.winport;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.alibaba.wireless.ma.request.V5RequestListener;
import com.alibaba.wireless.share.model.ShareModel;
import com.alibaba.wireless.user.LoginListener;
import com.alibaba.wireless.windvane.R;
import com.alibaba.wireless.windvane.winport.extra.AccountLoginHelper;
import com.alibaba.wireless.windvane.winport.extra.ConvertHelper;
import com.alibaba.wireless.windvane.winport.extra.ImageUrlHelper;
import com.alibaba.wireless.windvane.winport.extra.ShortCutHelper;
import com.alibaba.wireless.windvane.winport.extra.WNMenuFactory;
import com.alibaba.wireless.windvane.winport.model.MenuModle;
import com.alibaba.wireless.windvane.winport.mtop.WNWinportMtop;
import com.alibaba.wireless.windvane.winport.mtop.model.WNWinportInfo;
import com.alibaba.wireless.windvane.winport.widget.WNObserverUCWebview;
import com.alibaba.wireless.windvane.winport.widget.WNWinportHeadView;

import java.util.List;

public class WNWinportActivity extends WNBaseActivity implements WNObserverUCWebview.IWNCoreOverScrollBy,
                                                        WNWinportHeadView.IOnTabChangeListener,
                                                        WNWinportHeadView.IonActionClickListener {

    /**
     * UC WebView
     */
    private WNObserverUCWebview             mWVWebView;
    /**
     * winport headview
     */
    private WNWinportHeadView               mWinportHeadView;

    /**
     * winport infor
     */
    private WNWinportInfo                   mWNWinportInfo;
    /**
     * Read from the memberId query parameter of mUrl, then replaced by the server's member id when
     * that id is non-empty and different.
     */
    private String                          mMemberId;
    /**
     * The intent's "URL" extra; its text after the last '#' picks the first tab once data arrives.
     */
    private String                          mUrl;

    /**
     * action menu
     */
    private List<MenuModle>                 mMenuModles;


    /**
     * These four keys are compared case-insensitively with the URL fragment in queryIndexWithUrl:
     * index 0, offerlist 1, newarrivals 2, feed 3.
     */
    private final String                    FEED               = "feed";

    private final String                    INDEX              = "index";

    private final String                    OFFER_LIST         = "offerlist";

    private final String                    NEW_ARRIVALS       = "newarrivals";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winport_layout);

        // Views must exist first because registerListener and loadWinportRelativeData dereference
        // both the web view and the header.
        findViewsWithIds();
        registerListener();
        
        loadWinportRelativeData();
    }
    
    

    @Override
    protected void onResume() {
        super.onResume();
        // finish() nulls the web view, so later lifecycle calls skip it.
        if (mWVWebView != null) {
            mWVWebView.onResume();
        }
    }



    @Override
    protected void onPause() {
        // The popup menu is dismissed before the web view pauses.
        if (this.mWNMenuView != null) {
            this.mWNMenuView.dismiss();
        }

        if (mWVWebView != null) {
            mWVWebView.onPause();
        }
        super.onPause();
    }



    @Override
    public void finish() {
        try {
            // The web view is destroyed, detached from its parent and nulled before
            // super.finish(); any exception during this teardown is swallowed so the activity
            // still finishes.
            if (null != this.mWVWebView) {
                mWVWebView.destroy();
                ViewParent wvp = mWVWebView.getParent();
                if (wvp != null && wvp instanceof ViewGroup) {
                    ((ViewGroup) wvp).removeView(mWVWebView);
                }
                this.mWVWebView = null;
            }
        } catch (Exception e) {
        }
        super.finish();
    }



    @Override
    protected void onDestroy() {
        // Undoes the addLoginListener call in registerListener so login events stop reaching a
        // destroyed activity.
        AccountLoginHelper.removeLoginListener(mLoginListener);
        super.onDestroy();

    }



    @Override
    public boolean wnCoreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY) {
        
        // Only the vertical delta and scroll position are passed on; the header decides the
        // result, and false is returned when there is no header.
        return mWinportHeadView != null ? mWinportHeadView.coreOverScrollBy(deltaY,scrollY) : false;
    }

    @Override
    public void onTabChange(String urlString) {
        if (this.mWVWebView != null) {
            mWVWebView.loadUrl(urlString);
        }
    }

    @Override
    public void onActionCilck(boolean isBack, boolean isSearch, boolean isWangwang, boolean isMenu) {
        // The flags are checked in the order back, search, chat; when none of these is set the
        // menu branch runs, whatever isMenu holds.
        if (isBack) {
            finish();

        } else if (isSearch) {
            forward2Search(mMemberId);

        } else if (isWangwang) {
            // Before store info has arrived the chat action does nothing.
            if (mWNWinportInfo != null) {
                forward2Wangwang(mWNWinportInfo.getLoginId());
            }
        } else {
            if (mMenuModles == null) {
                // The list is built once from the member id current at the first tap; a later
                // server-supplied member id does not rebuild it.
                mMenuModles = WNMenuFactory.createWinportActionMenu(mMemberId);
            }

            // The search-bar container is only checked for presence; the popup is anchored to the
            // window's decor view.
            if (mWinportHeadView != null && mWinportHeadView.getSearchBarContainer() != null) {
                Rect r = new Rect();
                View parent = getWindow().getDecorView();
                parent.getWindowVisibleDisplayFrame(r);
                
                int height = ConvertHelper.dpToPx(this, 45.0F);
                // Visible-frame top plus 45dp minus decor height; e.g. r.top 60, height 135, decor
                // height 1920 gives -1725, passed as the content height with a width of 0.
                int contentHeight = r.top + height - parent.getHeight();
                showActionMenu(parent, 0, contentHeight, mMenuModles);
            }
        }
    }

    @Override
    protected IWVWebView getWvWebview() {
        return this.mWVWebView;
    }

    @Override
    public void onMenuClicked(MenuModle item) {
        // Only indices 7 (desktop shortcut) and 1 (share) are handled; any other index is ignored,
        // and both need loaded store info.
        int index = item.getIndex();

        if (index == 7) {// 生成快捷应用方式
            if (mWNWinportInfo != null) {
                // The shortcut opens the store index page for the current mMemberId, using the
                // loaded logo and company name.
                String targetUrl = "http://winport.m.market.example/page/index.html?" + "memberId=" + mMemberId;
                ShortCutHelper.createShortCut2Desktop(this,
                                                      mWNWinportInfo.getLogo(),
                                                      mWNWinportInfo.getCompanyName(),
                                                      targetUrl);
            }
        } else if (index == 1) {
            if (mWNWinportInfo != null) {
                shareWinportInfomation();
            }
        }
    }



    /**
     * load winport infomation data
     */
    private void loadWinportRelativeData() {
        // Boolean.parseBoolean gives true only for "true" in any case; a missing or other yunwp
        // value leaves isYun false.
        boolean isYun = false;
        try {
            mUrl = this.getIntent().getStringExtra("URL");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a URL neither the header nor the data request is started.
        if (!TextUtils.isEmpty(mUrl)) {
            Uri uri = Uri.parse(mUrl);
            // memberId is null when the parameter is absent; it is still passed to the header and
            // the request.
            mMemberId = uri.getQueryParameter("memberId");
            String yun = uri.getQueryParameter("yunwp");
            if (!TextUtils.isEmpty(yun)) {
                isYun = Boolean.parseBoolean(yun);
            }
            mWinportHeadView.setBaseWinportInfo(mMemberId, isYun);
            String wapDomian = uri.getQueryParameter("wapDomain");
            // The current login state is passed as the isTokenkey argument; the login listener
            // calls this method again after a login, so the request is repeated with the new
            // state.
            loadWinportInfoData(mMemberId, wapDomian, isYun, AccountLoginHelper.isLogin());
        }
    }

    private void findViewsWithIds() {
        mWinportHeadView = (WNWinportHeadView) findViewById(R.id.activity_winport_head_view);

        LinearLayout winportWebViewContainer = (LinearLayout) findViewById(R.id.activity_winport_web_view_container);
        // The container is emptied so only the web view created here is inside it.
        winportWebViewContainer.removeAllViews();
        mWVWebView = new WNObserverUCWebview(this);
        winportWebViewContainer.addView(mWVWebView, ViewGroup.LayoutParams.MATCH_PARENT,
                                       ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * register related listener
     */
    private void registerListener() {
        mWVWebView.setOnWNCoreOverScroll(this);
        mWinportHeadView.setOnTabChangeListener(this);
        mWinportHeadView.setOnActionClickListener(this);
        AccountLoginHelper.addLoginListener(mLoginListener);

    }

    /**
     * load winport info data
     */
    private void loadWinportInfoData(String memberId, String wapDomain, boolean isYun,
                                     boolean isTokenkey) {
        WNWinportMtop.loadWinportDataWithMemberId(memberId, wapDomain, isYun, isTokenkey,
                                                  new V5RequestListener<WNWinportInfo>() {

                                                      @Override
                                                      public void onUIDataArrive(Object apiContext,
                                                                                 WNWinportInfo result) {
                                                          // The result is stored even when null, so later
                                                          // share and chat actions see the latest response.
                                                          mWNWinportInfo = result;
                                                          if (result != null
                                                              && mWinportHeadView != null) {

                                                              // The server's member id wins when it is non-empty
                                                              // and differs, and the header is told about it.
                                                              if (!TextUtils.equals(mMemberId,
                                                                                    result.getMemberId())
                                                                  && !TextUtils.isEmpty(result.getMemberId())) {
                                                                  mMemberId = result.getMemberId();
                                                                  mWinportHeadView.setMemberId(mMemberId);
                                                              }

                                                              // The URL's tab is applied only when the header
                                                              // reports a successful display; otherwise no tab is
                                                              // switched.
                                                              boolean isSuccess = mWinportHeadView.displayWinportInfoRelativeDatas(result);

                                                              if (isSuccess) {// switch
                                                                              // loading
                                                                              // relative
                                                                              // url
                                                                  mWinportHeadView.switchTabWithIndex(queryIndexWithUrl(mUrl));
                                                              }
                                                          } else {
                                                              // A null result falls back to the first tab.
                                                              mWinportHeadView.switchTabWithIndex(0);
                                                          }
                                                      }

                                                      @Override
                                                      public void onUIProgress(Object apiContext,
                                                                               String from,
                                                                               int action,
                                                                               int step) {

                                                      }
                                                  });
    }

    /**
     * separate tab index via url
     */
    private int queryIndexWithUrl(String url) {
        // Returns 0 by default; e.g. "...?memberId=1#OfferList" yields 1, while a URL with no '#'
        // or an unknown fragment such as "#about" yields 0.
        int index = 0;

        if (!TextUtils.isEmpty(url)) {
            int lastIndex = url.lastIndexOf("#");
            if (lastIndex != -1) {
                String target = url.substring(lastIndex + 1);

                if (INDEX.equalsIgnoreCase(target)) {
                    index = 0;
                } else if (OFFER_LIST.equalsIgnoreCase(target)) {
                    index = 1;
                } else if (NEW_ARRIVALS.equalsIgnoreCase(target)) {
                    index = 2;
                } else if (FEED.equalsIgnoreCase(target)) {
                    index = 3;
                }

            }
        }
        return index;
    }

    /**
     * share winport infomation
     */
    private void shareWinportInfomation() {
        if(mWNWinportInfo != null){
            String shareTitle = mWNWinportInfo.getCompanyName();
            // The logo URL is passed through ImageUrlHelper with false before use as the share
            // picture.
            String sharePicUrl = ImageUrlHelper.createTargetUrlWithUrl(mWNWinportInfo.getLogo(), false);
            
            String shareUrl = "http://winport.m.market.example/page/index.html?" + "memberId=" + mMemberId;
            ShareModel shareModel = createShareModel( shareTitle, sharePicUrl, shareUrl);
            // The share screen is started by action name, limited to this app's own package
            // through setPackage.
            Intent intent = new Intent("com.alibaba.android.share.ShareActivity");
            intent.putExtra("shareModel", shareModel);
            intent.setPackage(this.getPackageName());
            startActivity(intent);
        }
    }
    
    /**
     * 分享功能,Model层处理各种分享数据
     */
    private ShareModel createShareModel(String shareTitle, String sharePicUrl, String shareUrl) {
        // Resource strings fill the title and the two button labels; null arguments are skipped
        // and leave those fields unset, while text QR type, token use and the "_shop" source are
        // always set.
        ShareModel shareModel = new ShareModel();
        if (shareModel != null) {
            String fromWhere = "_shop";
            String shareTitleString = getResources().getString(R.string.share_title_store);
            String cancelString = getResources().getString(R.string.share_btn_left);
            String confrimString = getResources().getString(R.string.share_btn_right);

            if (shareTitleString != null) {
                shareModel.setShareTitle(shareTitleString);
            }

            if (cancelString != null) {
                shareModel.setLeftButtonName(cancelString);
            }

            if (confrimString != null) {
                shareModel.setRightButtonName(confrimString);
            }

            if (shareUrl != null) {
                shareModel.setShareUrl(shareUrl);
            }

            if (shareTitle != null) {
                shareModel.setShareContent(shareTitle);
            }

            if (sharePicUrl != null) {
                shareModel.setSharePicUrl(sharePicUrl);
            }

            shareModel.setTypeQr("text");
            shareModel.setUseToken(true);
            shareModel.setFromWhere(fromWhere);
        }

        return shareModel;
    }



    /**
     * success and weedout reload the store data for the new login state; failured and cancel do
     * nothing.
     */
    private LoginListener mLoginListener = new LoginListener() {

                                             @Override
                                             public void failured() {

                                             }

                                             @Override
                                             public void success() {
                                                 loadWinportRelativeData();
                                             }

                                             @Override
                                             public void cancel() {

                                             }

                                             @Override
                                             public void weedout() {
                                                 loadWinportRelativeData();
                                             }

                                             @Override
                                             public boolean isOnlyCallback() {
                                                 return false;
                                             }
                                         };
}
