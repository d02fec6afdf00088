// Stand-in for the game's InventoryMenu: slots 0-35 are inventory 0-35, slot 36 the offhand.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        // The game's menu puts crafting and armour slots first, so its indices differ.
        for (int i = 0; i < 36; i++) addSlot(new Slot(inventory, i, 8 + i % 9 * 18, i < 9 ? 142 : 66 + i / 9 * 18));
        addSlot(new Slot(inventory, 40, 77, 62));
    }

    protected void quickMoveStack(int index) {
        ItemStack stack = slots.get(index).getItem();
        if (index >= 9 && index < 36) moveItemStackTo(stack, 0, 9);
        else moveItemStackTo(stack, 9, 36);
        if (stack.isEmpty()) slots.get(index).set(ItemStack.EMPTY);
    }
}
