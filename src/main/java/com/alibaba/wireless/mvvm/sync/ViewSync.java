/*
 * Registers the bindings shared by every view type: enable, visibility, selected, Background and
 * backgroundColor. Subclasses call this buildSyncs first and then chain their own bindings. Each
 * binding resolves the value at its xPath through AttributeUtil and returns without changing the
 * view when that value is null. It then converts Boolean, Integer, Drawable, ColorStateList or
 * string values into the matching View setter call.
 */
package com.alibaba.wireless.mvvm.sync;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.alibaba.wireless.mvvm.IViewModel;
import com.alibaba.wireless.mvvm.binding.ISyncToView;

public class ViewSync extends AbsAttributesSync {
    /**
     * These are the string values that the visibility binding recognizes.
     */
    public static final String VISIBLE ="visible";
    public static final String INVISIBLE ="invisible";
    public static final String GONE ="gone";

    private static final String TAG = ViewSync.class.getSimpleName();

    @Override
    public void buildSyncs() {
        bind("enable", new ISyncToView() {
            @Override
            public void syncToView(View targetView, String xWay, IViewModel iViewModel,Object data) {
                Object obj = AttributeUtil.getAttrValue(xWay,iViewModel);
                if (obj==null){
                    return;
                }
                // The test compares the exact string form, so Boolean true and "true" enable the
                // view. Any other value, such as "TRUE" or "1", disables it.
                if (obj.toString().equals("true")){
                    targetView.setEnabled(true);
                } else {
                    targetView.setEnabled(false);
                }
            }
        }).bind("visibility",new ISyncToView() {
			@Override
			public void syncToView(View targetView, String xWay, IViewModel iViewModel,Object data) {
				Object obj = AttributeUtil.getAttrValue(xWay, iViewModel);
				if (obj==null){
                    return;
                }
				if (obj instanceof Boolean){
					// For a Boolean, false maps to GONE rather than INVISIBLE, so the view also
					// gives up its layout space.
					targetView.setVisibility((Boolean)obj ? View.VISIBLE:View.GONE);
					return;
				}else if (obj instanceof Integer){
					// Only the View constants VISIBLE (0), INVISIBLE (4) and GONE (8) are applied
					// here. Any other Integer falls through to the string check, where 5 becomes
					// "5" and ends up VISIBLE.
					int intValue = (Integer)obj;
					if (View.VISIBLE == intValue){
                        targetView.setVisibility(View.VISIBLE);
						return;
					}
					if (View.INVISIBLE == intValue){
                        targetView.setVisibility(View.INVISIBLE);
						return;
					}
					if (View.GONE == intValue){
                        targetView.setVisibility(View.GONE);
						return;
					}
				}
                String strValue = obj.toString();
				if (INVISIBLE.equals(strValue)){
                    targetView.setVisibility(View.INVISIBLE);
				} else if (GONE.equals(strValue)){
                    targetView.setVisibility(View.GONE);
				} else {
                    // Any unrecognized string, including "visible", shows the view.
                    targetView.setVisibility(View.VISIBLE);
                }
				
			}
		}).bind("selected",new ISyncToView(){
			@Override
			public void syncToView(View targetView, String xWay, IViewModel iViewModel,Object data) {
                Object obj = AttributeUtil.getAttrValue(xWay, iViewModel);
                if (obj==null){
                    return;
                }
                // Uses the same exact-"true" rule as the enable binding.
                if (obj.toString().equals("true")){
                    targetView.setSelected(true);
                }else{
                    targetView.setSelected(false);
                }
			}
		}).bind("Background",new ISyncToView(){
			@Override
			public void syncToView(View targetView, String xPath,IViewModel iViewModel,Object data) {
				Object obj = AttributeUtil.getAttrValue(xPath, iViewModel);
                if (obj==null){
                    return;
                }
				// An Integer is taken as a drawable resource id here, while the backgroundColor
				// binding treats it as a color value.
				if (obj instanceof Integer){
                    targetView.setBackgroundResource((Integer)obj);
				}else if (obj instanceof Drawable){
                    targetView.setBackgroundDrawable((Drawable)obj);
				}else{
                    Log.w(TAG, "you have set a unrecognized value");
                }
			}
		}).bind("backgroundColor",new ISyncToView(){
			@Override
			public void syncToView(View targetView, String xPath,IViewModel iViewModel,Object data) {
				Object obj = AttributeUtil.getAttrValue(xPath, iViewModel);
                if (obj==null){
                    return;
                }
				// A "#" string is parsed as a hex color. An Integer is used as an ARGB value
				// directly, so 0xFF0000FF gives opaque blue.
				if (obj.toString().startsWith("#")){
					int colorV = Color.parseColor(obj.toString());
					targetView.setBackgroundColor(colorV);
	            }else if (obj instanceof Integer){
                    targetView.setBackgroundColor((Integer)obj);
	            }else{
                    Log.w(TAG, "you have set a unrecognized value");
                }
			}
		});
    }
}
