// Stand-in for the game's InventoryScreen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    /**
     * The game's constructor takes a Player instead.
     */
    public InventoryScreen(Inventory inventory) { super(new InventoryMenu(inventory), inventory, Component.translatable("container.inventory")); }
}
