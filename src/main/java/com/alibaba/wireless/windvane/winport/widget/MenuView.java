/*
 * Shows a full-width drop-down popup that lists MenuModle entries as MenuItemView rows separated
 * by thin lines, and dims the host activity while it is open. showMenuView builds the content
 * once, through addMenus, which may append default entries when no home-page entry is present. It
 * then applies touch, focus, animation and dimming settings and anchors the popup below the given
 * view. A row click dismisses the popup, restoring full window alpha through the dismiss listener,
 * and passes the model to the IonMenuItemClick callback.
 */
package com.alibaba.wireless.windvane.winport.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.wireless.windvane.R;
import com.alibaba.wireless.windvane.winport.extra.ConvertHelper;
import com.alibaba.wireless.windvane.winport.extra.DefaultMenuFactory;
import com.alibaba.wireless.windvane.winport.model.MenuModle;

import java.util.List;

public class MenuView extends PopupWindow {

    private List<MenuModle> mMenuModles;
    private Context mContext;
    private IonMenuItemClick mMenuItemClick;

    public MenuView(Context context) {
        super(context);
        mContext = context;
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    /**
     * Any exception from the platform dismiss is caught and dropped, so rows and the dismiss path
     * can call it without guarding.
     */
    @Override
    public void dismiss() {
        try{
            super.dismiss();
        }catch (Exception e){

        }
    }

    /**
     * Receives the MenuModle of the clicked row, after the popup has already been dismissed.
     */
    public interface IonMenuItemClick{
        public void OnMenuItemClick(MenuModle menuModle);
    }

    public IonMenuItemClick getMenuItemClick() {
        return mMenuItemClick;
    }

    public void setMenuItemClick(IonMenuItemClick menuItemClick) {
        mMenuItemClick = menuItemClick;
    }

    /**
     * Needs a non-null context and list. The content is built only on the first call, because
     * addMenus stores the list in mMenuModles; a later call reuses that content even when passed a
     * different list.
     */
    public void showMenuView(final Activity activity,View parent,List<MenuModle> menuModles,int xoff,int yoff){
        if(mContext==null)
            throw new NullPointerException("context is null");

        if(menuModles==null)
            throw new NullPointerException("menuModles is null");

        if(mMenuModles==null){
            LinearLayout linearLayout = addMenus(menuModles);
            setContentView(linearLayout);
        }

        setRelativeAttr(activity);

        showAsDropDown(parent, xoff, yoff);
    }

    private LinearLayout addMenus(List<MenuModle> menuModles){
        // Per-row height, matching the 51 dp height that MenuItemView gives itself.
        int realItemHight = ConvertHelper.dpToPx(mContext,51);
        mMenuModles = menuModles;
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setBackgroundColor(0xffffffff);
        linearLayout.removeAllViews();
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Runs before the size is measured, so any entries it appends are counted in the height
        // and get rows.
        addDefaultMenuItems(menuModles);

        int pwWith = mContext.getResources().getDisplayMetrics().widthPixels;
        // Height counts every list entry, nulls included, although null entries get no row. For
        // example, if 51 dp converts to 153 px, four entries give a 612 px popup.
        int pwHight = realItemHight * menuModles.size();

        setWidth(pwWith);
        setHeight(pwHight);

        int menusSize = menuModles.size();
        for(int i=0;i<menusSize;i++){
            MenuModle menuModle = menuModles.get(i);
            if(menuModle!=null){
                // The index is the entry's position in the list, so skipped nulls leave gaps in
                // the numbering.
                menuModle.setIndex(i);
                MenuItemView menuItemView = new MenuItemView(mContext);
                menuItemView.setMenuRelativeDatas(menuModle,this);
                linearLayout.addView(menuItemView);
                // A divider follows every row, the last one included.
                addBelowLine(linearLayout);
            }
        }

        return linearLayout;
    }

    /**
     * Searches for an entry whose URL exactly equals either home-page address. Only when none
     * matches is the list handed to DefaultMenuFactory; for example, a list that already has the
     * plain index.htm address is left as it is.
     */
    private void addDefaultMenuItems(List<MenuModle> menuModles) {
        boolean isSetHome = true;
        for (MenuModle menuModle : menuModles) {
            if (null == menuModle) {
                continue;
            }
            String homeUrl = "http://home.m.1688.com/index.htm";
            String homeUrl2 = "http://home.m.1688.com/index.htm?tag_skip=tag_skip_home";
            if (!TextUtils.isEmpty(menuModle.getUrl()) && (homeUrl2.equals(menuModle.getUrl()) || homeUrl.equals(menuModle.getUrl()))) {
                isSetHome = false;
                break;
            }
        }
        if (isSetHome) {
            DefaultMenuFactory.addDefaultMenuItems(menuModles);
        }
    }

    /**
     * Runs on every show, so the dismiss listener is replaced each time. The empty BitmapDrawable
     * background is what lets a PopupWindow react to touches outside it, so outside-touch
     * dismissal depends on it.
     */
    private void setRelativeAttr(final Activity activity){
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(activity,1.0f);
            }
        });

        setAnimationStyle(R.style.style_pop_window_anim);
        // Dims the activity to 0.6 while open; the listener above sets it back to 1.0 on dismiss.
        setBackgroundAlpha(activity, 0.6f);
    }

    private void addBelowLine(LinearLayout linearLayout){
        LinearLayout.LayoutParams linearLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
        linearLayoutParams.setMargins(ConvertHelper.dpToPx(mContext,18),0,ConvertHelper.dpToPx(mContext,18),0);
        View view = new View(mContext);
        view.setBackgroundColor(0xffE5E5E5);
        linearLayout.addView(view, linearLayoutParams);
    }

    /**
     * Does nothing for a null activity. An alpha of exactly 1 clears FLAG_DIM_BEHIND and any other
     * value sets it, before the changed attributes are written back to the window.
     */
    private void setBackgroundAlpha(Activity activity , float bgAlpha)
    {
        if (activity==null)   return;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1){
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }
}
