// Stand-in for the game's KeyMapping.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.Map;

public class KeyMapping {
    private static final Map<InputConstants.Key, KeyMapping> MAP = new HashMap<>();
    private final String name;
    private InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        setKey(type.getOrCreate(keyCode));
    }

    public static void click(InputConstants.Key key) {
        KeyMapping mapping = MAP.get(key);
        if (mapping != null) mapping.clickCount++;
    }

    /** As the Controls screen rebinds it. */
    public void setKey(InputConstants.Key key) {
        MAP.values().remove(this);
        MAP.put(this.key = key, this);
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(int keyCode, int scanCode) { return key.equals(InputConstants.Type.KEYSYM.getOrCreate(keyCode)); }
    public boolean matchesMouse(int button) { return key.equals(InputConstants.Type.MOUSE.getOrCreate(button)); }
    public String getName() { return name; }
    public String saveString() { return key.getName(); }
}
