// Stand-in for the game's Component.
package net.minecraft.network.chat;

import java.util.*;

public class Component {
    public static final Map<String, String> LANG = new HashMap<>();
    private final String key;
    private final Object[] args;

    private Component(String key, Object[] args) { this.key = key; this.args = args; }

    public static Component translatable(String key, Object... args) { return new Component(key, args); }

    public String getString() {
        // Uses String.format; the game's translatable text allows only %s-style placeholders and
        // %%.
        return String.format(LANG.getOrDefault(key, key), Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray());
    }
}
