// Stand-in for the P2P SDK's handler, which is native and not served: it asks a stand-in camera (camera.Cameras)
// for its firmware version and answers through the listener that the app sets.
package com.p2p.core;

import camera.Cameras;

public class P2PHandler {
    public static final int RESULT_OK = 0;
    public static final int RESULT_PASSWORD_ERROR = 9999;

    public interface Listener {
        void onDeviceVersion(String deviceId, int result, String version);
    }

    private static final P2PHandler handler = new P2PHandler();
    private volatile Listener listener;

    public static P2PHandler getInstance() {
        return handler;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** An unknown camera gives no answer. */
    public void getDeviceVersion(String model, String id, String password) {
        Cameras.Camera camera = Cameras.get(id);
        if (camera == null || listener == null) {
            return;
        }
        if (camera.password.equals(password)) {
            listener.onDeviceVersion(id, RESULT_OK, camera.version);
        } else {
            listener.onDeviceVersion(id, RESULT_PASSWORD_ERROR, null);
        }
    }
}
