// Stand-in for Minecraft's player: a queue of its chat.
package net.minecraft.server.level;

import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.network.chat.Component;

public class ServerPlayer extends LinkedBlockingQueue<Component> {
    public void sendSystemMessage(Component message) {
        add(message);
    }
}
