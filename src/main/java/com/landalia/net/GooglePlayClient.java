/*
 * Singleton that keeps the activity and short device id given to init, so init must come before
 * buy. buy calls BillingService synchronously and reports the outcome as a broadcast from that
 * activity: GOOGLE_RE_PAYMENT_SUCCESSFUL when paid, GOOGLE_RE_NET_ERROR otherwise.
 */
package com.landalia.net;

import android.app.Activity;
import android.content.Intent;

import billing.BillingService;

/**
 * Google Play 支付：结果以广播通知计费页面
 */
public class GooglePlayClient {
    private static final GooglePlayClient client = new GooglePlayClient();
    private Activity activity;
    private String shortDevId;

    public static GooglePlayClient getInstance() {
        return client;
    }

    public void init(Activity activity, String shortDevId) {
        this.activity = activity;
        this.shortDevId = shortDevId;
    }

    // type: 0 一次性购买，1 订阅
    public void buy(String productId, int type) {
        // Any type other than 1, such as 0, is bought as a one-time INAPP product.
        boolean paid = BillingService.purchase(productId, type == 1 ? BillingService.SUBS : BillingService.INAPP, shortDevId);
        activity.sendBroadcast(new Intent(paid ? "com.hikam.pro.GOOGLE_RE_PAYMENT_SUCCESSFUL" : "com.hikam.pro.GOOGLE_RE_NET_ERROR"));
    }
}
