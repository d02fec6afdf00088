// Stand-in for the game's InputConstants.
package com.mojang.blaze3d.platform;

import java.util.*;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final Set<Integer> HELD = new HashSet<>();
    private static final List<String> BUTTONS = List.of("left", "right", "middle");

    public static Key getKey(String name) {
        String last = name.substring(name.lastIndexOf('.') + 1);
        if (name.startsWith("key.mouse.") && BUTTONS.contains(last)) return new Key(Type.MOUSE, BUTTONS.indexOf(last));
        // Unlike the game's name table, only the first letter of the last part counts here.
        return new Key(Type.KEYSYM, last.equals("escape") ? GLFW.GLFW_KEY_ESCAPE : Character.toUpperCase(last.charAt(0)));
    }

    public enum Type { KEYSYM, MOUSE }

    public record Key(Type type, int value) {
        public String getName() {
            if (type == Type.MOUSE) return "key.mouse." + BUTTONS.get(value);
            return "key.keyboard." + (value == GLFW.GLFW_KEY_ESCAPE ? "escape" : String.valueOf((char) value).toLowerCase());
        }
    }
}
