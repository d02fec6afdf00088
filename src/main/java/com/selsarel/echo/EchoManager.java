/*
 * Remembers, for each player-inventory index from 0 to 35, the last non-empty item seen there, so
 * an emptied slot can still show it as a ghost. Echoes are keyed by container index, so every menu
 * that shows the inventory shares them. updateSlot does not replace pinned echoes, and
 * resetScreenState keeps them while dropping the rest; the remaining methods answer lookups for
 * click handling.
 */
package com.selsarel.echo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The echoes, by the slot's index in the player's Inventory, as every screen shows them.
 */
public class EchoManager {
    private static final EchoManager INSTANCE = new EchoManager();
    private static final int HOTBAR_SIZE = 9;
    private static final int STORAGE_SIZE = 36;

    private final Map<Integer, EchoSlotData> echoes = new HashMap<>();

    public static EchoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Indices 36 and up of the Inventory fall outside, as do slots of any other container.
     */
    public boolean isAllowedSlot(Slot slot) {
        return slot.container instanceof Inventory && slot.getContainerSlot() >= 0 && slot.getContainerSlot() < STORAGE_SIZE;
    }

    /** An empty stack leaves the echo: that is the ghost. */
    public void updateSlot(Slot slot, ItemStack stack) {
        if (!isAllowedSlot(slot) || stack.isEmpty()) return;
        EchoSlotData echo = echoes.get(slot.getContainerSlot());
        // Only a pinned echo blocks the update, so pinning freezes the remembered item even after
        // another item is placed in the slot.
        if (echo == null || !echo.isPinned()) echoes.put(slot.getContainerSlot(), new EchoSlotData(stack, false));
    }

    public EchoSlotData getEcho(Slot slot) {
        return isAllowedSlot(slot) ? echoes.get(slot.getContainerSlot()) : null;
    }

    public void togglePin(Slot slot) {
        EchoSlotData echo = getEcho(slot);
        if (echo != null) echoes.put(slot.getContainerSlot(), new EchoSlotData(echo.getGhostStack(), !echo.isPinned()));
    }

    /**
     * Skips the isAllowedSlot check and replaces any echo, whether pinned or not.
     */
    public void createPinFromStack(Slot slot, ItemStack stack) {
        echoes.put(slot.getContainerSlot(), new EchoSlotData(stack, true));
    }

    /**
     * Returns the menu index of the first slot holding the same item and components as the ghost,
     * with counts ignored, or -1 if there is none. The target slot itself is skipped.
     */
    public int findMatchingSourceSlotId(AbstractContainerMenu menu, int targetSlotId, ItemStack ghostStack) {
        for (int i = 0; i < menu.slots.size(); i++) {
            if (i != targetSlotId && ItemStack.isSameItemSameComponents(ghostStack, menu.slots.get(i).getItem())) return i;
        }
        return -1;
    }

    /** Where vanilla shift-clicks to; no echoes in other containers. */
    public List<Slot> getQuickMoveTargetSlots(AbstractContainerMenu menu, Slot slot) {
        if (!(menu instanceof InventoryMenu)) return List.of();
        // Hotbar sources target storage slots, and storage sources target the hotbar. For example,
        // container slot 20 gives the slots with indices 0 to 8.
        boolean fromHotbar = slot.getContainerSlot() < HOTBAR_SIZE;
        return menu.slots.stream()
                .filter(s -> isAllowedSlot(s) && (s.getContainerSlot() < HOTBAR_SIZE) != fromHotbar)
                .toList();
    }

    public boolean hasMatchingEchoInSlots(List<Slot> slots, ItemStack stack) {
        return anyEmptySlotWhoseEcho(slots, echo -> echo.matches(stack));
    }

    public boolean hasConflictingPinnedSlot(List<Slot> slots, ItemStack stack) {
        return anyEmptySlotWhoseEcho(slots, echo -> echo.isPinned() && !echo.matches(stack));
    }

    private boolean anyEmptySlotWhoseEcho(List<Slot> slots, Predicate<EchoSlotData> test) {
        // Occupied slots and slots without an echo never count.
        return slots.stream().filter(s -> s.getItem().isEmpty()).map(this::getEcho).anyMatch(echo -> echo != null && test.test(echo));
    }

    public int getSlotIndexInMenu(AbstractContainerMenu menu, Slot slot) {
        return menu.slots.indexOf(slot);
    }

    public void resetScreenState() {
        echoes.values().removeIf(echo -> !echo.isPinned());
    }
}
