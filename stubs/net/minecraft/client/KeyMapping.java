// Stand-in for the game's KeyMapping.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.*;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) { this.name = name; key = new InputConstants.Key(type, keyCode); ALL.add(this); }

    public static void click(InputConstants.Key key) { ALL.stream().filter(mapping -> mapping.key.equals(key)).forEach(mapping -> mapping.clickCount++); }
    public void setKey(InputConstants.Key key) { this.key = key; }
    /**
     * The scan code is ignored here; the game's KeyMapping falls back to it when the key code is
     * unknown.
     */
    public boolean matches(int keyCode, int scanCode) { return key.equals(new InputConstants.Key(InputConstants.Type.KEYSYM, keyCode)); }
    public boolean matchesMouse(int button) { return key.equals(new InputConstants.Key(InputConstants.Type.MOUSE, button)); }
    public String getName() { return name; }
    public String saveString() { return key.getName(); }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
