package com.selsarel;

import net.minecraft.client.KeyMapping;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common (platform-independent) base class for Ghost Slot Echo.
 * Contains shared constants and references used by the platform-specific implementations.
 */
public class SelsaRelCommon {
    public static final String MOD_ID = "selsarel";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // Shared key bindings - set by platform-specific code during registration
    public static KeyMapping openConfigKeyBinding;
    /**
     * Both stay null until key registration runs, so readers must null-check them.
     */
    public static KeyMapping pinSlotKeyBinding;
}
