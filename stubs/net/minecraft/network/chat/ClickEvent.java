// Stand-in for Minecraft's chat click action.
package net.minecraft.network.chat;

public interface ClickEvent {
    record CopyToClipboard(String value) implements ClickEvent {}
}
