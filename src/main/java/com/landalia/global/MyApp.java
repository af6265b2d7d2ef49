/*
 * Application that keeps itself in the static app field and turns the two P2P SDK callbacks into
 * broadcasts. A device info reply with result 0 becomes RET_GET_DEVICE_INFO2 carrying cur_version;
 * any other result becomes ACK_RET_GET_DEVICE_INFO carrying that code. A cloud master reply
 * becomes RET_GET_CLOUD_MASTER with result and master, and screens receive these answers by
 * registering for the actions.
 */
package com.landalia.global;

import android.app.Application;
import android.content.Intent;

import cn.com.streamax.miotp.p2p.jni.P2pJni;

import com.p2p.core.P2PHandler;

public class MyApp extends Application {
    public static MyApp app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // 摄像机的应答转成广播
        P2PHandler.getInstance().setListener((deviceId, result, version) -> {
            if (result == 0) {
                sendBroadcast(new Intent("com.hikam.pro.RET_GET_DEVICE_INFO2").putExtra("cur_version", version));
            } else {
                sendBroadcast(new Intent("com.hikam.pro.ACK_RET_GET_DEVICE_INFO").putExtra("result", result));
            }
        });
        P2pJni.setListener((deviceId, result, master) -> sendBroadcast(new Intent("com.hikam.pro.RET_GET_CLOUD_MASTER")
                .putExtra("result", result).putExtra("master", master)));
    }
}
