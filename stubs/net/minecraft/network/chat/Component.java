// Stand-in for Minecraft's chat component: text or key, arguments, appended text.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(new StringBuilder(text));
    }

    /**
     * Key plus arguments, not translated text as in Minecraft.
     */
    static MutableComponent translatable(String key, Object... args) {
        MutableComponent component = literal(key);
        for (Object arg : args) {
            component.append(" " + (arg instanceof Component argument ? argument.getString() : arg));
        }
        return component;
    }
}
