// Stand-in for the game's Button.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button {
    protected final int x, y, width, height;
    private Component message;
    private final OnPress onPress;

    public Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        this.x = x; this.y = y; this.width = width; this.height = height;
        this.message = message; this.onPress = onPress;
    }

    public void setMessage(Component message) { this.message = message; }
    public void onClick(double mouseX, double mouseY) { onPress.onPress(this); }

    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(x, y, x + width, y + height, 0xFF6F6F6F);
        guiGraphics.drawString(Minecraft.getInstance().font, message.getString(), x + 4, y + 6, 0xFFFFFFFF, true);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // There is no active or visible check here; the game's widgets ignore clicks when either
        // is false.
        if (button != 0 || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    public interface OnPress {
        void onPress(Button button);
    }
}
