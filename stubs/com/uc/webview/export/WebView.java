/*
 * Stand-in for the UC web view SDK's WebView (outside code, not served): a FrameLayout around a
 * system android.webkit.WebView core (core type 2, the system core). Like the UC core, it loads
 * http(s) documents with its own network stack: the client may answer a request first
 * (shouldInterceptRequest), else the document is fetched (GET, or POST with the given form
 * bytes; redirects followed; the cookie store's cookies for the host sent) with each request and
 * response shown to the network delegate set on UCCore; the text then goes to the core with its
 * URL as base, the title comes from its <title>, and the clients hear of start, title, finish and
 * errors. Other URLs go to the core as they are. Links the page follows reach the client's
 * shouldOverrideUrlLoading and, if it lets them, load here. The documents loaded form the history
 * (canGoBack, goBack, copyBackForwardList).
 */
package com.uc.webview.export;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.extension.UCExtension;
import com.uc.webview.export.extension.UCSettings;
import com.uc.webview.export.internal.interfaces.INetworkDelegate;
import com.uc.webview.export.internal.interfaces.IRequestData;
import com.uc.webview.export.internal.interfaces.IResponseData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebView extends FrameLayout {
    public static final int ERROR_CONNECT = android.webkit.WebViewClient.ERROR_CONNECT;

    public static class HitTestResult {
        public static final int UNKNOWN_TYPE = android.webkit.WebView.HitTestResult.UNKNOWN_TYPE;
        public static final int PHONE_TYPE = android.webkit.WebView.HitTestResult.PHONE_TYPE;
        public static final int GEO_TYPE = android.webkit.WebView.HitTestResult.GEO_TYPE;
        public static final int EMAIL_TYPE = android.webkit.WebView.HitTestResult.EMAIL_TYPE;
        public static final int EDIT_TEXT_TYPE = android.webkit.WebView.HitTestResult.EDIT_TEXT_TYPE;

        private final int type;

        HitTestResult(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    private static final ExecutorService LOADER = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "uc-loader");
        t.setDaemon(true);
        return t;
    });
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Pattern CHARSET = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE);

    private Core core;
    private WebSettings settings;
    private UCExtension extension;
    private WebViewClient client = new WebViewClient();
    private WebChromeClient chromeClient = new WebChromeClient();
    private final List<String> history = new ArrayList<String>();
    private int current = -1;
    private String title;
    /** Counts the loads started; a document arriving for an older one is dropped. */
    private int loads;

    public WebView(Context context) {
        super(context);
        init(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        core = new Core(context);
        addView(core, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new WebSettings(core.getSettings());
        extension = new UCExtension(new UCSettings());
        core.setWebViewClient(new CoreClient());
        core.setWebChromeClient(new CoreChromeClient());
    }

    public View getCoreView() {
        return core;
    }

    /**
     * Always 2, the system core, whereas the UC SDK reports whichever core it actually loaded.
     */
    public int getCoreType() {
        return 2;
    }

    public UCExtension getUCExtension() {
        return extension;
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void setWebViewClient(WebViewClient client) {
        this.client = client == null ? new WebViewClient() : client;
    }

    public void setWebChromeClient(WebChromeClient client) {
        this.chromeClient = client == null ? new WebChromeClient() : client;
    }

    public void addJavascriptInterface(Object object, String name) {
        core.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        core.removeJavascriptInterface(name);
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        core.evaluateJavascript(script, resultCallback);
    }

    public HitTestResult getHitTestResult() {
        android.webkit.WebView.HitTestResult r = core.getHitTestResult();
        return r == null ? null : new HitTestResult(r.getType());
    }

    public void setDownloadListener(final DownloadListener listener) {
        core.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    public String getUrl() {
        return current < 0 ? null : history.get(current);
    }

    public String getTitle() {
        return title;
    }

    public WebBackForwardList copyBackForwardList() {
        return new WebBackForwardList(history, current);
    }

    public boolean canGoBack() {
        return current > 0;
    }

    public void goBack() {
        if (canGoBack()) {
            current--;
            load(history.get(current), null);
        }
    }

    public void loadUrl(String url) {
        navigate(url, null);
    }

    public void postUrl(String url, byte[] postData) {
        navigate(url, postData);
    }

    public void reload() {
        if (current >= 0) {
            load(history.get(current), null);
        }
    }

    public void clearCache(boolean includeDiskFiles) {
        core.clearCache(includeDiskFiles);
    }

    public void onResume() {
        core.onResume();
    }

    public void onPause() {
        core.onPause();
    }

    public void destroy() {
        coreDestroy();
    }

    public void coreDestroy() {
        loads++;
        core.destroy();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        core.setBackgroundColor(color);
    }

    /** The core's over-scroll, which subclasses may watch. */
    public boolean coreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                    int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return core.overScroll(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }

    private void navigate(String url, byte[] form) {
        while (history.size() > current + 1) {
            history.remove(history.size() - 1);
        }
        history.add(url);
        current = history.size() - 1;
        load(url, form);
    }

    private void load(final String url, final byte[] form) {
        final int load = ++loads;
        title = null;
        // Non-http(s) URLs go straight to the core, so the client hears no onPageStarted,
        // onPageFinished or title for them and getTitle stays null, unlike the real view, which
        // reports these for every load.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            core.loadUrl(url);
            return;
        }
        client.onPageStarted(this, url, null);
        LOADER.execute(() -> {
            final Document doc = fetch(url, form);
            MAIN.post(() -> {
                if (load == loads) {
                    show(doc);
                }
            });
        });
    }

    private void show(Document doc) {
        if (doc.error != null) {
            client.onReceivedError(this, ERROR_CONNECT, doc.error, doc.url);
        } else {
            history.set(current, doc.url);
            String text = doc.text();
            core.loadDataWithBaseURL(doc.url, text, doc.mimeType, doc.charset, doc.url);
            // The title is the first <title> match in the raw text, with entities left undecoded,
            // and script changes to document.title are never seen; the real view reports the
            // page's live document title.
            Matcher m = TITLE.matcher(text);
            if (m.find()) {
                title = m.group(1).trim();
                chromeClient.onReceivedTitle(this, title);
            }
        }
        client.onPageFinished(this, doc.url);
    }

    /** Runs on a loader thread. */
    private Document fetch(String url, byte[] form) {
        // Only the String overload is asked here, so a client that overrides just the
        // WebResourceRequest overload is skipped for top-level documents, which the real view
        // would offer to it.
        WebResourceResponse given = client.shouldInterceptRequest(this, url);
        try {
            if (given != null) {
                return new Document(url, given.getMimeType(), given.getEncoding(), readAll(given.getData()));
            }
            INetworkDelegate delegate = UCCore.getNetworkDelegate();
            for (int hop = 0; hop < 10; hop++) {
                final String requested = url;
                if (delegate != null) {
                    IRequestData sent = delegate.onSendRequest(() -> requested);
                    if (sent != null && sent.getUrl() != null) {
                        url = sent.getUrl();
                    }
                }
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setInstanceFollowRedirects(false);
                c.setConnectTimeout(10000);
                c.setReadTimeout(15000);
                // Requests carry HttpURLConnection's own default headers instead of the web view's
                // User-Agent, and Set-Cookie answers are never written back to the cookie store,
                // unlike the real view.
                String cookie = cookies(c.getURL().getHost());
                if (!cookie.isEmpty()) {
                    c.setRequestProperty("Cookie", cookie);
                }
                if (form != null) {
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = c.getOutputStream();
                    out.write(form);
                    out.close();
                }
                final int status = c.getResponseCode();
                final String answered = url;
                if (delegate != null) {
                    delegate.onReceiveResponse(new IResponseData() {
                        public String getUrl() {
                            return answered;
                        }

                        public int getStatus() {
                            return status;
                        }
                    });
                }
                String location = c.getHeaderField("Location");
                // Every 3xx with a Location drops the form and turns POST into GET, although HTTP
                // keeps the method on 307 and 308; these redirects also bypass the client's
                // shouldOverrideUrlLoading, which the real view calls for them.
                if (status / 100 == 3 && location != null) {
                    url = new URL(new URL(url), location).toString();
                    form = null;
                    continue;
                }
                InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
                String type = c.getContentType() == null ? "text/html" : c.getContentType();
                // Only a charset in Content-Type counts, otherwise UTF-8; a <meta> charset in the
                // page, which browsers honour, is ignored.
                Matcher m = CHARSET.matcher(type);
                byte[] body = in == null ? new byte[0] : readAll(in);
                c.disconnect();
                return new Document(url, type.split(";")[0].trim(), m.find() ? m.group(1) : "UTF-8", body);
            }
            return new Document(url, "too many redirects");
        } catch (IOException e) {
            // Certificate failures end up here as an IOException, so for top-level documents the
            // client gets onReceivedError and never onReceivedSslError; every failure, including
            // timeouts and hitting the ten-redirect limit, is later reported as ERROR_CONNECT
            // rather than the specific codes the real view uses.
            return new Document(url, e.toString());
        }
    }

    /** The cookie store's cookies for the host and the domains above it (domain cookies are kept there), once each. */
    private static String cookies(String host) {
        Set<String> found = new LinkedHashSet<String>();
        for (String d = host; d != null && d.indexOf('.') > 0; d = d.substring(d.indexOf('.') + 1)) {
            String c = android.webkit.CookieManager.getInstance().getCookie("http://" + d + "/");
            found.addAll(Arrays.asList(c == null ? new String[0] : c.split(";\\s*")));
        }
        return TextUtils.join("; ", found);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static final class Document {
        final String url, mimeType, charset, error;
        final byte[] body;

        Document(String url, String mimeType, String charset, byte[] body) {
            this.url = url;
            this.mimeType = mimeType;
            this.charset = charset == null ? "UTF-8" : charset;
            this.body = body;
            this.error = null;
        }

        Document(String url, String error) {
            this.url = url;
            this.mimeType = null;
            this.charset = null;
            this.body = null;
            this.error = error;
        }

        String text() {
            try {
                return new String(body, charset);
            } catch (IOException e) {
                return new String(body);
            }
        }
    }

    private final class Core extends android.webkit.WebView {
        Core(Context context) {
            super(context);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                       int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            return coreOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                    maxOverScrollY, isTouchEvent);
        }

        boolean overScroll(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                           int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                    maxOverScrollY, isTouchEvent);
        }
    }

    /** The core's events for the UC clients; page loads are reported by this view itself. */
    private final class CoreClient extends android.webkit.WebViewClient {
        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            if (!client.shouldOverrideUrlLoading(WebView.this, url)) {
                loadUrl(url);
            }
            return true;
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                final android.webkit.WebResourceRequest request) {
            WebResourceResponse r = client.shouldInterceptRequest(WebView.this, request::getUrl);
            return r == null ? null : new android.webkit.WebResourceResponse(r.getMimeType(), r.getEncoding(), r.getData());
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler,
                                       android.net.http.SslError error) {
            client.onReceivedSslError(WebView.this, new SslErrorHandler(handler), error);
        }

        @Override
        public boolean shouldOverrideKeyEvent(android.webkit.WebView view, KeyEvent event) {
            return client.shouldOverrideKeyEvent(WebView.this, event);
        }
    }

    private final class CoreChromeClient extends android.webkit.WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return chromeClient.onConsoleMessage(consoleMessage);
        }
    }
}
