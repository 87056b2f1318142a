/*
 * Holds the lookup tables the binding layer uses: view classes mapped to attribute syncs or
 * animate syncs, and lower-cased event names mapped to IEventSync handlers. The constructor fills
 * them with syncs for common widgets and with handlers for onClick, openUrl, userTrack, onTouch
 * and onEditorAction; the three click-style names share handleClickEvent and differ only in the
 * key they pass. Touch and editor-action handlers turn platform callbacks into TouchEvent or
 * EditorActionEvent objects posted on the view model's event bus.
 */
package com.alibaba.wireless.mvvm.binding;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.wireless.mvvm.R;
import com.alibaba.wireless.mvvm.event.EditorActionEvent;
import com.alibaba.wireless.mvvm.event.TouchEvent;
import com.alibaba.wireless.mvvm.event.listener.MultiOnClickListener;
import com.alibaba.wireless.mvvm.support.BindContext;
import com.alibaba.wireless.mvvm.support.ViewModel;
import com.alibaba.wireless.mvvm.support.ViewModelPOJO;
import com.alibaba.wireless.mvvm.sync.AnimateSync;
import com.alibaba.wireless.mvvm.sync.CheckBoxSync;
import com.alibaba.wireless.mvvm.sync.EditTextSync;
import com.alibaba.wireless.mvvm.sync.ImageViewSync;
import com.alibaba.wireless.mvvm.sync.NestListViewSync;
import com.alibaba.wireless.mvvm.sync.RatingBarSync;
import com.alibaba.wireless.mvvm.sync.RecyclerViewSync;
import com.alibaba.wireless.mvvm.sync.TextViewSync;
import com.alibaba.wireless.mvvm.sync.ViewSync;
import com.alibaba.wireless.mvvm.view.NestListView;

import java.util.HashMap;
import java.util.Map;

public class SyncRegister {

    private Map<Class, IAttributesSync> attributeSyncMap = new HashMap<Class, IAttributesSync>();
    private Map<Class, IAnimateSync> animateSyncMap = new HashMap<Class, IAnimateSync>();
    private Map<String, IEventSync> eventSyncMap = new HashMap<String, IEventSync>();

    public SyncRegister() {
        // register sorts each value into a map by its interface, so the two View.class entries
        // coexist only if they go to different maps; a later attribute sync for the same class
        // replaces an earlier one.
        register(View.class,new AnimateSync());
        register(TextView.class, new TextViewSync());
        register(ImageView.class, new ImageViewSync());
        register(EditText.class, new EditTextSync());
        register(View.class, new ViewSync());
        register(CheckBox.class, new CheckBoxSync());
        register(RatingBar.class, new RatingBarSync());
        register(RecyclerView.class, new RecyclerViewSync());
        register(NestListView.class, new NestListViewSync());

        register("onClick", new IEventSync() {
            @Override
            public void bindEvent(View view, String event, BindContext bindContext) {
                handleClickEvent(view,"onClick", event, bindContext);
            }
        });
        register("openUrl", new IEventSync() {
            @Override
            public void bindEvent(View view, String event, BindContext bindContext) {
                handleClickEvent(view,"openUrl", event, bindContext);
            }
        });
        register("userTrack", new IEventSync() {
            @Override
            public void bindEvent(View view, String event, BindContext bindContext) {
                handleClickEvent(view,"userTrack", event, bindContext);
            }
        });
        register("onTouch", new IEventSync() {
            @Override
            public void bindEvent(View view, final String event, final BindContext bindContext) {
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent motionEvent) {
                            TouchEvent touchEvent;
                            // With no position in the bind context the event is built without one;
                            // otherwise the position is read when the touch happens, not when the
                            // binding is made.
                            if (bindContext.position == null) {
                                touchEvent = new TouchEvent(v,event, bindContext.currentXpath, motionEvent);
                            }else{
                                touchEvent = new TouchEvent(v,event, bindContext.currentXpath, bindContext.position.get(), motionEvent);
                            }
                            bindContext.iViewModel.getEventBus().post(touchEvent);
                            // Returning true marks the touch as consumed, so the view's own touch
                            // handling does not run for it.
                            return true;
                        }
                    });

            }
        });
        register("onEditorAction", new IEventSync() {
            @Override
            public void bindEvent(View view, final String event, final BindContext bindContext) {
                // Views other than EditText get no listener, so onEditorAction on them binds
                // nothing.
                if(view instanceof  EditText) {
                    ((EditText)view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                            EditorActionEvent editorActionEvent;
                            if (bindContext.position == null) {
                                editorActionEvent = new EditorActionEvent(v, event, bindContext.currentXpath, actionId);
                            } else {
                                // With a position, the event also carries the view model's data
                                // model, unwrapped to its pojo when it is a ViewModelPOJO.
                                Object data = ((ViewModel) bindContext.iViewModel).getDataModel();
                                if (data instanceof ViewModelPOJO){
                                    data = ((ViewModelPOJO) data).getPojo();
                                }
                                editorActionEvent = new EditorActionEvent(v, event, bindContext.currentXpath, bindContext.position.get(),actionId, data);
                            }
                            bindContext.iViewModel.getEventBus().post(editorActionEvent);
                            return true;
                        }
                    });
                }
            }
        });
    }

    public void register(Class key, Object value) {
        // Values matching neither interface are ignored; a value matching both goes only to the
        // attribute map because that check comes first.
        if (IAttributesSync.class.isAssignableFrom(value.getClass())) {
            attributeSyncMap.put(key, (IAttributesSync) value);
        }else if (IAnimateSync.class.isAssignableFrom(value.getClass())) {
            animateSyncMap.put(key,(IAnimateSync)value);
        }
    }

    /**
     * 注册事件与EventHandler回调。<br>
     * 默认有onClick、onTouch、onEditorAction
     *
     * @param value
     */
    public void register(String key, IEventSync value) {
        // Keys are lower-cased on the way in, e.g. onEditorAction is stored as oneditoraction;
        // containEventType and getEventSync do not lower-case, so callers must pass lower-case
        // names.
        eventSyncMap.put(key.toLowerCase(), value);
    }

    public boolean containEventType(String type) {
        return eventSyncMap.containsKey(type);
    }

    public IAttributesSync getAttributeSync(Class clazz) {
        return attributeSyncMap.get(clazz);
    }

    public IAnimateSync getAnimateSync(Class clazz) {
        return animateSyncMap.get(clazz);
    }

    public IEventSync getEventSync(String bindKey) {
        return eventSyncMap.get(bindKey);
    }

    /*同步到视图*/

    public IAttributesSync on(Class clazz){
        // Same lookup as getAttributeSync: exact class only, with no superclass walk.
        return attributeSyncMap.get(clazz);
    }


    /**
     * Keeps the latest click listener in the ClickEventTag view tag; each new binding hands the
     * earlier listener to the new MultiOnClickListener before setOnClickListener replaces it, so
     * onClick, openUrl and userTrack bindings on one view are passed along rather than discarded.
     * Synchronized on the register, which SyncManager.REGISTER shares.
     */
    private synchronized void handleClickEvent(View view,String key, String bindEvent, BindContext bindContext){
        MultiOnClickListener clickListener = new MultiOnClickListener(key, bindEvent, bindContext);
        int tagPosition = R.id.ClickEventTag;
        Object temp = view.getTag(tagPosition);
        if (temp != null && (temp instanceof View.OnClickListener)) {
            clickListener.addSourceOnClickListener((View.OnClickListener) temp);
        }

        view.setOnClickListener(clickListener);
        view.setTag(tagPosition,clickListener);
    }
}
