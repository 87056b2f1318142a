/*
 * Base for screens that use the shared title bar. Each setContentView call looks up the bar in the
 * new layout and configures it from getCommonTitle. An empty title hides the bar. A non-empty
 * title is shown with a single home menu entry, which fires an implicit home action intent.
 * Subclasses override getCommonTitle and can call updateTitle later to push a changed title.
 */
package com.alibaba.wireless.weidian.business.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;
import com.alibaba.wireless.widget.layout.MenuInfo;

/**
 * 所有使用统一titlebar的activity需要继承该类，setContentView后会自动调用{@code initTitleView}进行初始化
 */
public class AlibabaTitleBarActivity extends AlibabaBaseActivity {
    public static final String TITLE_TYPE_SET = "set";
    protected AlibabaTitleBarView titleView;

    /**
     * Both overloads run initTitleView after the parent has set the layout, because the bar can
     * only be found once the content view exists.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initTitleView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initTitleView();
    }

    /**
     * 需要显示的title,如果为空，将不显示title
     */
    protected String getCommonTitle() {
        return "";
    }

    protected void initTitleView() {

        // Stays null when the layout has no view with this id, and every later title call then
        // does nothing.
        titleView = (AlibabaTitleBarView) findViewById(R.id.alibaba_title_bar);

        if (titleView != null) {
            String logotitle = getCommonTitle();
            if (TextUtils.isEmpty(logotitle)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setTitleType(1);
                titleView.setTitle(logotitle);
                // Cleared first so that a second setContentView call does not add a duplicate home
                // entry.
                titleView.clearMoreMenu();

                MenuInfo info = new MenuInfo("首页", R.drawable.v6_titleview_icon_home,
                        0, new MenuInfo.MenuClickListener() {

                    @Override
                    public void OnClickListener(int tag) {
                        Intent intent = new Intent(
                                "android.alibaba.weidian.action.home");
                        AlibabaTitleBarActivity.this.startActivity(intent);
                    }
                });
                titleView.addMoreModel(info);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    public void updateTitle() {
        if (titleView != null) {
            updateTitle(getCommonTitle());
        }
    }

    /**
     * Only changes the text, so a bar that was hidden for an empty initial title stays hidden.
     */
    public void updateTitle(String title) {
        if (titleView != null) {
            titleView.setTitle(title);
        }
    }
}
