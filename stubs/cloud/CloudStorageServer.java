// Stand-in for the cloud storage server (https://pg.cloudcam.example/cloud_storage), which can't be had here:
// a small HTTP server on 127.0.0.1 (the JDK's, with Gson). Point HKHttpClient at url() with the system property
// hikam.cloud.url. app_get_subscription_req answers 73 when device_id already holds a subscription (given at
// start), else 0, with result_info.subscription_id = the requested subscription_type. gray_upgrade_req records
// the camera's model and id and answers 0; without a camera id it answers 1.
package cloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudStorageServer {
    public static final int RESULT_HAS_SUBSCRIPTION = 73;

    private final HttpServer server;
    private final Set<String> subscribedDevices;
    /** Each gray upgrade notice received: {camera_model, camera_id}. */
    public final List<String[]> grayUpgrades = new CopyOnWriteArrayList<>();

    public CloudStorageServer(Collection<String> subscribedDevices) throws IOException {
        this.subscribedDevices = Set.copyOf(subscribedDevices);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/cloud_storage", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/cloud_storage";
    }

    public void stop() {
        server.stop(0);
    }

    private static String param(JsonObject param, String name) {
        return param != null && param.has(name) && !param.get(name).isJsonNull() ? param.get(name).getAsString() : "";
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject cmdParam = request.getAsJsonObject("cmd_param");
        JsonObject response = new JsonObject();
        response.add("message_id", request.get("message_id"));
        switch (request.get("message_cmd").getAsString()) {
            case "app_get_subscription_req":
                boolean subscribed = subscribedDevices.contains(param(cmdParam, "device_id"));
                response.addProperty("result_code", subscribed ? RESULT_HAS_SUBSCRIPTION : 0);
                JsonObject info = new JsonObject();
                info.addProperty("subscription_id", param(cmdParam, "subscription_type"));
                response.add("result_info", info);
                break;
            case "gray_upgrade_req":
                String cameraId = param(cmdParam, "camera_id");
                if (!cameraId.isEmpty()) {
                    grayUpgrades.add(new String[]{param(cmdParam, "camera_model"), cameraId});
                }
                response.addProperty("result_code", cameraId.isEmpty() ? 1 : 0);
                break;
            default:
                response.addProperty("result_code", -1);
        }
        byte[] body = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
