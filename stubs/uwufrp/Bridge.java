// Stand-in for the UwUFrp client's bridge: PORT [logged-out] NODE... (id:name:region:host); opens no tunnel.
package uwufrp;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Bridge {
    private Bridge() {}

    public static void main(String[] args) throws Exception {
        boolean loggedOut = args[1].equals("logged-out");
        List<String[]> nodes = Arrays.stream(args, loggedOut ? 2 : 1, args.length).map(n -> n.split(":")).toList();
        Map<String, String> tunnels = new HashMap<>();
        int[] nextPort = {40000};
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String[] path = exchange.getRequestURI().getRawPath().split("/");
            String key = path[path.length - 1];
            Object reply = Map.of("code", "tunnel_not_found", "message", "No such tunnel");
            if (loggedOut) {
                reply = Map.of("code", "not_logged_in", "message", "Log in first");
            } else if (path[1].equals("nodes")) {
                reply = nodes.stream().map(n -> Map.of("id", Integer.parseInt(n[0]), "name", n[1], "region", n[2]))
                        .toList();
            } else if (path[1].equals("start")) {
                boolean reused = tunnels.containsKey(key);
                String[] node = nodes.stream().filter(n -> n[0].equals(path[2])).findFirst().orElse(nodes.get(0));
                tunnels.computeIfAbsent(key, open -> node[3] + ":" + nextPort[0]++);
                reply = Map.of("address", tunnels.get(key), "reused", reused);
            } else if (path[1].equals("stop") && tunnels.containsKey(key)) {
                reply = Map.of("address", tunnels.remove(key));
            }
            byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply instanceof Map<?, ?> map && map.containsKey("code") ? 400 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }
}
