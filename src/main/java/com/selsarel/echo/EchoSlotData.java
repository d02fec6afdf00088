/*
 * Immutable record of one slot's echo. The stack is copied with a count of 1, so later changes to
 * the source stack don't reach it, and matches ignores count.
 */
package com.selsarel.echo;

import net.minecraft.world.item.ItemStack;

/**
 * One slot's echo: the item it remembers, and whether it is pinned.
 */
public class EchoSlotData {
    private final ItemStack ghostStack;
    private final boolean pinned;

    EchoSlotData(ItemStack stack, boolean pinned) {
        this.ghostStack = stack.copyWithCount(1);
        this.pinned = pinned;
    }

    public ItemStack getGhostStack() {
        return ghostStack;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean matches(ItemStack stack) {
        return !ghostStack.isEmpty() && ItemStack.isSameItemSameComponents(ghostStack, stack);
    }
}
