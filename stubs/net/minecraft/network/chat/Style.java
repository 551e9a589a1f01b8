// Stand-in for Minecraft's chat style.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public interface Style {
    Style withColor(ChatFormatting color);

    Style withClickEvent(ClickEvent event);

    Style withHoverEvent(HoverEvent event);

    Style withInsertion(String text);
}
