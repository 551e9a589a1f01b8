// Stand-in for Minecraft's server, with its host online.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

public record MinecraftServer(boolean isDedicatedServer, Path worldDir, ServerPlayer host) {
    private static final GameProfile HOST = new GameProfile(new UUID(0, 1));

    /**
     * Runs the task at once; Minecraft queues calls from other threads.
     */
    public void execute(Runnable task) {
        task.run();
    }

    public GameProfile getSingleplayerProfile() {
        return HOST;
    }

    public PlayerList getPlayerList() {
        return id -> HOST.id().equals(id) ? host : null;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir;
    }
}
