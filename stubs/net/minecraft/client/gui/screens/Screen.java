// Stand-in for the game's Screen.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class Screen {
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<Button> widgets = new ArrayList<>();

    protected Screen(Component title) { }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft; this.font = minecraft.font; this.width = width; this.height = height;
        widgets.clear();
        init();
    }

    protected void init() { }
    public void tick() { }
    public void onClose() { minecraft.setScreen(null); }
    /**
     * Reads the HELD set instead of the window's key state.
     */
    public static boolean hasShiftDown() { return InputConstants.HELD.contains(GLFW.GLFW_KEY_LEFT_SHIFT); }

    protected <T extends Button> T addRenderableWidget(T widget) { widgets.add(widget); return widget; }

    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        widgets.forEach(widget -> widget.render(guiGraphics, mouseX, mouseY, partialTick));
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return widgets.stream().anyMatch(widget -> widget.mouseClicked(mouseX, mouseY, button));
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape always closes here; the game first asks shouldCloseOnEsc.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) onClose();
        return keyCode == GLFW.GLFW_KEY_ESCAPE;
    }
}
