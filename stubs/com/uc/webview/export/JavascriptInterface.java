/*
 * Stand-in for the UC web view SDK's JavascriptInterface annotation (outside code, not served):
 * marks the methods a page may call on an object added with addJavascriptInterface.
 */
package com.uc.webview.export;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}
