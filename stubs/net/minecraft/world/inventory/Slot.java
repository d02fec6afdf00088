// Stand-in for the game's Slot.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Inventory container;
    public int index;
    public final int x;
    public final int y;

    public Slot(Inventory container, int slot, int x, int y) { this.container = container; this.slot = slot; this.x = x; this.y = y; }

    public ItemStack getItem() { return container.getItem(slot); }
    public void set(ItemStack stack) { container.setItem(slot, stack); }
    /**
     * Fixed here, while the game's Slot returns its container's limit.
     */
    public int getMaxStackSize() { return 99; }
    public boolean mayPlace(ItemStack stack) { return true; }
    public int getContainerSlot() { return slot; }
}
