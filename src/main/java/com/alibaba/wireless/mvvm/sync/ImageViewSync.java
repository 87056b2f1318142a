/*
 * Binds an ImageView's "src" attribute, on top of the base View bindings, by resolving the bound
 * value and picking how to load it. A value that StringUtil.containHost matches against the web
 * markers goes to the shared image service from MVVM.instance(). A value matching the "local"
 * marker is turned into a drawable resource id. An Integer value is used as a resource id
 * directly. A null value leaves the view unchanged.
 */
package com.alibaba.wireless.mvvm.sync;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.wireless.mvvm.IViewModel;
import com.alibaba.wireless.mvvm.MVVM;
import com.alibaba.wireless.mvvm.binding.ISyncToView;
import com.alibaba.wireless.mvvm.util.StringUtil;

public class ImageViewSync extends ViewSync{
    private static final String TAG = ImageViewSync.class.getSimpleName();

    private static String [] IMG_INTERNET_HOST = new String[]{"https","http","//"};
    private static String [] IMG_LOCAL_HOST = new String[]{"local"};

    /**
     * The view class this sync handles; the "src" binding below casts its target to ImageView.
     */
    protected Class viewType() {
        return ImageView.class;
    }

    @Override
	public void buildSyncs() {
        // Registers ViewSync's bindings first, so image views also get enable, visibility,
        // selected and background support.
        super.buildSyncs();
        bind("src", new ISyncToView() {
            @Override
            public void syncToView(View targetView, String xPath, IViewModel iViewModel,Object data) {
                Object obj = AttributeUtil.getAttrValue(xPath, iViewModel);
                if (obj==null){
                    return;
                }
                ImageView imageView = (ImageView) targetView;
                String imgUri = obj.toString();
                if (StringUtil.containHost(imgUri,IMG_INTERNET_HOST)){
                    MVVM.instance().getImageService().bindImage(imageView,imgUri);
                } else if (StringUtil.containHost(imgUri,IMG_LOCAL_HOST)){
                    try {
                        // Every occurrence of "local" is removed before parsing, so "local123"
                        // becomes "123" and is applied as resource id 123.
                        imageView.setImageResource(Integer.parseInt(imgUri.replace(IMG_LOCAL_HOST[0],"")));
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "you have set a unformatable value to bind a local image",e);
                    }
                } else if (obj instanceof Integer){
                    // Only reached when the string form matched neither marker list.
                    imageView.setImageResource((Integer) obj);
                }
            }
        });
	}
}
