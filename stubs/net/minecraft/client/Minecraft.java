// Stand-in for the game's client: the open screen and the key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    /** Stands for options.keyMappings. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public Screen screen;

    public static Minecraft getInstance() { return INSTANCE; }

    /** The window is 854x480 at GUI scale 2. */
    public void setScreen(Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, 427, 240);
    }
}
