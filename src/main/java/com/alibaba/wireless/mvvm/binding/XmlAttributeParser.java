/*
 * Turns the binding attributes of one inflated view into bindings on the context's SyncManager.
 * parse collects the names and values present in the binding namespace; performBinding then sorts
 * each by lower-cased name into an animate binding, an event binding when the register knows the
 * event, or otherwise an entry of one AttributesBinding that is handed to the SyncManager last.
 */
package com.alibaba.wireless.mvvm.binding;

import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.alibaba.wireless.mvvm.support.BindContext;

import java.util.HashMap;
import java.util.Map;

public class XmlAttributeParser {

    public static final String ROBOBINDING_NAMESPACE = "http://bindings.example/android";

    private BindContext bindContext;

    public XmlAttributeParser(BindContext bindContext) {
        this.bindContext = bindContext;
    }

    public void performBinding(View view, AttributeSet attributeSet) {
        HashMap<String, String> aliBindingAttributeMappings = parse(attributeSet);

        if (!aliBindingAttributeMappings.isEmpty()) {
            // Created even when every entry turns out to be an animation or event;
            // SyncManager.bind then drops it for having no attributes.
            AttributesBinding attributeBindings = new AttributesBinding(view, bindContext);
            for (Map.Entry<String, String> bindingEntry : aliBindingAttributeMappings.entrySet()) {
                String attributeName = bindingEntry.getKey();
                attributeName = attributeName.toLowerCase();
                if (attributeName.startsWith("anim")) {
                    String anim = bindingEntry.getValue();
                    // The value is type;duration: X;300 gives type X with duration 300, while X
                    // alone keeps the default 100. A value made only of separators, such as ;,
                    // splits to an empty array and is skipped.
                    String[] props = anim.split(";");
                    if (props.length == 0) {
                        continue;
                    }
                    String anim_type = props[0].trim();
                    int duration = 100;
                    if (props.length >= 2)
                        duration = Integer.parseInt(props[1].trim());
                    AnimateBinding animateBinding = new AnimateBinding(attributeName, view, anim_type, duration, bindContext.iViewModel);
                    bindContext.syncManager.bind(animateBinding);
                } else if (SyncManager.REGISTER.containEventType(attributeName)) {
                    try {
                        String handlerMethodName = bindingEntry.getValue();
                        EventBinding eventBinding = new EventBinding(view, handlerMethodName, attributeName, bindContext);
                        bindContext.syncManager.bind(eventBinding);
                    }catch (IllegalArgumentException e){
                        Log.w("MVVM", bindingEntry.getValue() + " not a valid event");
                    }

                }else{

                    try{
                        // Uses the original-case key, unlike the animate and event branches; an
                        // IllegalArgumentException is only logged, so one bad attribute does not
                        // stop the rest.
                        attributeBindings.addBinding(bindingEntry.getKey(), bindingEntry.getValue());
                    }catch (IllegalArgumentException e){
                        Log.w("MVVM", attributeName + " not a valid attribute");
                    }
                }
            }

            bindContext.syncManager.bind(attributeBindings);

        }
    }


    private HashMap<String, String> parse(AttributeSet set) {
        HashMap<String, String> bindingAttributes = new HashMap<String, String>();
        for (int i = 0; i < set.getAttributeCount(); i++) {
            String attributeName = set.getAttributeName(i);
            if(attributeName.startsWith("bind:")){
                // strip the bind: prefix before looking the attribute up in the binding namespace
                attributeName = attributeName.substring("bind:".length());
            }
            // Attributes with no value in the binding namespace are left out, so attributes from
            // other namespaces never reach performBinding.
            String attributeValue = set.getAttributeValue(ROBOBINDING_NAMESPACE, attributeName);
            if (attributeValue != null) {
                bindingAttributes.put(attributeName, attributeValue);
            }
        }
        return bindingAttributes;
    }
}
