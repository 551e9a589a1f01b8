/*
 * Talks to a local bridge over HTTP to list nodes and to start and stop tunnels. Every request
 * goes through call, which builds the URL from the uwulan.bridge system property. It turns error
 * replies and connection failures into a BridgeException with a code. The Minecraft start, the
 * Minecraft stop and loadNodes run on the common pool and report through callbacks via report,
 * while prepareVoice and stopVoiceAndWait block the caller.
 */
package com.uu.uwulan.core;

import com.google.gson.Gson;
import com.uu.uwulan.bridge.BridgeException;
import com.uu.uwulan.bridge.BridgeNode;
import com.uu.uwulan.bridge.BridgeResult;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ConnectException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

public final class TunnelCoordinator {
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    private TunnelCoordinator() {}

    /**
     * Receives the exception's code, message and cause; the cause is null when the bridge answered
     * with an error body.
     */
    public interface FailureCallback {
        void onFailure(String code, String message, Throwable cause);
    }

    public static void startMinecraft(int port, String worldPath, int nodeId, Consumer<BridgeResult> onSuccess,
            FailureCallback onFailure) {
        // Runs on the common fork-join pool, so both callbacks fire on a pool thread. URLEncoder
        // keeps the world path as one segment: saves/World becomes saves%2FWorld, giving
        // /start/1/25565/saves%2FWorld.
        CompletableFuture.runAsync(() -> report("/start/" + nodeId + "/" + port + "/"
                + URLEncoder.encode(worldPath, StandardCharsets.UTF_8), BridgeResult.class, onSuccess, onFailure));
    }

    public static void stopMinecraft(String worldPath, Consumer<BridgeResult> onSuccess, FailureCallback onFailure) {
        CompletableFuture.runAsync(() -> report("/stop/" + URLEncoder.encode(worldPath, StandardCharsets.UTF_8),
                BridgeResult.class, onSuccess, onFailure));
    }

    public static void loadNodes(Consumer<List<BridgeNode>> onSuccess, FailureCallback onFailure) {
        CompletableFuture.runAsync(() -> report("/nodes", BridgeNode[].class, nodes -> onSuccess.accept(List.of(nodes)),
                onFailure));
    }

    public static BridgeResult prepareVoice(File gameDir) throws BridgeException {
        File config = new File(gameDir, "config/voicechat/voicechat-server.properties");
        Properties properties = new Properties();
        // A missing or unreadable file leaves the properties empty, so the default port applies.
        try (FileReader reader = new FileReader(config)) {
            properties.load(reader);
        } catch (IOException ignored) {
            // No config yet.
        }

        // Blocks and throws on failure, leaving the file unwritten; with no port key the request
        // is /start/0/24454/voice.
        BridgeResult result = call("/start/0/" + properties.getProperty("port", "24454") + "/voice",
                BridgeResult.class);
        properties.setProperty("voice_host", result.getAddress());
        config.getParentFile().mkdirs();
        // Properties.store escapes colons, so jp.example:40000 is written as
        // voice_host=jp.example\:40000, and keys read earlier, like port, are kept. A write
        // failure becomes the result's warning instead of an exception.
        try (FileWriter writer = new FileWriter(config)) {
            properties.store(writer, null);
        } catch (IOException exception) {
            result.setWarning(exception.toString());
        }
        return result;
    }

    /**
     * Unlike the Minecraft stop, this runs on the caller's thread and returns only after a
     * callback has run.
     */
    public static void stopVoiceAndWait(Consumer<BridgeResult> onSuccess, FailureCallback onFailure) {
        report("/stop/voice", BridgeResult.class, onSuccess, onFailure);
    }

    private static <T> void report(String path, Class<T> type, Consumer<T> onSuccess, FailureCallback onFailure) {
        try {
            onSuccess.accept(call(path, type));
        } catch (BridgeException exception) {
            onFailure.onFailure(exception.getCode(), exception.getMessage(), exception.getCause());
        }
    }

    private static <T> T call(String path, Class<T> type) throws BridgeException {
        // The property is read on every call, so changing it redirects later requests; /nodes is a
        // GET and every other path is a POST with no body.
        HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("uwulan.bridge", "http://127.0.0.1:7420")
                + path)).method(path.equals("/nodes") ? "GET" : "POST", HttpRequest.BodyPublishers.noBody()).build();
        try {
            HttpResponse<String> response = CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() == 200) return new Gson().fromJson(response.body(), type);

            // Any non-200 reply is read as a JSON object whose code and message fields go into the
            // exception.
            Map<?, ?> error = new Gson().fromJson(response.body(), Map.class);
            throw new BridgeException((String) error.get("code"), (String) error.get("message"), null);
        } catch (ConnectException exception) {
            throw new BridgeException("bridge_not_running", exception.toString(), exception);
        } catch (IOException | InterruptedException exception) {
            throw new BridgeException("bridge_error", exception.toString(), exception);
        }
    }
}
