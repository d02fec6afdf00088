// Stand-in for the game's AbstractContainerMenu.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private ItemStack carried = ItemStack.EMPTY;

    public ItemStack getCarried() { return carried; }
    /**
     * Ignores stateId, which the game's menu also stores as its state id.
     */
    public void setItem(int slotId, int stateId, ItemStack stack) { slots.get(slotId).set(stack); }
    protected abstract void quickMoveStack(int index);

    protected void addSlot(Slot slot) { slot.index = slots.size(); slots.add(slot); }

    /** Only the left button picks up here. */
    public void clicked(int slotId, int button, ClickType clickType) {
        Slot slot = slots.get(slotId);
        ItemStack stack = slot.getItem();
        if (clickType == ClickType.QUICK_MOVE) {
            quickMoveStack(slotId);
        } else if (button != 0) {
            return;
        } else if (carried.isEmpty()) {
            carried = stack;
            slot.set(ItemStack.EMPTY);
        } else if (stack.isEmpty() || ItemStack.isSameItemSameComponents(stack, carried)) {
            moveItemStackTo(carried, slotId, slotId + 1);
        } else if (carried.getCount() <= limit(slot, carried)) {
            slot.set(carried);
            carried = stack;
        }
    }

    private static int limit(Slot slot, ItemStack stack) { return Math.min(slot.getMaxStackSize(), stack.getMaxStackSize()); }

    /**
     * Unlike the game's, this has no reverse flag and no boolean result, and never checks
     * Slot.mayPlace.
     */
    protected void moveItemStackTo(ItemStack stack, int start, int end) {
        for (int i = start; i < end; i++) {
            ItemStack target = slots.get(i).getItem();
            if (!ItemStack.isSameItemSameComponents(target, stack)) continue;
            int moved = Math.max(0, Math.min(stack.getCount(), limit(slots.get(i), stack) - target.getCount()));
            target.grow(moved);
            stack.shrink(moved);
        }
        for (int i = start; i < end && !stack.isEmpty(); i++) {
            if (slots.get(i).getItem().isEmpty()) slots.get(i).set(stack.split(limit(slots.get(i), stack)));
        }
    }
}
