/*
 * Client-only NeoForge entry point that loads the ghost slot config, registers key mappings,
 * subscribes to client ticks and registers a config screen factory. The key mappings are created
 * during the registration event and stored in the static fields of SelsaRelCommon, which the tick
 * handler later reads.
 */
package com.selsarel.neoforge;

import com.selsarel.SelsaRelCommon;
import com.selsarel.compat.KeyMappingCompat;
import com.selsarel.config.GhostSlotConfig;
import com.selsarel.config.GhostSlotConfigScreen;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

@Mod(value = SelsaRelCommon.MOD_ID, dist = Dist.CLIENT)
public class SelsaRelNeoForge {

    public SelsaRelNeoForge(IEventBus modEventBus, ModContainer modContainer) {
        SelsaRelCommon.LOGGER.info("Initializing Ghost Slot Echo (NeoForge Client)...");

        GhostSlotConfig.load();

        // The mod bus delivers registration events such as RegisterKeyMappingsEvent, while
        // NeoForge.EVENT_BUS delivers game events such as the client tick handler below.
        modEventBus.addListener(this::registerKeyMappings);
        NeoForge.EVENT_BUS.register(this);

        // Register config screen factory
        modContainer.registerExtensionPoint(IConfigScreenFactory.class,
                (container, parent) -> GhostSlotConfigScreen.create(parent));
    }

    private void registerKeyMappings(RegisterKeyMappingsEvent event) {
        SelsaRelCommon.openConfigKeyBinding = KeyMappingCompat.create(
                "key.selsarel.open_config",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_G,
                "category.selsarel"
        );
        event.register(SelsaRelCommon.openConfigKeyBinding);

        SelsaRelCommon.pinSlotKeyBinding = KeyMappingCompat.create(
                "key.selsarel.pin_slot",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_P,
                "category.selsarel"
        );
        event.register(SelsaRelCommon.pinSlotKeyBinding);
    }

    @SubscribeEvent
    public void onClientTick(ClientTickEvent.Post event) {
        // The binding stays null until registerKeyMappings has run, so ticks before registration
        // skip it. Each loop pass consumes one queued press, and presses made while another screen
        // is open are used up without opening anything.
        if (SelsaRelCommon.openConfigKeyBinding != null) {
            while (SelsaRelCommon.openConfigKeyBinding.consumeClick()) {
                Minecraft client = Minecraft.getInstance();
                if (client.screen == null) {
                    client.setScreen(GhostSlotConfigScreen.create(null));
                }
            }
        }
    }
}
