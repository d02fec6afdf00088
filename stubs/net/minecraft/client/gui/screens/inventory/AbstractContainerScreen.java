// Stand-in for the game's AbstractContainerScreen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.*;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int leftPos;
    protected int topPos;
    protected Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) { super(title); this.menu = menu; }

    protected void init() { leftPos = (width - 176) / 2; topPos = (height - 166) / 2; }

    /**
     * Draws only the slot items and the carried stack; the game also draws the background, labels
     * and tooltips.
     */
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        double x = mouseX - leftPos;
        double y = mouseY - topPos;
        hoveredSlot = menu.slots.stream().filter(s -> x >= s.x - 1 && x < s.x + 17 && y >= s.y - 1 && y < s.y + 17).findFirst().orElse(null);
        menu.slots.forEach(slot -> renderSlot(guiGraphics, slot));
        if (!menu.getCarried().isEmpty()) guiGraphics.renderItem(menu.getCarried(), mouseX - leftPos - 8, mouseY - topPos - 8);
    }

    protected void renderSlot(GuiGraphics guiGraphics, Slot slot) {
        if (!slot.getItem().isEmpty()) guiGraphics.renderItem(slot.getItem(), slot.x, slot.y);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only PICKUP or QUICK_MOVE are sent here; the game also handles dragging, throwing,
        // swapping and double-clicks as PICKUP_ALL.
        if (hoveredSlot != null) slotClicked(hoveredSlot, hoveredSlot.index, button, hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        return hoveredSlot != null;
    }

    protected void slotClicked(Slot slot, int slotId, int mouseButton, ClickType type) {
        menu.clicked(slot != null ? slot.index : slotId, mouseButton, type);
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) { return super.keyPressed(keyCode, scanCode, modifiers); }
    public void onClose() { super.onClose(); }
    protected void containerTick() { }
    public T getMenu() { return menu; }
    public int getGuiLeft() { return leftPos; }
    public int getGuiTop() { return topPos; }

    public final void tick() { super.tick(); containerTick(); }
}
