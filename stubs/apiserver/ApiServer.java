// Stand-in for the app's API server, which can't be had here: answers GetIPList, GetIPtry and
// WelcomeHome on /index.php?c=api&a=index, and serves stubs/uploads on /Uploads/.
package apiserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiServer {
    public final Set<String> apis = new HashSet<>(Arrays.asList("GetIPList", "GetIPtry", "WelcomeHome"));
    public final List<String> hosts = new ArrayList<>();
    public String actionType = "";
    public String actionValue = "";
    private final Gson gson = new Gson();
    private final File uploads = new File("stubs/uploads");
    private final HttpServer server;

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        hosts.add(host());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = path.startsWith("/Uploads/")
                    ? Files.readAllBytes(new File(uploads, path.substring(9)).toPath())
                    : answer(form).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public String host() {
        return server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    protected String answer(String form) {
        String api = form.replaceAll(".*\\bapi=([^&]*).*", "$1");
        if (!apis.contains(api)) {
            return gson.toJson(Map.of("code", 0, "params", ""));
        }
        String params = "";
        if (api.equals("GetIPList")) {
            List<Map<String, String>> list = hosts.stream().map(host -> Map.of("host", host)).toList();
            params = base64(base64(gson.toJson(Map.of("host", gson.toJson(list)))));
        } else if (api.equals("WelcomeHome")) {
            List<Map<String, String>> ads = Arrays.stream(uploads.list()).sorted().map(name -> Map.of("imageurl", name)).toList();
            params = gson.toJson(Map.of("action_type", actionType, "action_value", actionValue, "ads", gson.toJson(ads)));
        }
        return gson.toJson(Map.of("code", 100, "params", params));
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
