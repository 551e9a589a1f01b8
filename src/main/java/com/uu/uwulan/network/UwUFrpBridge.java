/*
 * Connects the integrated server to the tunnel coordinator: it starts and stops the Minecraft
 * tunnel for a world, prepares and removes the voice tunnel, and lists nodes to choose from.
 * Coordinator calls take success and failure callbacks, and results become translated chat
 * messages for the singleplayer host, queued through send. The world's absolute root path
 * identifies the tunnel on both start and stop.
 */
package com.uu.uwulan.network;

import com.uu.uwulan.UwULan;
import com.uu.uwulan.bridge.BridgeException;
import com.uu.uwulan.bridge.BridgeResult;
import com.uu.uwulan.core.TunnelCoordinator;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public final class UwUFrpBridge {
    private UwUFrpBridge() {}

    public static void start(MinecraftServer server, int port, int nodeId) {
        // A null server, a dedicated server, or a port outside 1..65535 returns with no message;
        // for example, port 0 or 70000 starts nothing.
        if (server == null || server.isDedicatedServer() || port <= 0 || port > 65535) return;

        send(server, Component.translatable("uwulan.uwufrp.starting"));
        TunnelCoordinator.startMinecraft(
                port,
                worldPath(server),
                nodeId,
                result -> handleStarted(server, result),
                (code, message, cause) -> handleFailure(server, code, message, cause)
        );
    }

    public static void loadNodes(Consumer<List<NodeOption>> onSuccess, Consumer<String> onFailure) {
        // Node entries are reduced to id, name and region before they reach the caller.
        TunnelCoordinator.loadNodes(nodes -> onSuccess.accept(nodes.stream()
                        .map(node -> new NodeOption(node.getId(), node.getName(), node.getRegion()))
                        .toList()),
                (code, message, cause) -> {
                    UwULan.LOGGER.warn("Unable to load UwUFrp nodes: {}", code, cause);
                    // A null or blank message falls back to the error code, so the caller gets
                    // some text even when the coordinator gives none.
                    onFailure.accept(message == null || message.isBlank() ? code : message);
                });
    }

    public static void stop(MinecraftServer server) {
        if (server == null || server.isDedicatedServer()) return;

        TunnelCoordinator.stopMinecraft(
                worldPath(server),
                result -> send(server, Component.translatable("uwulan.uwufrp.stopped")),
                (code, message, cause) ->
                        UwULan.LOGGER.warn("Unable to stop UwUFrp Minecraft tunnel: {}", code, cause)
        );
    }

    /**
     * Runs synchronously: prepareVoice either returns a result or throws BridgeException, and the
     * exception is logged rather than passed to the caller.
     */
    public static void startVoice(Path gameDir) {
        try {
            BridgeResult result = TunnelCoordinator.prepareVoice(gameDir.toFile());
            UwULan.LOGGER.info("UwUFrp voice tunnel prepared before voice-mod configuration: {}", result.getAddress());
            // The address is logged in any case, and a non-blank warning is reported on its own as
            // an incomplete config update.
            if (!result.getWarning().isBlank()) {
                UwULan.LOGGER.warn("UwUFrp voice config update was incomplete: {}", result.getWarning());
            }
        } catch (BridgeException exception) {
            UwULan.LOGGER.warn("Unable to prepare UwUFrp voice tunnel: {}", exception.getCode(), exception);
        }
    }

    public static void stopVoice() {
        TunnelCoordinator.stopVoiceAndWait(
                result -> {},
                (code, message, cause) -> {
                    // A bridge_not_running failure is dropped silently, and every other code is
                    // logged.
                    if (!"bridge_not_running".equals(code)) {
                        UwULan.LOGGER.warn("Unable to remove UwUFrp voice tunnel: {}", code, cause);
                    }
                }
        );
    }

    private static void handleStarted(MinecraftServer server, BridgeResult result) {
        String address = result.getAddress();
        // A result with no address still counts as success, but its message names no address.
        if (address.isBlank()) {
            send(server, Component.translatable("uwulan.uwufrp.started.no_address"));
            return;
        }

        // The reused flag picks between the reused and created messages, and both embed the
        // copyable address.
        send(server, Component.translatable(
                result.isReused() ? "uwulan.uwufrp.started.reused" : "uwulan.uwufrp.started.created",
                copyableAddress(address)
        ));
    }

    private static void handleFailure(
            MinecraftServer server,
            String code,
            String message,
            Throwable cause
    ) {
        // These two codes get their own messages and are not logged. Any other code is logged and
        // shown with its message, or with the code when the message is null or blank.
        if ("bridge_not_running".equals(code)) {
            send(server, Component.translatable("uwulan.uwufrp.not_running"));
            return;
        }
        if ("not_logged_in".equals(code)) {
            send(server, Component.translatable("uwulan.uwufrp.not_logged_in"));
            return;
        }

        UwULan.LOGGER.warn("Unable to start UwUFrp Minecraft tunnel: {}", code, cause);
        send(server, Component.translatable(
                "uwulan.uwufrp.failed",
                message == null || message.isBlank() ? code : message
        ));
    }

    /**
     * The whole line, including the click-to-copy suffix, takes the green style: clicking copies
     * the address, hovering shows it, and shift-clicking inserts it into the chat box.
     */
    private static MutableComponent copyableAddress(String address) {
        return Component.literal(address)
                .append(Component.translatable("uwulan.uwufrp.click_to_copy"))
                .withStyle(style -> style
                        .withColor(ChatFormatting.GREEN)
                        .withClickEvent(new ClickEvent.CopyToClipboard(address))
                        .withHoverEvent(new HoverEvent.ShowText(Component
                                .translatable("chat.copy.click")
                                .append("\n")
                                .append(address)))
                        .withInsertion(address));
    }

    private static String worldPath(MinecraftServer server) {
        // The path is made absolute and normalized so that start and stop produce the same string
        // for the same world.
        return server.getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize().toString();
    }

    private static void send(MinecraftServer server, Component message) {
        // Delivery is queued with execute to run on the server's thread. The message is dropped
        // when there is no singleplayer profile or that player is not online.
        server.execute(() -> {
            if (server.getSingleplayerProfile() == null) return;

            ServerPlayer player = server.getPlayerList().getPlayer(server.getSingleplayerProfile().id());
            if (player != null) {
                player.sendSystemMessage(message);
            }
        });
    }

    public record NodeOption(int id, String name, String region) {
        public String displayName() {
            // For example, name "Node A" with region "East" gives "Node A (East)", and a null or
            // blank region gives just "Node A".
            return region == null || region.isBlank() ? name : name + " (" + region + ")";
        }
    }
}
