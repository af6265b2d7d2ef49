// Stand-in cameras held in memory, behind the stand-ins for the P2P SDKs (com.p2p.core, cn.com.streamax.miotp):
// each has a password, a firmware version, a cloud master account, a slave flag and a cloud switch.
// A run registers them with add().
package camera;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Cameras {
    public static final class Camera {
        public final String password, version;
        public volatile String master = "";
        public volatile boolean slave;
        public volatile int cloudSwitch;

        Camera(String password, String version) {
            this.password = password;
            this.version = version;
        }
    }

    private static final Map<String, Camera> cameras = new ConcurrentHashMap<>();

    private Cameras() {
    }

    public static Camera add(String id, String password, String version) {
        Camera camera = new Camera(password, version);
        cameras.put(id, camera);
        return camera;
    }

    /** null for an unknown camera. */
    public static Camera get(String id) {
        return cameras.get(id);
    }
}
