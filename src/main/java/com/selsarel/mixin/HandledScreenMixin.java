/*
 * Keeps per-slot echo records in step with what a container screen shows. It draws a translucent
 * ghost item and a star over those slots, and turns some clicks and keys into pin changes,
 * double-click recall or a staged shift-click move. Every hook returns early while the config's
 * enabled flag is off, except the config-screen key and the close hook. Records are refreshed on
 * each container tick, at the head of each slot render and at the tail of every slot click, so the
 * render and click logic read current contents. Multi-step moves are built from synthetic PICKUP
 * clicks sent through the shadowed slotClicked. The smart-move flag stops those nested clicks from
 * being intercepted again.
 */
package com.selsarel.mixin;

import com.selsarel.SelsaRelCommon;
import com.selsarel.config.GhostSlotConfig;
import com.selsarel.config.GhostSlotConfigScreen;
import com.selsarel.echo.EchoManager;
import com.selsarel.echo.EchoSlotData;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerScreen.class)
public abstract class HandledScreenMixin extends Screen {

    /**
     * Null when the cursor is over no slot; mouse handling then falls back to its own hit test.
     */
    @Shadow
    @Nullable
    protected Slot hoveredSlot;

    @Shadow
    protected AbstractContainerMenu menu;

    @Shadow
    protected int leftPos;

    @Shadow
    protected int topPos;

    /**
     * Synthetic clicks go through this shadowed method, so they run the screen's normal click
     * path, including this mixin's head and tail hooks on it.
     */
    @Shadow
    protected abstract void slotClicked(Slot slot, int slotId, int button, ClickType clickType);

    /**
     * Per screen instance, set only inside try blocks around synthetic clicks and cleared in
     * finally, so an exception cannot leave quick-move interception switched off.
     */
    @Unique
    private boolean selsarel$isHandlingSmartMove = false;

    /**
     * Exists only to satisfy the Screen superclass constructor so the class compiles.
     */
    protected HandledScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "containerTick()V", at = @At("HEAD"))
    private void onContainerTick(CallbackInfo ci) {
        // 如果模组未开启，完全不运行更新逻辑
        if (!GhostSlotConfig.get().enabled) return;

        if (this.menu != null) {
            // Refreshing every allowed slot once per tick lets records follow contents that change
            // without a click on this screen.
            for (Slot slot : this.menu.slots) {
                if (EchoManager.getInstance().isAllowedSlot(slot)) {
                    EchoManager.getInstance().updateSlot(slot, slot.getItem());
                }
            }
        }
    }

    /**
     * Runs before the slot is drawn so the tail hook below reads a record already updated for this
     * frame.
     */
    @Inject(method = "renderSlot(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/world/inventory/Slot;)V", at = @At("HEAD"))
    private void onRenderSlotHead(GuiGraphics guiGraphics, Slot slot, CallbackInfo ci) {
        if (!GhostSlotConfig.get().enabled) return;

        if (slot != null && EchoManager.getInstance().isAllowedSlot(slot)) {
            EchoManager.getInstance().updateSlot(slot, slot.getItem());
        }
    }

    @Inject(method = "renderSlot(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/world/inventory/Slot;)V", at = @At("TAIL"))
    private void onRenderSlot(GuiGraphics guiGraphics, Slot slot, CallbackInfo ci) {
        if (!GhostSlotConfig.get().enabled) return;

        if (slot != null && EchoManager.getInstance().isAllowedSlot(slot)) {
            // A ghost is drawn only in an empty slot; an occupied slot can get just the star.
            if (slot.getItem().isEmpty()) {
                EchoSlotData echo = EchoManager.getInstance().getEcho(slot);
                if (echo != null && !echo.getGhostStack().isEmpty()) {
                    float opacity = GhostSlotConfig.get().ghostOpacity;

                    guiGraphics.pose().pushPose();
                    RenderSystem.enableBlend();
                    RenderSystem.defaultBlendFunc();
                    // The shader alpha fades the ghost item and is reset at once so the mask and
                    // star below are not faded too.
                    RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, opacity);

                    guiGraphics.renderItem(echo.getGhostStack(), slot.x, slot.y);

                    RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

                    guiGraphics.pose().pushPose();
                    // Moving 300 along z lifts the mask and star above the item model drawn just
                    // before, which would otherwise cover them.
                    guiGraphics.pose().translate(0, 0, 300);

                    // The mask grows stronger as the ghost gets fainter. With opacity 0.5: (1 -
                    // 0.5) * 220 = 110, giving alpha 0x6E and a mask colour of 0x6E8B8B8B. With
                    // opacity 1.0 the alpha is 0 and the mask is invisible.
                    int alphaInt = (int) ((1.0F - opacity) * 220F);
                    int slotGreyMask = (alphaInt << 24) | 0x8B8B8B;
                    // 16 by 16 is the item area starting at the slot's own x and y.
                    guiGraphics.fill(slot.x, slot.y, slot.x + 16, slot.y + 16, slotGreyMask);

                    if (echo.isPinned() && this.font != null) {
                        // Gold star, opaque ARGB 0xFFFFD700, drawn with shadow near the slot's
                        // top-right corner.
                        guiGraphics.drawString(this.font,
                                "★",
                                slot.x + 11, slot.y - 1, 0xFFFFD700, true);
                    }

                    // Pops the translated pose first, then the outer one, matching the two
                    // pushPose calls in reverse.
                    guiGraphics.pose().popPose();
                    RenderSystem.disableBlend();
                    guiGraphics.pose().popPose();
                }
            } else {
                // An occupied slot shows only the pin star, lifted above its item in the same way.
                EchoSlotData echo = EchoManager.getInstance().getEcho(slot);
                if (echo != null && echo.isPinned() && this.font != null) {
                    guiGraphics.pose().pushPose();
                    guiGraphics.pose().translate(0, 0, 300);
                    guiGraphics.drawString(this.font,
                            "★",
                            slot.x + 11, slot.y - 1, 0xFFFFD700, true);
                    guiGraphics.pose().popPose();
                }
            }
        }
    }

    /**
     * Static, so double-click state is shared by all container screens; it is cleared after a
     * recall and on close.
     */
    @Unique
    private static int selsarel$lastClickedSlotId = -1;
    @Unique
    private static long selsarel$lastClickTimeMillis = 0;

    @Inject(method = "mouseClicked(DDI)Z", at = @At("HEAD"), cancellable = true)
    private void onMouseClicked(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        if (!GhostSlotConfig.get().enabled) return;
        if (this.menu == null) return;

        // Prefers the screen's hovered slot; otherwise hit-tests every slot against the raw mouse
        // position.
        Slot slot = this.hoveredSlot;
        if (slot == null) {
            for (Slot s : this.menu.slots) {
                int sx = this.leftPos + s.x;
                int sy = this.topPos + s.y;
                // Slot positions are relative to the panel, so leftPos and topPos are added. For
                // example, leftPos 100 and s.x 8 match mouseX from 108 up to but not including
                // 124.
                if (mouseX >= sx && mouseX < sx + 16 && mouseY >= sy && mouseY < sy + 16) {
                    slot = s;
                    break;
                }
            }
        }

        if (slot != null && EchoManager.getInstance().isAllowedSlot(slot)) {
            // Uses the slot's position in the menu list as the click id, falling back to its own
            // index when it is not in the list.
            int slotId = this.menu.slots.indexOf(slot);
            if (slotId == -1) slotId = slot.index;

            // Recall needs a left click on an empty slot while nothing is on the cursor, so
            // vanilla would otherwise do nothing useful here.
            if (button == 0 && GhostSlotConfig.get().enableDoubleClickRecall && slot.getItem().isEmpty() && this.menu.getCarried().isEmpty()) {
                EchoSlotData echo = EchoManager.getInstance().getEcho(slot);
                if (echo != null && !echo.getGhostStack().isEmpty()) {
                    long now = System.currentTimeMillis();
                    // A second left click on the same slot within 350 ms is a double click. For
                    // example, a first click at t=1000 followed by one at t=1300 (300 < 350)
                    // triggers a recall. A click at t=1400 instead becomes the new first click.
                    if (selsarel$lastClickedSlotId == slotId && now - selsarel$lastClickTimeMillis < 350) {
                        // Cleared first so a third quick click is not taken as another double
                        // click.
                        selsarel$lastClickedSlotId = -1;
                        selsarel$lastClickTimeMillis = 0;
                        int sourceSlotId = EchoManager.getInstance().findMatchingSourceSlotId(this.menu, slotId, echo.getGhostStack());
                        // The bounds check keeps the get below within the slot list. If no source
                        // is found, the click falls through to the pin check and then to vanilla.
                        if (sourceSlotId != -1 && sourceSlotId < this.menu.slots.size()) {
                            Slot sourceSlot = this.menu.slots.get(sourceSlotId);
                            selsarel$isHandlingSmartMove = true;
                            try {
                                // Picks up the source stack, drops it into the empty slot, and
                                // puts anything still carried back into the source slot.
                                this.slotClicked(sourceSlot, sourceSlotId, 0, ClickType.PICKUP);
                                this.slotClicked(slot, slotId, 0, ClickType.PICKUP);
                                if (!this.menu.getCarried().isEmpty()) {
                                    this.slotClicked(sourceSlot, sourceSlotId, 0, ClickType.PICKUP);
                                }
                            } finally {
                                selsarel$isHandlingSmartMove = false;
                            }
                            cir.setReturnValue(true);
                            cir.cancel();
                            return;
                        }
                    } else {
                        // First click on a slot with a ghost: remember which slot and when, and
                        // let vanilla handle the click.
                        selsarel$lastClickedSlotId = slotId;
                        selsarel$lastClickTimeMillis = now;
                    }
                }
            }

            // The pin binding can be a mouse button. The pin action runs only on allowed slots and
            // replaces the vanilla click.
            if (GhostSlotConfig.get().enablePinning && SelsaRelCommon.pinSlotKeyBinding != null && SelsaRelCommon.pinSlotKeyBinding.matchesMouse(button)) {
                EchoSlotData echo = EchoManager.getInstance().getEcho(slot);
                if (echo != null) {
                    // If an occupied slot holds an item other than its record's, a fresh pin is
                    // made from that item. Otherwise, for an empty slot or a matching item, the
                    // existing pin is toggled.
                    if (!slot.getItem().isEmpty() && !echo.matches(slot.getItem())) {
                        EchoManager.getInstance().createPinFromStack(slot, slot.getItem());
                    } else {
                        EchoManager.getInstance().togglePin(slot);
                    }
                    cir.setReturnValue(true);
                    cir.cancel();
                    return;
                } else if (!slot.getItem().isEmpty()) {
                    EchoManager.getInstance().createPinFromStack(slot, slot.getItem());
                    cir.setReturnValue(true);
                    cir.cancel();
                    return;
                }
            }
        }
    }

    @Inject(method = "keyPressed(III)Z", at = @At("HEAD"), cancellable = true)
    private void onKeyPressed(int keyCode, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        // 第一时间拦截配置菜单打开键，保证任何时候都能生效
        if (SelsaRelCommon.openConfigKeyBinding != null && SelsaRelCommon.openConfigKeyBinding.matches(keyCode, scanCode)) {
            // Without a client instance the key is not consumed and the checks below still run.
            if (this.minecraft != null) {
                this.minecraft.setScreen(GhostSlotConfigScreen.create(this));
                cir.setReturnValue(true);
                cir.cancel();
                return;
            }
        }

        // 模组没开则钉住键失效
        if (!GhostSlotConfig.get().enabled) return;

        // Same pin rules as the mouse path, but it uses only the hovered slot, with no hit-test
        // fallback.
        if (GhostSlotConfig.get().enablePinning && SelsaRelCommon.pinSlotKeyBinding != null && SelsaRelCommon.pinSlotKeyBinding.matches(keyCode, scanCode)) {
            Slot slot = this.hoveredSlot;
            if (slot != null && EchoManager.getInstance().isAllowedSlot(slot)) {
                EchoSlotData echo = EchoManager.getInstance().getEcho(slot);
                if (echo != null) {
                    if (!slot.getItem().isEmpty() && !echo.matches(slot.getItem())) {
                        EchoManager.getInstance().createPinFromStack(slot, slot.getItem());
                    } else {
                        EchoManager.getInstance().togglePin(slot);
                    }
                    cir.setReturnValue(true);
                    cir.cancel();
                } else if (!slot.getItem().isEmpty()) {
                    EchoManager.getInstance().createPinFromStack(slot, slot.getItem());
                    cir.setReturnValue(true);
                    cir.cancel();
                }
            }
        }
    }

    @Inject(method = "slotClicked(Lnet/minecraft/world/inventory/Slot;IILnet/minecraft/world/inventory/ClickType;)V", at = @At("HEAD"), cancellable = true)
    private void onSlotClicked(Slot slot, int slotId, int button, ClickType clickType, CallbackInfo ci) {
        // Synthetic clicks issued by this mixin must reach vanilla unchanged, or the quick-move
        // interception would recurse.
        if (this.selsarel$isHandlingSmartMove) return;
        if (!GhostSlotConfig.get().enabled) return;
        if (this.menu == null) return;

        // Only shift-clicks of a non-empty, allowed slot are considered; everything else is left
        // to vanilla.
        if (GhostSlotConfig.get().enableSmartQuickMove && clickType == ClickType.QUICK_MOVE && slot != null && !slot.getItem().isEmpty()) {
            if (!EchoManager.getInstance().isAllowedSlot(slot)) return;

            ItemStack stackToMove = slot.getItem();
            List<Slot> targetSlots = EchoManager.getInstance().getQuickMoveTargetSlots(this.menu, slot);
            if (targetSlots.isEmpty()) return;

            boolean hasMatchingEcho = EchoManager.getInstance().hasMatchingEchoInSlots(targetSlots, stackToMove);
            boolean hasConflictingPin = EchoManager.getInstance().hasConflictingPinnedSlot(targetSlots, stackToMove);

            // Vanilla quick move is kept unless some target slot has a matching echo or a pinned
            // slot that conflicts with the stack.
            if (hasMatchingEcho || hasConflictingPin) {
                int actualSourceSlotId = slotId;
                // The slot's own index is trusted only if the menu list holds this very slot at
                // that position. A negative incoming id is replaced by the slot's position in the
                // list.
                if (slot.index >= 0 && slot.index < menu.slots.size() && menu.slots.get(slot.index) == slot) {
                    actualSourceSlotId = slot.index;
                } else if (slotId < 0) {
                    actualSourceSlotId = menu.slots.indexOf(slot);
                }

                selsarel$isHandlingSmartMove = true;
                try {
                    // Lifts the whole source stack onto the cursor; the passes below place it in
                    // order of preference.
                    this.slotClicked(slot, actualSourceSlotId, 0, ClickType.PICKUP);

                    // If nothing was lifted, the quick move is still cancelled, since there is
                    // nothing to place.
                    if (this.menu.getCarried().isEmpty()) {
                        ci.cancel();
                        return;
                    }

                    // Pass 1 merges into non-full slots holding the same item and components. The
                    // limit is the smaller of the slot's cap and the item's cap. For example, with
                    // a cap of 64 and a target holding 60, there is room for 4.
                    for (Slot targetSlot : targetSlots) {
                        if (this.menu.getCarried().isEmpty()) break;
                        if (!targetSlot.getItem().isEmpty() && ItemStack.isSameItemSameComponents(this.menu.getCarried(), targetSlot.getItem())) {
                            int maxStack = Math.min(targetSlot.getMaxStackSize(), targetSlot.getItem().getMaxStackSize());
                            if (targetSlot.getItem().getCount() < maxStack) {
                                int targetSlotId = EchoManager.getInstance().getSlotIndexInMenu(this.menu, targetSlot);
                                this.slotClicked(targetSlot, targetSlotId, 0, ClickType.PICKUP);
                            }
                        }
                    }

                    // Pass 2 fills empty slots whose pinned echo matches the carried stack.
                    if (!this.menu.getCarried().isEmpty()) {
                        for (Slot targetSlot : targetSlots) {
                            if (this.menu.getCarried().isEmpty()) break;
                            if (targetSlot.getItem().isEmpty() && targetSlot.mayPlace(this.menu.getCarried())) {
                                EchoSlotData echo = EchoManager.getInstance().getEcho(targetSlot);
                                if (echo != null && echo.isPinned() && echo.matches(this.menu.getCarried())) {
                                    int targetSlotId = EchoManager.getInstance().getSlotIndexInMenu(this.menu, targetSlot);
                                    this.slotClicked(targetSlot, targetSlotId, 0, ClickType.PICKUP);
                                }
                            }
                        }
                    }

                    // Pass 3 fills empty slots whose unpinned echo matches.
                    if (!this.menu.getCarried().isEmpty()) {
                        for (Slot targetSlot : targetSlots) {
                            if (this.menu.getCarried().isEmpty()) break;
                            if (targetSlot.getItem().isEmpty() && targetSlot.mayPlace(this.menu.getCarried())) {
                                EchoSlotData echo = EchoManager.getInstance().getEcho(targetSlot);
                                if (echo != null && !echo.isPinned() && echo.matches(this.menu.getCarried())) {
                                    int targetSlotId = EchoManager.getInstance().getSlotIndexInMenu(this.menu, targetSlot);
                                    this.slotClicked(targetSlot, targetSlotId, 0, ClickType.PICKUP);
                                }
                            }
                        }
                    }

                    // Pass 4 fills any empty slot that accepts the stack, skipping pinned slots
                    // kept for a different item. Slots with no record or an unpinned, non-matching
                    // one are used.
                    if (!this.menu.getCarried().isEmpty()) {
                        for (Slot targetSlot : targetSlots) {
                            if (this.menu.getCarried().isEmpty()) break;
                            if (targetSlot.getItem().isEmpty() && targetSlot.mayPlace(this.menu.getCarried())) {
                                EchoSlotData echo = EchoManager.getInstance().getEcho(targetSlot);
                                if (echo != null && echo.isPinned() && !echo.matches(this.menu.getCarried())) continue;
                                int targetSlotId = EchoManager.getInstance().getSlotIndexInMenu(this.menu, targetSlot);
                                this.slotClicked(targetSlot, targetSlotId, 0, ClickType.PICKUP);
                            }
                        }
                    }

                    // Whatever could not be placed goes back into the source slot emptied by the
                    // first pickup.
                    if (!this.menu.getCarried().isEmpty()) {
                        this.slotClicked(slot, actualSourceSlotId, 0, ClickType.PICKUP);
                    }
                } finally {
                    this.selsarel$isHandlingSmartMove = false;
                }

                // The vanilla quick move is cancelled whenever the staged move ran.
                ci.cancel();
            }
        }
    }

    /**
     * Runs after every click, synthetic ones included, with no smart-move check, so records follow
     * each step of a multi-click move.
     */
    @Inject(method = "slotClicked(Lnet/minecraft/world/inventory/Slot;IILnet/minecraft/world/inventory/ClickType;)V", at = @At("TAIL"))
    private void onSlotClickedTail(Slot slot, int slotId, int button, ClickType clickType, CallbackInfo ci) {
        if (!GhostSlotConfig.get().enabled) return;

        if (this.menu != null) {
            for (Slot s : this.menu.slots) {
                if (EchoManager.getInstance().isAllowedSlot(s)) {
                    EchoManager.getInstance().updateSlot(s, s.getItem());
                }
            }
        }
    }

    /**
     * Runs whether or not the mod is enabled, so double-click state and the manager's screen state
     * never carry over to the next screen.
     */
    @Inject(method = "onClose()V", at = @At("HEAD"))
    private void onClose(CallbackInfo ci) {
        selsarel$lastClickedSlotId = -1;
        selsarel$lastClickTimeMillis = 0;
        EchoManager.getInstance().resetScreenState();
    }
}
