// Stand-in for Minecraft's mutable chat component.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

public record MutableComponent(StringBuilder text) implements Component {
    public MutableComponent append(String more) {
        text.append(more);
        return this;
    }

    public MutableComponent append(Component sibling) {
        return append(sibling.getString());
    }

    /**
     * Ignores the operator, unlike Minecraft, which applies it.
     */
    public MutableComponent withStyle(UnaryOperator<Style> style) {
        return this;
    }

    public String getString() {
        return text.toString();
    }
}
