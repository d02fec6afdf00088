// Stand-in for the game's GuiGraphics: writes each draw call as a line.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final Consumer<String> calls;

    public GuiGraphics(Consumer<String> calls) { this.calls = calls; }

    public PoseStack pose() { return pose; }
    public void renderItem(ItemStack stack, int x, int y) { record("item %s at %d,%d alpha %.2f", stack, x, y, RenderSystem.getShaderColor()[3]); }
    public void fill(int minX, int minY, int maxX, int maxY, int color) { record("fill %d,%d to %d,%d color #%08X", minX, minY, maxX, maxY, color); }
    /**
     * The drop-shadow flag is ignored, and nothing is returned, whereas the game's drawString
     * returns the end x.
     */
    public void drawString(Font font, String text, int x, int y, int color, boolean dropShadow) { record("text \"%s\" at %d,%d color #%08X", text, x, y, color); }

    private void record(String format, Object... args) { calls.accept(String.format(Locale.ROOT, format, args) + " z " + (int) pose.last()); }
}
