/*
 * Full-page WebView that shows the VIP page at vipUrl, with JavaScript enabled and a progress bar
 * that is hidden once a page finishes loading. The owner calls isWebBack on back presses. It
 * consumes the press while the web history can go back and returns false when the page itself
 * should be left.
 */
package com.ld.sdk.account.ui.accountview;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ld.sdk.common.util.ResourceHelper;

/**
 * VIP 网页，返回时先回退网页历史
 */
public class LdVipPage extends BaseAccountView {

    /**
     * VIP 页面地址：取系统属性 ld.sdk.vipUrl，未设置时为空白页
     */
    public static String vipUrl = System.getProperty("ld.sdk.vipUrl", "about:blank");

    /**
     * The static default is read once when the class loads, and each new page loads whatever
     * vipUrl holds at construction time.
     */
    private WebView webView;

    public LdVipPage(Activity activity, Handler handler, boolean isLandscape) {
        super(activity);
        View content = LayoutInflater.from(activity).inflate(ResourceHelper.getResourceId(activity, "layout", "ld_vip_page_layout"), this);
        webView = (WebView) ResourceHelper.findView(activity, "vip_webview", content);
        final ProgressBar progress = (ProgressBar) ResourceHelper.findView(activity, "vip_progress", content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(GONE);
            }
        });
        webView.loadUrl(vipUrl);
    }

    /**
     * Returns true after stepping back in the web history; false means there is no history left
     * and the caller handles the back press.
     */
    public boolean isWebBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public String getTitle() {
        return "VIP";
    }

    @Override
    public void resetView() {
    }
}
