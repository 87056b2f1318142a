/*
 * Builds, in code, a collapsible shop header for Android: a brand area with a background picture,
 * company badges, a fan count and a favourite toggle, a four-tab row under it, and a search bar
 * laid over the top. The host passes scroll deltas to coreOverScrollBy, which moves the brand
 * area's top margin between 0 and minus MAX_HEIGHT dp. animationHandler turns that margin into
 * staged fades and tab scaling. displayWinportInfoRelativeDatas fills the views from a
 * WNWinportInfo, starts a background download of five images and restyles everything for
 * cloud-market shops. The member id and yun flag must be set through setMemberId or
 * setBaseWinportInfo before that call, because redirects, favourite requests and tab URLs read
 * them. Tab taps send a page URL to IOnTabChangeListener, and the back, search, wang and menu
 * controls report through IonActionClickListener.
 */
package com.alibaba.wireless.windvane.winport.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.ma.request.V5RequestListener;
import com.alibaba.wireless.windvane.R;
import com.alibaba.wireless.windvane.winport.extra.ConvertHelper;
import com.alibaba.wireless.windvane.winport.extra.ForwardHelper;
import com.alibaba.wireless.windvane.winport.extra.ImageUrlHelper;
import com.alibaba.wireless.windvane.winport.extra.WNImageLoader;
import com.alibaba.wireless.windvane.winport.mtop.WNWinportMtop;
import com.alibaba.wireless.windvane.winport.mtop.model.WNWinportFavoriteInfo;
import com.alibaba.wireless.windvane.winport.mtop.model.WNWinportInfo;

public class WNWinportHeadView extends RelativeLayout implements View.OnClickListener {
    /**
     * Page address prefixes. buildTargetUrl and the redirect code append mMemberId to each of
     * them, except INDEX_FEED, which takes mUserId.
     */
    private final String INFO_URL                           = "http://winport.m.1688.com/page/archive.html?memberId=";
    private final String INDEX_HOME                         = "http://winport.m.1688.com/module/index.html?memberId=";
    private final String INDEX_FEED                         = "http://mp.1688.com/feed/view.html?platform=android&userId=";
    private final String INDEX_HOT                          = "http://winport.m.1688.com/modules/yunhotsale.html?memberId=";
    private final String INDEX_NEW                          = "http://winport.m.1688.com/module/newarrivals.html?memberId=";
    private final String INDEX_ALL                          = "http://winport.m.1688.com/module/offerlist.html?show_search=false&memberId=";
    /**
     * Per-tab views indexed 0 to 3 in on-screen order from left to right. Every loop in this class
     * assumes exactly four entries, and the index doubles as the numeric string tag that
     * tabListener parses.
     */
    private ImageView[]  tabLightLines                      = new ImageView[4];
    private ImageView[]  tabimags                           = new ImageView[4];
    private TextView[]   tabtexts                           = new TextView[4];
    private RelativeLayout[]  tabs                          = new RelativeLayout[4];
    /**
     * Collapse thresholds in dp, compared against the negated top margin. From 0 to 105 the search
     * bar fades in, from 105 to 122.5 the tabs morph, and MAX_HEIGHT caps how far the brand area
     * can move up.
     */
    private final float  SEARCH_GRADIENT_UPPERBOUND         = 105.0f;
    private final float  SEARCH_GRADIENT_LOWERBOUND         = 0.0f;
    private final float  TAB_ANIMATION_LOWERBOUND           = 105.0f;
    private final float  TAB_ANIMATION_UPPERBOUND           = 122.5f;
    private final float  MAX_HEIGHT                         = 122.5f;
    private FrameLayout  bgPicture;
    private FrameLayout  brandContainer;
    /**
     * Layout params of brandContainer inside this view. Its topMargin is the collapse offset: 0
     * when fully shown and negative while scrolled up. Both coreOverScrollBy and the snap-back
     * animator change it.
     */
    private RelativeLayout.LayoutParams brandParam;
    private LinearLayout facAuthContainer;
    /**
     * White overlay inside the search bar whose background alpha is driven from 0 to 255 as the
     * header collapses.
     */
    private FrameLayout  whiteGradient;
    /**
     * Rounded background of the search field; its setAlpha override recomputes two fill colours
     * from the value passed in rather than acting as plain opacity.
     */
    private Drawable     searchbg;
    private FrameLayout  searchBarContainer;
    private RelativeLayout  tabContainer;
    private RelativeLayout  fansView;
    private RelativeLayout  collectionView;
    private ImageView    star;
    private ImageView    logoimg;
    private ImageView    ratelogo;
    private TextView     fansNum;
    private TextView     fansNumUnit;
    private TextView     collectionInfo;
    private TextView     companyNameText;
    private ImageView    shililogo;
    private TextView     yearnum;
    private ImageView    chengxinlogo;
    private ImageView    facAuthIcon;
    private ImageView    sellerLogo;
    private ImageView    mMarketIcon;
    private ImageView    searchBorderLine;
    private TextView     serachEdt;
    /**
     * Each action is drawn twice at the same spot. The *view image fades in as the bar turns
     * white, while the *Bnt image fades out; only the *Bnt images carry tags and the click
     * listener.
     */
    private ImageView    backBnt, wangBnt, menuBnt, backview, wangview, menuview;
    private IonActionClickListener mActionClickListener;
    private IOnTabChangeListener mOnTabChangeListener;
    /**
     * Read at click time by the redirect, the favourite request, the brand-panel tap and the tab
     * URLs, so it must be set before any of those run.
     */
    private String mMemberId;
    /**
     * Combined with the shop data in displayWinportInfoRelativeDatas to derive mIsCloudMarket; it
     * also adds the yunwp parameter to the first two tab addresses.
     */
    private boolean mIsYun;
    /**
     * Copied from the shop info only for an enabled shop. mUserId completes the feed tab address,
     * and a non-empty mCompanyId is required before dealCollect sends anything.
     */
    private String mUserId;
    private String mCompanyId;
    /**
     * Switches colours, icons, the third tab's page and the brand-panel target. It must be set
     * before yetFavorited or addFavorite run, because both read it.
     */
    private boolean mIsCloudMarket;
    private WNWinportInfo mWNWinportInfo;

    /**
     * Each constructor builds the whole view tree at once, so every view field is non-null once
     * construction returns.
     */
    public WNWinportHeadView(Context context) {
        super(context);
        initViews(context);
    }

    public WNWinportHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WNWinportHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Dispatches the header controls by their string tag and raises exactly one of the four flags
     * per click. Clicks on a view with any other tag, or clicks made before a listener is set, are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (mActionClickListener != null) {
            Object vTag = v.getTag();
            if ("goback".equals(vTag)) {
                mActionClickListener.onActionCilck(true, false, false, false);
            } else if ("search".equals(vTag)) {
                mActionClickListener.onActionCilck(false, true, false, false);
            } else if ("wangwang".equals(vTag)) {
                mActionClickListener.onActionCilck(false, false, true, false);
            } else if ("menu".equals(vTag)) {
                mActionClickListener.onActionCilck(false, false, false, true);
            }

        }
    }

    /**
     * @param tabChangeListener
     *         the onTabChangeListener to set
     */
    public void setOnTabChangeListener(IOnTabChangeListener tabChangeListener) {
        this.mOnTabChangeListener = tabChangeListener;
    }

    /**
     * @param actionClickListener
     *         the actionClickListener to set
     */
    public void setOnActionClickListener(IonActionClickListener actionClickListener) {
        this.mActionClickListener = actionClickListener;
    }

    /**
     * @param param
     *         the brandParam to set
     */
    public void setBrandParam(int param) {
        // ObjectAnimator in coreOverScrollBy also calls this setter through the "brandParam"
        // property name, so renaming it would stop the snap-back animation. Each call re-applies
        // the params and refreshes every fade and scale for the new offset.
        this.brandParam.topMargin = param;
        brandContainer.setLayoutParams(brandParam);
        animationHandler(param);
    }

    /**
     * @return the brandParam
     */
    public int getBrandParam() {
        return this.brandParam.topMargin;
    }

    /**
     * @return the searchBarContainer
     */
    public FrameLayout getSearchBarContainer() {
        return searchBarContainer;
    }

    /**
     * overScrollBy关键方法，处理下拉异常和上拉异常
     */
    public boolean coreOverScrollBy(int deltaY, int scrollY) {
        if (deltaY > 0) {
            // Positive deltaY moves the brand area up until the margin reaches -L, where L is
            // dpToPx(MAX_HEIGHT). Once the margin is already at -L, further upward deltas do
            // nothing.
            if((this.brandParam != null && this.brandParam.topMargin > -ConvertHelper.dpToPx(getContext(), MAX_HEIGHT))){
                // Clamp example: a margin of -L+10 and a deltaY of 30 would give -L-20, so the
                // margin is set to exactly -L. A margin of -L+40 with the same delta simply
                // becomes -L+10.
                if (-deltaY + this.brandParam.topMargin<-ConvertHelper
                        .dpToPx(getContext(), MAX_HEIGHT)) {
                    brandParam.topMargin = -ConvertHelper.dpToPx(getContext(),
                            MAX_HEIGHT);
                    brandContainer.setLayoutParams(brandParam);
                    animationHandler(brandParam.topMargin);
                } else {
                    brandParam.topMargin = -deltaY + this.brandParam.topMargin;
                    brandContainer.setLayoutParams(brandParam);
                    animationHandler(brandParam.topMargin);
                }
            }
        } else if (deltaY < 0 && deltaY + scrollY < 5) {
            if (brandParam != null) {
                int h = brandParam.topMargin;
                // Animates the int property from the current margin to 0 over 100 ms. Each frame
                // goes through setBrandParam, which also updates the fades.
                ObjectAnimator animator = ObjectAnimator.ofInt(this, "brandParam", new int[] { h, 0 });
                animator.setDuration(100);
                animator.start();
            }
        }
        // The result is false in every branch.
        return false;
    }

    /**
     * 初始化顶部视图
     */
    private void initViews(Context context) {
        // Order matters here. addTabRelativeViews puts the tab row inside brandContainer, so the
        // brand views must exist first. The search bar is added after the brand area, so it is
        // drawn over it.
        addBrandRelativeViews(context);
        addSearchRelativeViews(context);
        addTabRelativeViews(context);
    }

    /**
     * 设置基本店铺信息便于传输
     */
    public void setBaseWinportInfo(String memberId, boolean isYun) {
        // Call this before displayWinportInfoRelativeDatas, because isYun is combined there with
        // the shop data to choose cloud-market styling.
        this.mIsYun = isYun;
        this.mMemberId = memberId;
    }

    /**
     * 设置商铺memberId信息
     */
    public void setMemberId(String memberId) {
        // Unlike setBaseWinportInfo, leaves the yun flag unchanged.
        this.mMemberId = memberId;
    }

    /**
     * @param currentIndex
     *         切换到指定Tab页
     */
    public void switchTabWithIndex(int currentIndex) {
        // currentIndex must be 0 to 3. performClick routes through tabListener, so choosing the
        // tab already highlighted changes nothing and fires no callback.
        View view = tabs[currentIndex];
        if (view != null) {
            view.performClick();
        }
    }

    /**
     * 使用店铺信息填充UI
     * @param wpInfo
     * @return 用于自动Tab切换的依据
     */
    public boolean displayWinportInfoRelativeDatas(WNWinportInfo wpInfo) {
        // Returns true only when the shop exists and its status equals "enable". A null wpInfo
        // returns false with no other effect, and any other shop triggers the redirect below
        // instead.
        boolean tabSwitch = false;
        mWNWinportInfo = wpInfo;
        if (wpInfo != null) {
            if(wpInfo.isHasWinport() && TextUtils.equals("enable",wpInfo.getWinportStatus())){
                tabSwitch = true;
                mUserId = wpInfo.getUserId();
                mCompanyId = wpInfo.getCompanyId();
                // Starts the five-image download for this wpInfo. The String array passed in is a
                // placeholder that doInBackground never reads.
                new AsyncDownloadImage(wpInfo).execute(new String[][] { new String[] {} });
                // Computed before yetFavorited and addFavorite are called below, since both pick
                // their colours from it.
                mIsCloudMarket=mIsYun && wpInfo.isCloudMarket();
                companyNameText.setText(wpInfo.getCompanyName());
                //仅有CompanyId的情况下才绑定粉丝数
                if(TextUtils.isEmpty(wpInfo.getCompanyId())) {
                    fansView.setVisibility(GONE);
                    collectionView.setVisibility(GONE);
                } else {
                    // The number and its unit come from the same favourite count through
                    // WNWinportInfo helpers and appear side by side in fansNumPanel.
                    fansNum.setText(WNWinportInfo.getFansCount(wpInfo.getBeFavedCount()));
                    fansNumUnit.setText(WNWinportInfo.getFansUnit(wpInfo.getBeFavedCount()));
                    if(wpInfo.isBeFaved()){
                        //显示已收藏
                        yetFavorited();
                    }else{
                        //显示添加收藏
                        addFavorite();
                    }
                }
                // The bottom badges are chained left to right with RIGHT_OF: shili, chengxin,
                // yearnum, the fac-auth container, then the rating logo. A missing badge therefore
                // gets zero width and INVISIBLE rather than being removed, which keeps the chain
                // anchored while freeing its space; the shili badge also drops its left margin.
                if(!wpInfo.isShili()) {
                    ViewGroup.LayoutParams lp = shililogo.getLayoutParams();
                    if(lp != null) {
                        shililogo.getLayoutParams().width = 0;
                        if(lp instanceof RelativeLayout.LayoutParams) {
                            ((LayoutParams) lp).leftMargin = 0;
                        }
                    }
                    shililogo.setVisibility(INVISIBLE);
                }

                // A missing or "0" year hides both the year text and the chengxin badge. Otherwise
                // the text reads, for example, "5年" for a value of "5".
                if(TextUtils.isEmpty(wpInfo.getTpYear()) || TextUtils.equals("0",wpInfo.getTpYear())) {
                    yearnum.getLayoutParams().width = 0;
                    yearnum.setVisibility(INVISIBLE);
                    chengxinlogo.getLayoutParams().width = 0;
                    chengxinlogo.setVisibility(INVISIBLE);
                } else {
                    yearnum.setText(wpInfo.getTpYear() + "年");//xxx年
                }

                // If both logos are missing, the whole container collapses. If only one is
                // missing, that icon goes GONE, which inside the horizontal LinearLayout also
                // drops its space and margins.
                if(TextUtils.isEmpty(wpInfo.getFacAuthLogo()) && TextUtils.isEmpty(wpInfo.getImportSellerLogo())) {
                    facAuthContainer.getLayoutParams().width = 0;
                    facAuthContainer.setVisibility(INVISIBLE);
                }else if(TextUtils.isEmpty(wpInfo.getFacAuthLogo())) {
                    facAuthIcon.setVisibility(GONE);
                }else if(TextUtils.isEmpty(wpInfo.getImportSellerLogo())) {
                    sellerLogo.setVisibility(GONE);
                }

                //云市场店铺的特殊化展示
                if(mIsCloudMarket) {
                    tabtexts[0].setTextColor(Color.rgb(255, 64, 76));
                    collectionView.setBackgroundColor(Color.rgb(255, 64, 76));
                    fansView.setBackgroundColor(Color.rgb(51, 51, 51));
                    for (int i = 0; i < 4; i++) {
                        tabLightLines[i].setBackgroundColor(Color.rgb(255, 64, 76));
                    }
                    mMarketIcon.setImageResource(R.drawable.icon_wn_cloud_market);
                    tabimags[0].setBackgroundResource(R.drawable.selector_winport_tab_cloud_home_drawable);
                    tabimags[1].setBackgroundResource(R.drawable.selector_winport_tab_all_cloud_drawable);
                    tabimags[3].setBackgroundResource(R.drawable.selector_winport_tab_dynamic_cloud_drawable);
                    tabimags[2].setBackgroundResource(R.drawable.selector_winport_tab_hot_drawable);
                    tabtexts[2].setText("店铺热销");
                } else {
                    // Tab icons receive their selector backgrounds only in these two branches, so
                    // they stay blank until an enabled shop has been displayed.
                    for (int i = 0; i < 4; i++) {
                        tabLightLines[i].setBackgroundColor(Color.rgb(255, 64, 76));
                    }
                    tabimags[0].setBackgroundResource(R.drawable.selector_winport_tab_home_drawable);
                    tabimags[1].setBackgroundResource(R.drawable.selector_winport_tab_all_drawable);
                    tabimags[2].setBackgroundResource(R.drawable.selector_winport_tab_new_drawable);
                    tabimags[3].setBackgroundResource(R.drawable.selector_winport_tab_dynamic_drawable);
                }

            }else{
                //不支持wp，跳转Info
                String targetUrl = INFO_URL + this.mMemberId;
                // Opens the info page for mMemberId. When the context is an Activity, it is
                // finished, which takes it off the back stack.
                ForwardHelper.forwardWithUrl(getContext(), targetUrl);
                if(getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        }
        return tabSwitch;
    }
    /**
     * Toggles the favourite on the server, but only when both the member id and the company id are
     * non-empty. The response, not the previous screen state, decides the star's look, and the fan
     * count is refreshed from the response's own count.
     */
    private void dealCollect() {
        if(!TextUtils.isEmpty(mMemberId) && !TextUtils.isEmpty(mCompanyId)) {
            WNWinportMtop.addOrCancelFavoriteWithCompanyId(mMemberId,mCompanyId,new V5RequestListener<WNWinportFavoriteInfo>() {
                @Override
                public void onUIDataArrive(Object apicontext, WNWinportFavoriteInfo res) {
                    // A null response leaves the panel as it was and shows no toast.
                    if(res != null) {
                        if(res.isFaved()) {
                            yetFavorited();
                            Toast.makeText(WNWinportHeadView.this.getContext(), "您已收藏本公司！", Toast.LENGTH_SHORT).show();
                        } else {
                            addFavorite();
                            Toast.makeText(WNWinportHeadView.this.getContext(), "您取消收藏本公司！", Toast.LENGTH_SHORT).show();
                        }
                        fansNum.setText(WNWinportInfo.getFansCount(res.getBeFavedCount()));
                        fansNumUnit.setText(WNWinportInfo.getFansUnit(res.getBeFavedCount()));
                    }
                }

                @Override
                public void onUIProgress(Object apicontext, String desc, int size, int total) {

                }
            });
        }
    }

    // 搜索栏
    private void addSearchRelativeViews(Context context) {
        // The search bar is a 45dp strip pinned to the top of this layout; it does not move with
        // the brand area.
        searchBarContainer = new FrameLayout(context);
        drawSearchRelativeViews(context);
        LayoutParams searchParam = new LayoutParams(LayoutParams.MATCH_PARENT, ConvertHelper.dpToPx(context, 45.0f));
        addView(searchBarContainer, searchParam);
    }

    // tab一栏的四个标签
    private void addTabRelativeViews(Context context) {
        // The 62.5dp tab row sits inside brandContainer at 150dp, right below the 150dp
        // background, so it scrolls with the brand area.
        tabContainer = new RelativeLayout(context);
        // tab容器
        FrameLayout.LayoutParams tb_param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                ConvertHelper.dpToPx(context, 62.5f));
        tb_param.topMargin = ConvertHelper.dpToPx(context, 150f);
        // tab的显示效果
        drawTabRelativeViews(context);
        brandContainer.addView(tabContainer, tb_param);
    }

    // 品牌信息
    private void addBrandRelativeViews(Context context) {
        // 容器
        brandContainer = new FrameLayout(context);
        drawBrandRelativeViews(context);
        // The brand height is 150 + 62.5 = 212.5dp. At the MAX_HEIGHT limit, 212.5 - 122.5 = 90dp
        // of it stays in view, and the lower 62.5dp of that is the tab row.
        brandParam = new LayoutParams(LayoutParams.MATCH_PARENT, ConvertHelper.dpToPx(context, 212.5f));
        addView(brandContainer, brandParam);
    }

    private void drawTabRelativeViews(Context context) {
        int normalTextColor = Color.rgb(102, 102, 102);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;

        // Spreads four 68dp tabs with equal gaps by splitting the leftover screen width into five
        // gaps: one at each edge and three between tabs. For a 1080px screen and 136px tabs, (1080
        // - 544) / 5 = 107.2, which truncates to 107.
        int margin = (int) ((width - ConvertHelper.dpToPx(context, 68.0f) * 4) / 5.0F);

        tabContainer.setBackgroundColor(Color.WHITE);// 背景颜色为白色
        // tab 01
        tabs[0] = new RelativeLayout(context);
        // Only tabs 0 and 3 get ids, because tab 1, tab 2 and the highlight lines are positioned
        // against them. Tabs 0 and 1 are laid out from the left edge and tabs 3 and 2 from the
        // right, so the pixels lost to truncation all end up in the middle gap.
        int tabId0 =R.id.wn_winport_tab_container_one;
        tabs[0].setId(tabId0);

        // tab的layoutparam
        LayoutParams tab01_param = new LayoutParams(ConvertHelper.dpToPx(context, 68.0f), LayoutParams.MATCH_PARENT);
        // 居左
        tab01_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tab01_param.leftMargin = margin;

        // tab 02
        tabs[1] = new RelativeLayout(context);
        // tab的layoutparam
        LayoutParams tab02_param = new LayoutParams(ConvertHelper.dpToPx(context, 68.0f), LayoutParams.MATCH_PARENT);
        // 居中
        tab02_param.addRule(RelativeLayout.RIGHT_OF, tabId0);
        tab02_param.leftMargin = margin;

        // tab 03
        tabs[2] = new RelativeLayout(context);
        // tab的layoutparam
        LayoutParams tab03_param = new LayoutParams(ConvertHelper.dpToPx(context, 68.0f), LayoutParams.MATCH_PARENT);
        // 居右
        int tabId3 =R.id.wn_winport_tab_container_three;
        tab03_param.addRule(RelativeLayout.LEFT_OF, tabId3);
        tab03_param.rightMargin = margin;

        // tab 04
        tabs[3] = new RelativeLayout(context);
        // This id is set after tab03_param already refers to it. RelativeLayout resolves the rule
        // by sibling id at layout time, so the order is harmless.
        tabs[3].setId(tabId3);
        // tab的layoutparam
        LayoutParams tab04_param = new LayoutParams(ConvertHelper.dpToPx(context, 68.0f), LayoutParams.MATCH_PARENT);

        // 居右
        tab04_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tab04_param.rightMargin = margin;

        tabimags[0] = new ImageView(context);// tab 01 图标
        // tab的图标
        LayoutParams img01_parm = new LayoutParams(ConvertHelper.dpToPx(context, 25.0f),
                ConvertHelper.dpToPx(context, 25.0f));
        // 居顶端
        img01_parm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        img01_parm.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // 距顶部10dp
        img01_parm.topMargin = ConvertHelper.dpToPx(context, 10f);

        tabtexts[0] = new TextView(context);// tab01 文字
        tabtexts[0].setText("店铺首页");
        tabtexts[0].setTextColor(normalTextColor);
        tabtexts[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);

        // tab的文字
        LayoutParams text01_param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 居底端
        text01_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        text01_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // 距底部10dp
        text01_param.bottomMargin = ConvertHelper.dpToPx(context, 10f);

        // The same image params and text params objects are shared by all four tabs. The animation
        // code later gives each text view its own new params object rather than editing this
        // shared one.
        tabs[0].addView(tabimags[0], img01_parm);// 为整个tab添加图标
        tabs[0].addView(tabtexts[0], text01_param);// 为整个tab添加文字

        tabimags[1] = new ImageView(context);// tab02 全部商品

        tabtexts[1] = new TextView(context);
        tabtexts[1].setText("全部商品");
        tabtexts[1].setTextColor(normalTextColor);
        tabtexts[1].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);

        tabs[1].addView(tabimags[1], img01_parm);
        tabs[1].addView(tabtexts[1], text01_param);

        tabimags[2] = new ImageView(context);// tab03 新品上架

        tabtexts[2] = new TextView(context);
        tabtexts[2].setText("新品上架");
        tabtexts[2].setTextColor(normalTextColor);
        tabtexts[2].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);

        tabs[2].addView(tabimags[2], img01_parm);
        tabs[2].addView(tabtexts[2], text01_param);

        tabimags[3] = new ImageView(context);// tab04 店铺动态

        tabtexts[3] = new TextView(context);
        tabtexts[3].setText("店铺动态");
        tabtexts[3].setTextColor(normalTextColor);
        tabtexts[3].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);

        tabs[3].addView(tabimags[3], img01_parm);
        tabs[3].addView(tabtexts[3], text01_param);

        ImageView tabBorderLine = new ImageView(context);
        // A 1dp grey divider along the bottom of the tab row. The selected tab's 2dp highlight
        // line is added afterwards, so it draws over this divider.
        tabBorderLine.setBackgroundColor(Color.parseColor("#dddddd"));
        // line的layoutparam
        LayoutParams border_param = new LayoutParams(LayoutParams.MATCH_PARENT, ConvertHelper.dpToPx(context, 1.0f));
        // 居底端
        border_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        tabContainer.addView(tabBorderLine, border_param);

        // The highlight lines copy the tab positioning rules so that each sits under its tab. All
        // of them start GONE, so no tab is selected until switchTabWithIndex is called or a tab is
        // tapped.
        tabLightLines[0] = new ImageView(context);
        tabLightLines[0].setVisibility(View.GONE);
        tabLightLines[0].setId(R.id.wn_winport_tab_line_one);
        LayoutParams light_param1 = new LayoutParams(ConvertHelper.dpToPx(context, 68.0f),
                ConvertHelper.dpToPx(context, 2.0f));
        light_param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        light_param1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        light_param1.leftMargin = margin;
        tabContainer.addView(tabLightLines[0], light_param1);

        tabLightLines[1] = new ImageView(context);
        tabLightLines[1].setVisibility(View.GONE);
        LayoutParams light_param2 = new LayoutParams(ConvertHelper.dpToPx(context, 68.0f),
                ConvertHelper.dpToPx(context, 2.0f));
        light_param2.addRule(RelativeLayout.RIGHT_OF, tabId0);
        light_param2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        light_param2.leftMargin = margin;
        tabContainer.addView(tabLightLines[1], light_param2);

        tabLightLines[2] = new ImageView(context);
        tabLightLines[2].setVisibility(View.GONE);
        LayoutParams light_param3 = new LayoutParams(ConvertHelper.dpToPx(context, 68.0f),
                ConvertHelper.dpToPx(context, 2.0f));
        light_param3.addRule(RelativeLayout.LEFT_OF, tabId3);
        light_param3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        light_param3.rightMargin = margin;
        tabContainer.addView(tabLightLines[2], light_param3);

        tabLightLines[3] = new ImageView(context);
        tabLightLines[3].setId(R.id.wn_winport_tab_line_four);
        tabLightLines[3].setVisibility(View.GONE);
        LayoutParams light_param4 = new LayoutParams(ConvertHelper.dpToPx(context, 68.0f),
                ConvertHelper.dpToPx(context, 2.0f));
        light_param4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        light_param4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        light_param4.rightMargin = margin;
        tabContainer.addView(tabLightLines[3], light_param4);

        // The tags "0" to "3" are parsed back into array indices by tabListener, so they must stay
        // numeric and match the array position.
        tabs[0].setClickable(true);
        tabs[0].setTag("0");
        tabs[1].setClickable(true);
        tabs[1].setTag("1");
        tabs[2].setClickable(true);
        tabs[2].setTag("2");
        tabs[3].setClickable(true);
        tabs[3].setTag("3");

        tabs[0].setOnClickListener(tabListener);
        tabs[1].setOnClickListener(tabListener);
        tabs[2].setOnClickListener(tabListener);
        tabs[3].setOnClickListener(tabListener);

        // 将这些元素放入tabcontainer
        tabContainer.addView(tabs[0], tab01_param);
        tabContainer.addView(tabs[1], tab02_param);
        tabContainer.addView(tabs[2], tab03_param);
        tabContainer.addView(tabs[3], tab04_param);
    }

    /**
     * 初始化公司背景图，公司logo，公司名称，公司资质等
     */
    private void drawBrandRelativeViews(Context context) {
        // 绘制背景图片
        drawBackgroundPictureViews(context);
        // 照片左侧展示公司名称信息
        drawCompanyRelativeViews(context);
        // 粉丝收藏面板
        createFansCollectionRelativeViews(context);
    }

    //粉丝、收藏对应面板
    private void createFansCollectionRelativeViews(Context context) {
        // Builds two 40dp squares side by side: a fan square with the count and unit above the
        // "粉丝" label, and the favourite square to its right.
        RelativeLayout fcPanel = new RelativeLayout(context);
        //粉丝面板
        fansView = new RelativeLayout(context);
        int fansViewId =R.id.wn_winport_info_fans;
        fansView.setId(fansViewId);
        fansView.setBackgroundColor(Color.rgb(229, 103, 0));
        fansView.setMinimumWidth(ConvertHelper.dpToPx(context,40));
        LayoutParams fans_param = new LayoutParams(ConvertHelper.dpToPx(context,40),
                ConvertHelper.dpToPx(context,40));
        fans_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        LinearLayout fansNumPanel = new LinearLayout(context);
        fansNumPanel.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams fansNumParam  = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        int fansInfoId =R.id.wn_winport_info_fans_info;
        // fansNumPanel is placed ABOVE the label by id, so the label must keep fansInfoId.
        fansNumParam.addRule(ABOVE, fansInfoId);
        fansNumParam.addRule(CENTER_HORIZONTAL);
        fansNumParam.setMargins(0, ConvertHelper.dpToPx(context, 5),0,0);
        fansView.addView(fansNumPanel,fansNumParam);

        fansNum = new TextView(context);
        fansNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        fansNum.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams fansNumPanelParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,0);
        fansNumPanel.addView(fansNum,fansNumPanelParam);

        fansNumUnit = new TextView(context);
        fansNumUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        fansNumUnit.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams fansNumPanelParam1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,0);
        fansNumPanel.addView(fansNumUnit,fansNumPanelParam1);

        TextView fansInfo = new TextView(context);
        fansInfo.setId(fansInfoId);
        fansInfo.setText("粉丝");
        fansInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
        fansInfo.setTextColor(Color.WHITE);
        fansInfo.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams fansInfoParam = new RelativeLayout.LayoutParams(ConvertHelper.dpToPx(context,40)
                ,RelativeLayout.LayoutParams.WRAP_CONTENT);
        fansInfoParam.addRule(ALIGN_PARENT_BOTTOM);
        fansInfoParam.addRule(CENTER_HORIZONTAL);
        fansInfoParam.setMargins(0, 0, 0,ConvertHelper.dpToPx(context,5));
        fansView.addView(fansInfo,fansInfoParam);

        fcPanel.addView(fansView, fans_param);
        // The favourite square's colours and star are set later by yetFavorited or addFavorite;
        // the colour given here only shows before that.
        collectionView = new RelativeLayout(context);
        collectionView.setBackgroundColor(Color.rgb(70, 70, 70));
        LayoutParams collection_param = new RelativeLayout.LayoutParams(ConvertHelper.dpToPx(context,40),ConvertHelper.dpToPx(context,40));
        collection_param.addRule(RIGHT_OF, fansViewId);
        fcPanel.addView(collectionView,collection_param);
        star = new ImageView(context);
        LayoutParams star_param = new RelativeLayout.LayoutParams(ConvertHelper.dpToPx(context,15),
                ConvertHelper.dpToPx(context,15));
        star_param.addRule(ALIGN_PARENT_TOP);
        star_param.addRule(CENTER_HORIZONTAL);
        star_param.setMargins(0, ConvertHelper.dpToPx(context,5),0,0);
        collectionView.addView(star,star_param);
        collectionInfo = new TextView(context);
        collectionInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
        collectionInfo.setTextColor(Color.WHITE);
        collectionInfo.setText("收藏");
        LayoutParams collectioninfo_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        collectionView.setClickable(true);
        // A tap toggles the favourite through dealCollect; the square's look changes only after
        // the response arrives.
        collectionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dealCollect();
            }
        });
        collectioninfo_param.addRule(ALIGN_PARENT_BOTTOM);
        collectioninfo_param.addRule(CENTER_HORIZONTAL);
        collectioninfo_param.setMargins(0, 0, 0,ConvertHelper.dpToPx(context,5));
        collectionView.addView(collectionInfo,collectioninfo_param);
        // The panel is right-aligned 100dp down the brand area, over the lower part of the 150dp
        // background.
        FrameLayout.LayoutParams fc_param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ConvertHelper.dpToPx(context,40));
        fc_param.gravity = Gravity.RIGHT;
        fc_param.topMargin = ConvertHelper.dpToPx(context, 100);
        brandContainer.addView(fcPanel,fc_param);

    }
    /**
     * 设置已收藏图标
     */
    private void yetFavorited() {
        // Favourited look: a solid fill with the star selected. In cloud-market mode the colours
        // invert to a white square with red text.
        if(mIsCloudMarket) {
            collectionView.setBackgroundColor(Color.WHITE);
            star.setImageResource(R.drawable.selector_favorite_status_cloud_drawable);
            collectionInfo.setTextColor(Color.rgb(255, 64, 76));
        } else {
            collectionView.setBackgroundColor(Color.rgb(205, 29, 0));
            collectionInfo.setTextColor(Color.WHITE);
            star.setImageResource(R.drawable.selector_favorite_status_drawable);
        }
        star.setSelected(true);
        collectionInfo.setText("已收藏");
    }
    /**
     * 设置添加收藏图标
     */
    private void addFavorite() {
        // Unfavourited look: an accent fill, white text and an unselected star. Cloud-market mode
        // swaps in a different star selector and a red fill.
        if(mIsCloudMarket) {
            star.setImageResource(R.drawable.selector_favorite_status_cloud_drawable);
            collectionView.setBackgroundColor(Color.rgb(255, 64, 76));
        } else {
            star.setImageResource(R.drawable.selector_favorite_status_drawable);
            collectionView.setBackgroundColor(Color.rgb(255, 115, 0));
        }
        star.setSelected(false);
        collectionInfo.setTextColor(Color.WHITE);
        collectionInfo.setText("收藏");
    }
    /**
     * Builds a horizontal strip (shadow line, seller logo, fac-auth icon, shadow line) chained
     * RIGHT_OF the year text. It returns the strip's id so the rating logo can be chained after
     * it.
     */
    private int createFacAuthRelativeViews(Context context,RelativeLayout brandPanel,int yearNumId){
        facAuthContainer = new LinearLayout(context);
        facAuthContainer.setPadding(ConvertHelper.dpToPx(context,9), 0, 0, 0);
        int facAuthId = R.id.wn_winport_fac_auth;
        facAuthContainer.setId(facAuthId);

        facAuthContainer.removeAllViews();
        facAuthContainer.setGravity(Gravity.CENTER_VERTICAL);
        facAuthContainer.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout leftLineContainer = drawShadowLine(context);
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(ConvertHelper.dpToPx(context,2),ConvertHelper.dpToPx(context,20));
        facAuthContainer.addView(leftLineContainer,lineLayoutParams);
        // Both 16dp icons share one params object with 9dp side margins; an icon set to GONE takes
        // up neither its width nor those margins.
        LinearLayout.LayoutParams facAuthLayoutParams = new LinearLayout.LayoutParams(ConvertHelper.dpToPx(context,16)
                ,ConvertHelper.dpToPx(context,16));
        facAuthLayoutParams.setMargins(ConvertHelper.dpToPx(context,9), 0, ConvertHelper.dpToPx(context,9), 0);
        sellerLogo = new ImageView(context);
        sellerLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        facAuthContainer.addView(sellerLogo,facAuthLayoutParams);
        facAuthIcon = new ImageView(context);
        facAuthIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        facAuthContainer.addView(facAuthIcon, facAuthLayoutParams);
        RelativeLayout rightLineContainer = drawShadowLine(context);
        facAuthContainer.addView(rightLineContainer,lineLayoutParams);
        LayoutParams facAuthParam = new LayoutParams(LayoutParams.WRAP_CONTENT, ConvertHelper.dpToPx(context,20f));
        facAuthParam.addRule(RIGHT_OF, yearNumId);
        facAuthParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        facAuthParam.setMargins(0, 0, 0, ConvertHelper.dpToPx(context,1));
        brandPanel.addView(facAuthContainer, facAuthParam);
        return facAuthId;
    }
    /**
     * Returns a 2dp by 20dp divider: a faint dark full-height strip with a 0.5dp by 16dp white
     * line centred over it.
     */
    private RelativeLayout drawShadowLine(Context context) {
        RelativeLayout lineContainer = new RelativeLayout(context);
        lineContainer.removeAllViews();
        View afterLine = new View(context);
        afterLine.setBackgroundColor(Color.parseColor("#10000000"));
        RelativeLayout.LayoutParams leftAfterParams = new RelativeLayout.LayoutParams(ConvertHelper.dpToPx(context,2), ConvertHelper.dpToPx(context,20));
        lineContainer.addView(afterLine, leftAfterParams);
        View beforeLine = new View(context);
        beforeLine.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams beforeParams = new RelativeLayout.LayoutParams(ConvertHelper.dpToPx(context,0.5f),ConvertHelper.dpToPx(context,16));
        beforeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        lineContainer.addView(beforeLine, beforeParams);
        return lineContainer;
    }


    /**
     * 左侧公司信息面板相关布局
     */
    private void drawCompanyRelativeViews(Context context) {
        RelativeLayout brandPanel = new RelativeLayout(context);
        // A tap anywhere on the company panel opens the info page, or a separate seller page for
        // cloud-market shops. mMemberId and mIsCloudMarket are read at tap time, not when the
        // listener is attached.
        brandPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String targetUrl = INFO_URL + WNWinportHeadView.this.mMemberId;
                if (mIsCloudMarket) {
                    targetUrl = "http://yun.m.1688.com/page/sellerinfo.html?memberId="
                            + WNWinportHeadView.this.mMemberId;
                }
                ForwardHelper.forwardWithUrl(getContext(), targetUrl);
            }
        });
        logoimg = new ImageView(context);
        logoimg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int logoImgId = R.id.wn_winport_company_image;
        logoimg.setId(logoImgId);
        LayoutParams logo_param = new LayoutParams(ConvertHelper.dpToPx(context, 50),
                ConvertHelper.dpToPx(context, 50));
        logo_param.addRule(ALIGN_PARENT_LEFT);
        brandPanel.addView(logoimg, logo_param);

        //公司名字
        LinearLayout companyContainer = new LinearLayout(context);
        companyContainer.setOrientation(LinearLayout.HORIZONTAL);
        companyContainer.setGravity(Gravity.CENTER_VERTICAL);
        companyNameText = new TextView(context);
        companyNameText.setSingleLine(true);
        companyNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        companyNameText.setTextColor(Color.WHITE);
        companyNameText.setShadowLayer(10F, 2F, 2F, Color.BLACK);
        companyNameText.setEllipsize(TextUtils.TruncateAt.END);
        companyNameText.setSingleLine(true);
        LinearLayout.LayoutParams companyNameParms = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT);
        companyContainer.addView(companyNameText,companyNameParms);
        // Stays empty until displayWinportInfoRelativeDatas gives it the cloud icon for
        // cloud-market shops.
        mMarketIcon = new ImageView(context);
        LinearLayout.LayoutParams marketParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT);
        marketParams.leftMargin = ConvertHelper.dpToPx(context,6);
        marketParams.topMargin = ConvertHelper.dpToPx(context,1);
        companyContainer.addView(mMarketIcon, marketParams);
        RelativeLayout.LayoutParams companyContainerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT);
        companyContainerParams.addRule(RelativeLayout.RIGHT_OF, logoImgId);
        companyContainerParams.setMargins(ConvertHelper.dpToPx(context, 10), 0, 0, 0);
        brandPanel.addView(companyContainer, companyContainerParams);

        // The chained bottom badges start here. Each one is anchored RIGHT_OF the previous badge's
        // id, which is why displayWinportInfoRelativeDatas hides them by zeroing their width
        // rather than removing them.
        shililogo = new ImageView(context);
        int shiliId =R.id.wn_winport_lishi;
        shililogo.setId(shiliId);
        shililogo.setImageResource(R.drawable.icon_wn_niu_logo);
        LayoutParams shiliParam = new LayoutParams(ConvertHelper.dpToPx(context, 16),
                ConvertHelper.dpToPx(context, 16));
        shiliParam.addRule(ALIGN_PARENT_BOTTOM);
        shiliParam.addRule(RIGHT_OF,logoImgId);
        shiliParam.setMargins(ConvertHelper.dpToPx(context, 10), 0, 0, ConvertHelper.dpToPx(context, 3));
        brandPanel.addView(shililogo, shiliParam);

        //是否是诚信通
        chengxinlogo = new ImageView(context);
        int chengXinLogoId =R.id.wn_winport_chengxin;
        chengxinlogo.setId(chengXinLogoId);
        chengxinlogo.setImageResource(R.drawable.icon_wn_cheng_logo);
        LayoutParams chengxinParam = new LayoutParams(ConvertHelper.dpToPx(context, 16),
                ConvertHelper.dpToPx(context, 16));
        chengxinParam.addRule(ALIGN_PARENT_BOTTOM);
        chengxinParam.addRule(RIGHT_OF, shiliId);
        chengxinParam.setMargins(ConvertHelper.dpToPx(context, 10), 0, 0, ConvertHelper.dpToPx(context, 3));
        brandPanel.addView(chengxinlogo, chengxinParam);

        // 显示xxx年
        yearnum = new TextView(context);
        yearnum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        yearnum.setTextColor(Color.WHITE);
        yearnum.setShadowLayer(10F, 2F, 2F, Color.BLACK);
        int yearNumId =R.id.wn_winport_year_num;
        yearnum.setId(yearNumId);
        RelativeLayout.LayoutParams yearParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT);
        yearParam.addRule(ALIGN_PARENT_BOTTOM);
        yearParam.addRule(RIGHT_OF,chengXinLogoId);
        yearParam.setMargins(ConvertHelper.dpToPx(context,10), 0, 0, ConvertHelper.dpToPx(context,3));
        brandPanel.addView(yearnum, yearParam);


        // The returned id anchors the rating logo that follows.
        int facAuthId = createFacAuthRelativeViews(context,brandPanel,yearNumId);

        //店铺信用等级
        ratelogo = new ImageView(context);
        // FIT_START keeps the rating image at the left of its fixed 80 by 16dp box.
        ratelogo.setScaleType(ImageView.ScaleType.FIT_START);
        LayoutParams rateParam = new LayoutParams(ConvertHelper.dpToPx(context, 80),
                ConvertHelper.dpToPx(context, 16));
        //居底端
        rateParam.addRule(RIGHT_OF, facAuthId);
        rateParam.addRule(ALIGN_PARENT_BOTTOM);
        // 左侧边距为10dp
        rateParam.setMargins(ConvertHelper.dpToPx(context, 10), 0, 0, ConvertHelper.dpToPx(context, 3));
        brandPanel.addView(ratelogo, rateParam);

        // 公司信息面板
        FrameLayout.LayoutParams brand_param = new FrameLayout.LayoutParams(ConvertHelper.dpToPx(context, 346),
                ConvertHelper.dpToPx(context, 50));
        // The 50dp panel starts 95dp down and ends at 145dp, just inside the 150dp background.
        brand_param.topMargin = ConvertHelper.dpToPx(context, 95);
        brandContainer.addView(brandPanel, brand_param);
    }


    /**
     * 背景图绘制设置
     */
    private void drawBackgroundPictureViews(Context context) {
        // A white placeholder, replaced by the downloaded background picture if one arrives.
        bgPicture = new FrameLayout(context);
        bgPicture.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams bg_param = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                ConvertHelper.dpToPx(context, 150));
        brandContainer.addView(bgPicture, bg_param);
    }

    /**
     * 搜索栏绘制，含设置
     */
    private void drawSearchRelativeViews(final Context context) {
        // A dark top-to-bottom gradient behind the bar while the header is expanded, further
        // reduced to alpha 200 below. The white overlay added next covers it as the header
        // collapses.
        GradientDrawable gradientBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { Color.parseColor("#CC000000"), Color.parseColor("#20000000") });
        gradientBg.setShape(GradientDrawable.RECTANGLE);
        gradientBg.setSize(getWidth(), ConvertHelper.dpToPx(context, 40));

        if (android.os.Build.VERSION.SDK_INT >= 16) {
            searchBarContainer.setBackground(gradientBg);
        } else {
            searchBarContainer.setBackgroundDrawable(gradientBg);
        }

        searchBarContainer.getBackground().setAlpha(200);
        FrameLayout.LayoutParams navGrad_param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                ConvertHelper.dpToPx(context, 45));
        searchBarContainer.setLayoutParams(navGrad_param);
        whiteGradient = new FrameLayout(context);
        FrameLayout.LayoutParams white_param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        whiteGradient.setBackgroundColor(Color.WHITE);
        // Starts fully transparent; animationHandler, searchupper and lower drive this alpha.
        whiteGradient.getBackground().setAlpha(0);
        searchBarContainer.addView(whiteGradient, white_param);

        RelativeLayout navPanel = new RelativeLayout(context);
        LayoutParams nav_param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                ConvertHelper.dpToPx(context, 45));
        Resources res = getContext().getResources();
        backview = new ImageView(context);
        backview.setImageResource(R.drawable.icon_wn_action_back_black);
        LayoutParams back_Param = new LayoutParams(ConvertHelper.dpToPx(context, 35), ConvertHelper.dpToPx(context, 45));
        back_Param.addRule(CENTER_VERTICAL);
        back_Param.addRule(ALIGN_PARENT_LEFT);
        backview.setPadding(ConvertHelper.dpToPx(context, 15), ConvertHelper.dpToPx(context, 12.5f),
                ConvertHelper.dpToPx(context, 0), ConvertHelper.dpToPx(context, 12.5f));
        navPanel.addView(backview, back_Param);

        backBnt = new ImageView(context);
        backBnt.setTag("goback");
        int backBntId =R.id.wn_winport_action_back;
        backBnt.setId(backBntId);
        backBnt.setImageResource(R.drawable.icon_wn_action_back_white);
        backBnt.setOnClickListener(this);
        backBnt.setPadding(ConvertHelper.dpToPx(context, 15), ConvertHelper.dpToPx(context, 12.5f),
                ConvertHelper.dpToPx(context, 0), ConvertHelper.dpToPx(context, 12.5f));
        backBnt.setBackgroundColor(0);
        // The white back button is stacked on backview with the same params. Because it is added
        // second, it is drawn on top and receives the taps.
        navPanel.addView(backBnt, back_Param);


        wangview = new ImageView(context);
        wangview.setImageResource(R.drawable.icon_wn_action_wangwang);
        LayoutParams wang_Param = new LayoutParams(ConvertHelper.dpToPx(context, 45), ConvertHelper.dpToPx(context, 45));
        wang_Param.addRule(CENTER_VERTICAL);
        int menuBntId =R.id.wn_winport_action_menu;
        // The wang pair is placed LEFT_OF the menu button's id, which is assigned to menuBnt
        // further down.
        wang_Param.addRule(LEFT_OF , menuBntId);
        int padding = ConvertHelper.dpToPx(context, 12.5f);
        wangview.setPadding(padding, padding, padding, padding);
        navPanel.addView(wangview, wang_Param);

        wangBnt = new ImageView(context);
        wangBnt.setTag("wangwang");
        wangBnt.setImageResource(R.drawable.icon_wn_action_wangwang_white);
        int wangBntId =R.id.wn_winport_action_wang;
        wangBnt.setId(wangBntId);
        wangBnt.setOnClickListener(this);
        wangBnt.setPadding(padding, padding, padding, padding);
        wangBnt.setBackgroundColor(9);
        navPanel.addView(wangBnt, wang_Param);

        menuview = new ImageView(context);
        menuview.setImageResource(R.drawable.icon_wn_action_more_black);
        LayoutParams menu_Param = new LayoutParams(ConvertHelper.dpToPx(context, 45), ConvertHelper.dpToPx(context, 45));
        menu_Param.addRule(CENTER_VERTICAL);
        menu_Param.addRule(ALIGN_PARENT_RIGHT);
        menuview.setPadding(padding, padding, padding, padding);
        navPanel.addView(menuview, menu_Param);
        menuBnt = new ImageView(context);
        menuBnt.setTag("menu");
        menuBnt.setId(menuBntId);
        menuBnt.setOnClickListener(this);
        menuBnt.setImageResource(R.drawable.icon_wn_action_more_white);
        menuBnt.setPadding(padding, padding, padding, padding);
        menuBnt.setBackgroundColor(0);
        navPanel.addView(menuBnt, menu_Param);

        // The search field is a clickable TextView showing hint-coloured text, not an editable
        // field; taps reach onClick through the "search" tag.
        serachEdt = new TextView(context);
        serachEdt.setClickable(true);
        serachEdt.setTag("search");
        serachEdt.setOnClickListener(this);
        int searchBgId =R.id.wn_winport_action_search;
        serachEdt.setId(searchBgId);
        serachEdt.setPadding(0, ConvertHelper.dpToPx(context, 5), ConvertHelper.dpToPx(context, 10), ConvertHelper
                .dpToPx(context,
                5));

        // Paints two rounded rectangles over the search field's full current size: a light grey
        // one first, then a translucent white one on top.
        searchbg = new Drawable() {

            Paint paint      = new Paint();
            Paint paintBlack = new Paint();

            @Override
            public void draw(Canvas canvas) {
                int width = serachEdt.getWidth();
                int heigth = serachEdt.getHeight();
                RectF rect = new RectF(0, 0, width, heigth);
                canvas.drawRoundRect(rect, 5F, 5F, paintBlack);
                canvas.drawRoundRect(rect, 5F, 5F, paint);
            }

            @Override
            public void setAlpha(int alpha) {
                // For an input a, with P = dpToPx(115), the white layer gets alpha 150 - a*150/P
                // and the grey layer gets a*255/P, so a larger input shifts the box from
                // translucent white toward grey. In integer maths, if P were 230 and a were 115,
                // grey would be 127 and white 75.
                paint.setColor(Color.argb(150 - alpha * 150 / ConvertHelper.dpToPx(context, 115.0f), 255, 255, 255));
                paintBlack.setColor(Color.argb(alpha * 255 / ConvertHelper.dpToPx(context, 115.0f), 235, 235, 235));
                invalidateSelf();
            }

            @Override
            public void setColorFilter(ColorFilter arg0) {

            }

            @Override
            public int getOpacity() {
                return 0;
            }
        };
        serachEdt.setText("请输入关键字");
        serachEdt.setTextColor(Color.rgb(170, 170, 170));
        searchbg.setAlpha(backBntId);
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            serachEdt.setBackground(searchbg);
        } else {
            serachEdt.setBackgroundDrawable(searchbg);
        }

        // The icon needs explicit bounds because setCompoundDrawables draws with the bounds
        // already set on the drawable, unlike the WithIntrinsicBounds variant.
        Drawable searchLogo = res.getDrawable(R.drawable.icon_wn_search_logo);
        searchLogo.setBounds(0, 0, ConvertHelper.dpToPx(context, 20), ConvertHelper.dpToPx(context, 20));
        serachEdt.setCompoundDrawables(searchLogo, null, null, null);
        serachEdt.setCompoundDrawablePadding(ConvertHelper.dpToPx(context, 5));
        // This setPadding call replaces the one made earlier on this field.
        serachEdt.setPadding(ConvertHelper.dpToPx(context, 7.5f), ConvertHelper.dpToPx(context, 5),
                ConvertHelper.dpToPx(context, 7.5f), ConvertHelper.dpToPx(context, 5));
        LayoutParams search_Param = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                ConvertHelper.dpToPx(context, 30));

        // The box stretches between the back and wang buttons by their ids, with 15dp on each
        // side.
        search_Param.addRule(RIGHT_OF, backBntId);
        search_Param.addRule(LEFT_OF, wangBntId);

        search_Param.setMargins(ConvertHelper.dpToPx(context, 15), 0, ConvertHelper.dpToPx(context, 15), 0);
        search_Param.addRule(CENTER_VERTICAL);
        navPanel.addView(serachEdt, search_Param);

        // The bar's bottom hairline stays hidden until tabUpper sets its alpha to 200.
        searchBorderLine = new ImageView(context);
        searchBorderLine.setBackgroundColor(Color.parseColor("#dddddd"));
        searchBorderLine.getBackground().setAlpha(0);
        FrameLayout.LayoutParams border_param = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                ConvertHelper.dpToPx(context, 1));
        border_param.gravity=Gravity.BOTTOM;
        searchBarContainer.addView(searchBorderLine, border_param);
        // navPanel is added last, so its buttons lie above the white overlay and the hairline.
        searchBarContainer.addView(navPanel, nav_param);

    }

    /**
     * Handles every tab tap. A tap on the already highlighted tab is ignored. Otherwise all four
     * tabs are reset to grey, the tapped one is coloured orange (or red in cloud-market mode), and
     * its page URL is sent to the tab-change listener.
     */
    private View.OnClickListener tabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int selectTextColor = Color.rgb(255, 140, 0);
            int normalTextColor = Color.rgb(102, 102, 102);
            if(mIsCloudMarket){
                selectTextColor = Color.rgb(255, 64, 76);
            }
            // Only the four tabs use this listener, each tagged with a numeric string; a tap on a
            // view with no tag does nothing.
            String tag = (String) v.getTag();
            if(tag != null) {
                int index = Integer.parseInt(tag);
                // The visible highlight line is the only record of the current tab, so selection
                // state lives in the views themselves.
                if(tabLightLines[index].getVisibility()!=View.VISIBLE) {
                    for (int i = 0; i < 4; i++) {
                        tabimags[i].setSelected(false);
                        tabLightLines[i].setVisibility(View.GONE);
                        tabtexts[i].setTextColor(normalTextColor);
                        tabLightLines[i].setBackgroundColor(normalTextColor);
                    }
                    tabimags[index].setSelected(true);
                    tabLightLines[index].setVisibility(View.VISIBLE);
                    tabtexts[index].setTextColor(selectTextColor);
                    tabLightLines[index].setBackgroundColor(selectTextColor);
                    // The URL uses the member and user ids current at tap time; when no listener
                    // is set, the highlight still moves but nothing is sent.
                    String targetUrl =buildTargetUrl(index, mMemberId, mUserId, mIsYun, mIsCloudMarket);
                    if(!TextUtils.isEmpty(targetUrl) && mOnTabChangeListener != null) {
                        mOnTabChangeListener.onTabChange(targetUrl);
                    }
                }
            }
        }
    };

    /**
     * 动画效果实现
     */
    private void animationHandler(int height) {
        // Maps the brand area's top margin to the header's look, with c = -height. A c of 0
        // restores the expanded look, 0 < c < 105dp fades the search bar in, 105dp ≤ c < 122.5dp
        // morphs the tabs, and c ≥ 122.5dp applies the collapsed look. A positive margin (c < 0)
        // changes nothing.
        float scale;
        float currentHeight = -height;
        if (height == 0) {
            lower();
        } else if (currentHeight > ConvertHelper.dpToPx(getContext(), SEARCH_GRADIENT_LOWERBOUND)
                && currentHeight < ConvertHelper.dpToPx(getContext(), SEARCH_GRADIENT_UPPERBOUND)) {
            // Because the lower bound is 0dp, scale = c / px(105). Halfway, scale 0.5 gives
            // (int)127.5 = 127: the overlay and the *view icons get 127, the *Bnt buttons get 128,
            // and the search box receives (int)(127 * 0.9) = 114.
            scale = (currentHeight - ConvertHelper.dpToPx(getContext(), SEARCH_GRADIENT_LOWERBOUND)) / (ConvertHelper
                    .dpToPx(getContext(), SEARCH_GRADIENT_UPPERBOUND)
                    - ConvertHelper.dpToPx(getContext(), SEARCH_GRADIENT_LOWERBOUND));
            int alpha  = (int) (scale * 255);
            whiteGradient.getBackground().setAlpha(alpha);
            // setImageAlpha exists from API 16. Older versions use ImageView.setAlpha(int), which
            // takes the same 0 to 255 range.
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                wangview.setImageAlpha(alpha);
                wangBnt.setImageAlpha(255-alpha);
                backview.setImageAlpha(alpha);
                backBnt.setImageAlpha(255-alpha);
                menuview.setImageAlpha(alpha);
                menuBnt.setImageAlpha(255-alpha);
            } else {
                wangview.setAlpha(alpha);
                wangBnt.setAlpha(255-alpha);
                backview.setAlpha(alpha);
                backBnt.setAlpha(255-alpha);
                menuview.setAlpha(alpha);
                menuBnt.setAlpha(255-alpha);
            }
            searchbg.setAlpha((int) (alpha * 0.9));
            // Tab text and icons are set back to normal size on every call, so scrolling down out
            // of the tab range undoes any scaling. Each text view gets a new params object so the
            // shared one is never changed.
            for (int i = 0; i < 4; i++) {
                tabtexts[i].setScaleX(1.0f);
                tabtexts[i].setScaleY(1.0f);
                tabtexts[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                LayoutParams change_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                change_param.addRule(ALIGN_PARENT_BOTTOM);
                change_param.addRule(CENTER_HORIZONTAL);
                change_param.bottomMargin = ConvertHelper.dpToPx(getContext(), 10);
                tabtexts[i].setLayoutParams(change_param);

                tabimags[i].setScaleX(1.0f);
                tabimags[i].setScaleY(1.0f);
                tabimags[i].setAlpha(1.0f);
            }
            // The hairline stays hidden in the fade phase, so a jump back from the collapsed state
            // clears it.
            searchBorderLine.getBackground().setAlpha(0);
        } else if (currentHeight >= ConvertHelper.dpToPx(getContext(), TAB_ANIMATION_LOWERBOUND)
                && currentHeight < ConvertHelper.dpToPx(getContext(), TAB_ANIMATION_UPPERBOUND)) {
            // Here scale runs from 0 at 105dp to 1 at 122.5dp. At 0.5 the text scales to 1.1665,
            // its bottom margin becomes px(10) plus half of px(5), and the icons shrink to 0.5. At
            // 1, 12sp × 1.333 gives about 16sp and a 15dp margin, which matches what tabUpper
            // sets.
            scale = (float) ((currentHeight - ConvertHelper.dpToPx(getContext(), TAB_ANIMATION_LOWERBOUND)) / (ConvertHelper
                    .dpToPx(getContext(), TAB_ANIMATION_UPPERBOUND)
                    - ConvertHelper.dpToPx(getContext(), TAB_ANIMATION_LOWERBOUND)) *
                    1.0);
            // The search bar is held at its collapsed look for the whole tab phase.
            searchupper();
            float scale2 = (float)(1.0f - scale);
            for (int i = 0; i < 4; i++) {
                tabtexts[i].setScaleX(1.0f + scale * 0.333f);
                tabtexts[i].setScaleY(1.0f + scale * 0.333f);
                tabtexts[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                LayoutParams change_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                change_param.addRule(ALIGN_PARENT_BOTTOM);
                change_param.addRule(CENTER_HORIZONTAL);
                change_param.bottomMargin = (int) (ConvertHelper.dpToPx(getContext(), 10) + ConvertHelper
                        .dpToPx(getContext(), 5)
                        * scale);
                tabtexts[i].setLayoutParams(change_param);

                tabimags[i].setScaleX(scale2);
                tabimags[i].setScaleY(scale2);
            }
            searchBorderLine.getBackground().setAlpha(0);
        } else if (currentHeight >= ConvertHelper.dpToPx(getContext(), TAB_ANIMATION_UPPERBOUND)) {
            searchupper();
            tabUpper();
        }

    }

    /*
     * 透明度翻转
     */
    private void searchupper() {
        // Collapsed search bar: an opaque white overlay, the *view icons shown and the *Bnt
        // buttons hidden. The 229 passed to the search box equals (int)(255 * 0.9), the value the
        // fade phase would reach at full alpha.
        whiteGradient.getBackground().setAlpha(255);
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            wangview.setImageAlpha(255);
            wangBnt.setImageAlpha(0);
            backview.setImageAlpha(255);
            backBnt.setImageAlpha(0);
            menuview.setImageAlpha(255);
            menuBnt.setImageAlpha(0);
        } else {
            wangview.setAlpha(255);
            wangBnt.setAlpha(0);
            backview.setAlpha(255);
            backBnt.setAlpha(0);
            menuview.setAlpha(255);
            menuBnt.setAlpha(0);
        }
        searchbg.setAlpha(229);
    }

    private void tabUpper() {
        // Collapsed tabs: unscaled 16sp text raised to a 15dp bottom margin, icons scaled to zero,
        // and the search bar's hairline shown at alpha 200.
        for (int i = 0; i < 4; i++) {
            tabtexts[i].setScaleX(1.0f);
            tabtexts[i].setScaleY(1.0f);
            tabtexts[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            LayoutParams change_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            change_param.addRule(ALIGN_PARENT_BOTTOM);
            change_param.addRule(CENTER_HORIZONTAL);
            change_param.bottomMargin = ConvertHelper.dpToPx(getContext(), 10) + ConvertHelper
                    .dpToPx(getContext(), 5);
            tabtexts[i].setLayoutParams(change_param);

            tabimags[i].setScaleX(0.0F);
            tabimags[i].setScaleY(0.0F);
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                tabimags[i].setImageAlpha(1);
            } else {
                tabimags[i].setAlpha(1);
            }
        }
        searchBorderLine.getBackground().setAlpha(200);
    }

    private void lower() {
        // Expanded look: transparent overlay and hairline, the *Bnt buttons fully visible, and an
        // input of 0 to the search box. Tab text and icons return to unit scale with a 10dp text
        // margin.
        searchBorderLine.getBackground().setAlpha(0);
        whiteGradient.getBackground().setAlpha(0);
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            wangview.setImageAlpha(0);
            wangBnt.setImageAlpha(255);
            backview.setImageAlpha(0);
            backBnt.setImageAlpha(255);
            menuview.setImageAlpha(0);
            menuBnt.setImageAlpha(255);
        } else {
            wangview.setAlpha(0);
            wangBnt.setAlpha(255);
            backview.setAlpha(0);
            backBnt.setAlpha(255);
            menuview.setAlpha(0);
            menuBnt.setAlpha(255);
        }
        searchbg.setAlpha(0);
        for (int i = 0; i < 4; i++) {
            tabtexts[i].setScaleX(1.0f);
            tabtexts[i].setScaleY(1.0f);

            LayoutParams change_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            change_param.addRule(ALIGN_PARENT_BOTTOM);
            change_param.addRule(CENTER_HORIZONTAL);
            change_param.bottomMargin = ConvertHelper.dpToPx(getContext(), 10);
            tabtexts[i].setLayoutParams(change_param);

            tabimags[i].setScaleX(1.0f);
            tabimags[i].setScaleY(1.0f);
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                tabimags[i].setImageAlpha(1);
            } else {
                tabimags[i].setAlpha(1);
            }
        }
    }


    /**
     * Fetches five images off the main thread; AsyncTask runs onPostExecute on the main thread,
     * where they are applied. Result slots: 0 logo, 1 background, 2 rating logo, 3 fac-auth logo,
     * 4 import-seller logo.
     */
    private class AsyncDownloadImage extends AsyncTask<String[], Void, Bitmap[]> {

        /**
         * Holds the info given at construction and shadows the outer field, so a later
         * displayWinportInfoRelativeDatas call does not change which URLs this task loads.
         */
        private WNWinportInfo mWNWinportInfo;

        public AsyncDownloadImage(WNWinportInfo wnWinportInfo) {
            mWNWinportInfo = wnWinportInfo;
        }

        @Override
        protected Bitmap[] doInBackground(String[]... arg0) {
            Bitmap[] bitmaps = new Bitmap[5];
            bitmaps[0] = loadRemoteImage(mWNWinportInfo.getLogo(),false);
            bitmaps[2] = loadRemoteImage(mWNWinportInfo.getRateLogoUrl(),false);
            bitmaps[3] = loadRemoteImage(mWNWinportInfo.getFacAuthLogo(),false);
            // Only the background address is built with isAppendHost set to true.
            bitmaps[1] = loadRemoteImage(mWNWinportInfo.getBackgroundPic(),true);
            bitmaps[4] = loadRemoteImage(mWNWinportInfo.getImportSellerLogo(),false);
            return bitmaps;
        }

        /**
         * Returns null for an empty URL, for no bytes from the loader, or for bytes BitmapFactory
         * cannot decode. The load is synchronous, so this is called only from doInBackground.
         */
        private Bitmap loadRemoteImage(String url, boolean isAppendHost){
            if (!TextUtils.isEmpty(url)) {
                String targetUrl = ImageUrlHelper.createTargetUrlWithUrl(url,isAppendHost);
                byte[] rateByte =  WNImageLoader.syncLoadImageWithUrl(targetUrl);
                if (rateByte != null) {
                    return BitmapFactory.decodeByteArray(rateByte, 0, rateByte.length);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap[] result) {

            // A missing logo falls back to the default drawable. For the other slots, a null image
            // leaves whatever the view already shows.
            if (result[0] != null && logoimg!=null) {// Logo
                logoimg.setImageBitmap(result[0]);
            } else{
                if(logoimg!=null) logoimg.setImageResource(R.drawable.wn_default_logo);
            }
            if (result[1] != null && bgPicture!=null) {// Background
                // The background bitmap replaces the white placeholder colour of bgPicture.
                bgPicture.setBackgroundDrawable(new BitmapDrawable(result[1]));
            }
            if (result[2] != null && ratelogo!=null) {// Rating Logo
                ratelogo.setImageBitmap(result[2]);
            }
            if (result[3] != null && facAuthIcon != null) {// 明星工厂等logo
                facAuthIcon.setImageBitmap(result[3]);
            }
            if(result[4] != null && sellerLogo != null) {
                sellerLogo.setImageBitmap(result[4]);
            }
        }
    }

    /**
     * 头部事件点击回调
     */
    public interface IonActionClickListener {

        /**
         * onClick sets exactly one of these flags to true per call.
         */
        void onActionCilck(boolean goBack, boolean search, boolean wangwang, boolean menu);
    }

    /**
     * Ontab切换监听
     */
    public interface IOnTabChangeListener {
        /**
         * tab切换后回调
         */
        void onTabChange(String url);
    }

    /**
     * Indexes 0 and 1 give the home and all-goods pages for memberId, with yunwp added when isYun.
     * Index 2 gives the new-arrivals page, or the hot-sale page with yunwp when isCloudMarket. Any
     * other index, 3 included, gives the feed page for userId. Example: index 1, memberId "m1" and
     * isYun true yield INDEX_ALL + "m1&yunwp=true".
     */
    private String buildTargetUrl(int index,String memberId,String userId,boolean isYun,boolean isCloudMarket) {
        String urlString = null;
        if (index == 0) {
            urlString = INDEX_HOME + memberId;
            if(isYun) {
                urlString = urlString + "&yunwp=true";
            }
        } else if (index == 1){
            urlString = INDEX_ALL + memberId;
            if(isYun) {
                urlString = urlString + "&yunwp=true";
            }
        } else if(index==2) {
            urlString = INDEX_NEW + memberId;
            if(isCloudMarket) {
                urlString = INDEX_HOT + memberId + "&yunwp=true";
            }
        } else {
            // 动态
            urlString = INDEX_FEED + userId;
        }
        return urlString;
    }
}
