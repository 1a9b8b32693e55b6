/*
 * Copies a cookie string kept in PrefsStore under "CookieWap" into the WebView CookieManager for a
 * given URL. It also clears session cookies plus a WebView's cache and history. Both methods call
 * CookieSyncManager.createInstance first, because its getInstance throws unless that has run.
 */
package com.ixraren.jixue.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.ixraren.jixue.manager.PrefsStore;

/**
 * 设置Cookie的帮助类
 */
public class CookieUtil {

    /**
     * 设置Cookie的值
     * @param context
     * @param url
     */
    public static void syncCookies(Context context,String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();

        String cookieValue = PrefsStore.getInstance().getString("CookieWap", "");
        // With no stored cookie nothing is set or synced, and cookies already held for url stay as
        // they are.
        if (!TextUtils.isEmpty(cookieValue)){
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, cookieValue);
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * 清除会话Cookie以及WebView的缓存和历史
     * @param context
     * @param mWebView
     */
    public static void clearWebCookies(Context context,WebView mWebView) {
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        // Passing true also deletes the cache files on disk.
        mWebView.clearCache(true);
        mWebView.clearHistory();
    }
}
