// Stand-in for Minecraft's list of online players.
package net.minecraft.server.players;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public interface PlayerList {
    ServerPlayer getPlayer(UUID id);
}
