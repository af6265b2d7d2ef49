// Stand-in for the cloud SDK's native calls (not served), over the stand-in cameras of camera.Cameras:
// cloud master and slave registration and the cloud recording switch. Answers to
// P2PClientSdkGetCloudMaster come through the listener that the app sets. Calls return 0 when done.
package cn.com.streamax.miotp.p2p.jni;

import camera.Cameras;
import cn.com.streamax.miotp.jni.DeviceCloudConfig;

public class P2pJni {
    public static final int ERROR_NO_DEVICE = -1;
    public static final int ERROR_PASSWORD = 1;
    public static final int ERROR_HAS_MASTER = 2;

    public interface Listener {
        void onGetCloudMaster(String deviceId, int result, String master);
    }

    private static volatile Listener listener;

    public static void setListener(Listener l) {
        listener = l;
    }

    /** 0 for a known camera and its right password. */
    private static int check(Cameras.Camera camera, String password) {
        return camera == null ? ERROR_NO_DEVICE : camera.password.equals(password) ? 0 : ERROR_PASSWORD;
    }

    /** Answers result 0 and the master ("" for none) through the listener. */
    public static int P2PClientSdkGetCloudMaster(String id, String password, int msgId) {
        Cameras.Camera camera = Cameras.get(id);
        int result = check(camera, password);
        if (camera != null && listener != null) {
            listener.onGetCloudMaster(id, result, result == 0 ? camera.master : null);
        }
        return result;
    }

    public static int P2PClientSdkQueryDeviceMaster(String id, DeviceCloudConfig config) {
        Cameras.Camera camera = Cameras.get(id);
        if (camera == null) {
            return ERROR_NO_DEVICE;
        }
        config.masterAccount = camera.master;
        config.isSlaveAccount = camera.slave;
        return 0;
    }

    /** A master activation of a camera that already has a master is refused. */
    public static int P2PClientSdkActivateDev(P2pActivateDev[] devs) {
        for (P2pActivateDev dev : devs) {
            Cameras.Camera camera = Cameras.get(dev.p2p_license);
            if (camera == null) {
                return ERROR_NO_DEVICE;
            }
            if (dev.master_flag == 1 && !camera.master.isEmpty()) {
                return ERROR_HAS_MASTER;
            }
            if (dev.master_flag == 0) {
                camera.slave = true;
            }
        }
        return 0;
    }

    public static int P2PClientSdkSetCloudMaster(String id, String password, String account, int msgId) {
        Cameras.Camera camera = Cameras.get(id);
        int result = check(camera, password);
        if (result == 0) {
            camera.master = account;
        }
        return result;
    }

    public static int P2PClientSdkSetCloudSwitch(String id, String password, int state, int msgId) {
        Cameras.Camera camera = Cameras.get(id);
        int result = check(camera, password);
        if (result == 0) {
            camera.cloudSwitch = state;
        }
        return result;
    }
}
