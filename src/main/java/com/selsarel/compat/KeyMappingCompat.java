package com.selsarel.compat;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

/**
 * The one place that knows the KeyMapping constructor.
 */
public final class KeyMappingCompat {
    public static KeyMapping create(String name, InputConstants.Type type, int keyCode, String category) {
        return new KeyMapping(name, type, keyCode, category);
    }
}
