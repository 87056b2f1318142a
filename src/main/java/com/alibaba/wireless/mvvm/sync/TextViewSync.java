/*
 * Adds TextView bindings for drawableLeft, text, hint, textColor and hintColor on top of the base
 * View bindings from ViewSync. Each binding resolves the value at its xPath through AttributeUtil,
 * returns without touching the view on null, and then branches on the value's runtime type. The
 * bind calls are chained, so each one registers on the same sync.
 */
package com.alibaba.wireless.mvvm.sync;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wireless.mvvm.IViewModel;
import com.alibaba.wireless.mvvm.binding.ISyncToView;

/**
 * 需要View在XML文件设置时，其实际限制为：只能支持左图(drawableLeft)+左侧文字(text),不支持文字在前图在后。
 * 布局设置时，建议IMG放左侧，文字text放右侧。
 */
public class TextViewSync extends ViewSync{
    private static final String TAG = TextViewSync.class.getSimpleName();

	@Override
	public void buildSyncs() {
        // Registers the generic View bindings before the TextView-specific ones.
        super.buildSyncs();
        bind("drawableLeft", new ISyncToView() {
            @Override
            public void syncToView(View targetView, String xPath,IViewModel iViewModel,Object data) {
                Object obj = AttributeUtil.getAttrValue(xPath, iViewModel);
                if (obj==null){
                    return;
                }
                TextView iconView = (TextView) targetView;
                if (obj instanceof Integer){
                    Integer iconRes = (Integer)obj;
                    // An Integer is taken as a drawable resource id and sized to its intrinsic
                    // bounds. Passing 0 for top, right and bottom clears any drawables on those
                    // sides.
                    iconView.setCompoundDrawablesWithIntrinsicBounds(iconRes,0,0,0);
                } else if (obj instanceof Drawable){
                    Drawable iconRes = (Drawable)obj;
                    // Unlike the Integer branch, setCompoundDrawables does not size the drawable,
                    // so the Drawable must already have bounds set to be visible. The null
                    // arguments clear the other three sides.
                    iconView.setCompoundDrawables(iconRes,null,null,null);
                }
            }
        }).bind("text", new ISyncToView() {
            @Override
            public void syncToView(View targetView, String xPath,IViewModel iViewModel,Object data) {
                Object obj = AttributeUtil.getAttrValue(xPath, iViewModel);
                if (obj==null){
                    return;
                }
                TextView textView = (TextView) targetView;
                // A CharSequence is passed through unchanged, which keeps spans and styling. Any
                // other type is shown through toString, so Integer 5 displays "5".
                if (obj instanceof CharSequence){
                    CharSequence charsequenceV = (CharSequence)obj;
                    textView.setText(charsequenceV);
                }else{
                    textView.setText(obj.toString());
                }
            }

        }).bind("hint",new ISyncToView() {
            @Override
            public void syncToView(View targetView, String xPath,IViewModel iViewModel,Object data) {
                Object obj = AttributeUtil.getAttrValue(xPath, iViewModel);
                if (obj==null){
                    return;
                }
                TextView textView = (TextView) targetView;
                // Same type handling as "text", but applied to the hint shown while the field is
                // empty.
                if (obj instanceof CharSequence){
                    CharSequence charsequenceV = (CharSequence)obj;
                    textView.setHint(charsequenceV);
                }else{
                    textView.setHint(obj.toString());
                }
            }
        }).bind("textColor", new ISyncToView() {
            @Override
            public void syncToView(View targetView, String xPath,IViewModel iViewModel,Object data) {
                Object obj = AttributeUtil.getAttrValue(xPath, iViewModel);
                if (obj==null){
                    return;
                }
                TextView textView = (TextView) targetView;
                // A "#" string goes through Color.parseColor, so "#FF0000" becomes the opaque
                // color 0xFFFF0000.
                if (obj.toString().startsWith("#")){
                    int colorV = Color.parseColor(obj.toString());
                    textView.setTextColor(colorV);
                }
                // A ColorStateList lets the color change with view state, such as pressed or
                // disabled.
                if (obj instanceof ColorStateList){
                    textView.setTextColor((ColorStateList)obj);
                } else if (obj instanceof Integer){
                    try {
                        // An Integer is treated as an ARGB color value, not a resource id. Its
                        // toString round-trips through parseInt, so 0xFF00FF00 (-16711936) is
                        // applied unchanged.
                        textView.setTextColor(Integer.parseInt(obj.toString()));
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "you have set a unformatable value to bind a color",e);
                    }
                } else {
                    Log.w(TAG, "you have set a unrecognized value");
                }
            }
        }).bind("hintColor", new ISyncToView() {
            @Override
            public void syncToView(View targetView, String xPath,IViewModel iViewModel,Object data) {
                Object obj = AttributeUtil.getAttrValue(xPath, iViewModel);
                if (obj==null){
                    return;
                }
                TextView textView = (TextView) targetView;
                // Mirrors the textColor binding exactly, but sets the hint text color instead.
                if (obj.toString().startsWith("#")){
                    int colorV = Color.parseColor(obj.toString());
                    textView.setHintTextColor(colorV);
                }
                if (obj instanceof ColorStateList){
                    textView.setHintTextColor((ColorStateList)obj);
                } else if (obj instanceof Integer){
                    try {
                        textView.setHintTextColor(Integer.parseInt(obj.toString()));
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "you have set a unformatable value to bind a color",e);
                    }
                } else {
                    Log.w(TAG, "you have set a unrecognized value");
                }
            }
        });
	}

}
