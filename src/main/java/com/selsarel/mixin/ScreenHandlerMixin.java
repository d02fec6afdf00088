/*
 * Intercepts each slot update on a container menu at the head of setItem, before the menu applies
 * it, and passes the matching Slot and incoming stack to the shared EchoManager instance.
 */
package com.selsarel.mixin;

import com.selsarel.echo.EchoManager;

import net.minecraft.core.NonNullList;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerMenu.class)
public class ScreenHandlerMixin {

    @Shadow
    @Final
    public NonNullList<Slot> slots;

    @Inject(method = "setItem(IILnet/minecraft/world/item/ItemStack;)V", at = @At("HEAD"))
    private void onSetItem(int slotIndex, int stateId, ItemStack stack, CallbackInfo ci) {
        // Rejects a negative index or one at or past slots.size(), so slots.get cannot throw
        // inside the injected hook.
        if (slots == null || slotIndex < 0 || slotIndex >= slots.size()) {
            return;
        }

        Slot slot = slots.get(slotIndex);
        if (slot == null || stack == null) {
            return;
        }

        // The "Ghost Echo":
        // When the server sends an update for a slot, we grab it.
        EchoManager.getInstance().updateSlot(slot, stack);
    }
}
