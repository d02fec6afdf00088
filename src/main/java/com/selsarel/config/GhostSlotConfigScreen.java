/*
 * Builds a settings screen whose widgets edit the shared GhostSlotConfig instance directly: four
 * toggle buttons and an opacity slider, stacked 24 pixels apart in a 200-wide column centred on
 * the screen, plus a Done button near the bottom. Changes take effect in memory at once; onClose
 * writes them to disk and returns to the screen this one was opened from.
 */
package com.selsarel.config;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Done or Escape saves the settings and goes back.
 */
public class GhostSlotConfigScreen extends Screen {
    @Nullable
    private final Screen parent;

    private GhostSlotConfigScreen(@Nullable Screen parent) {
        super(Component.translatable("selsarel.config.title"));
        this.parent = parent;
    }

    public static Screen create(@Nullable Screen parent) {
        return new GhostSlotConfigScreen(parent);
    }

    @Override
    protected void init() {
        // The lambdas below capture this instance, so they edit whichever config object was
        // current when the screen was built.
        GhostSlotConfig config = GhostSlotConfig.get();
        // Centres the 200-wide column: for a width of 427, x is 213 - 100 = 113.
        int x = width / 2 - 100;
        addSwitch(x, 40, "enabled", () -> config.enabled, on -> config.enabled = on);
        addRenderableWidget(new AbstractSliderButton(x, 64, 200, 20, opacityLabel(config.ghostOpacity), config.ghostOpacity) {
            @Override
            protected void updateMessage() {
                setMessage(opacityLabel(value));
            }

            @Override
            protected void applyValue() {
                config.ghostOpacity = (float) value;
            }
        });
        addSwitch(x, 88, "double_click_recall", () -> config.enableDoubleClickRecall, on -> config.enableDoubleClickRecall = on);
        addSwitch(x, 112, "pinning", () -> config.enablePinning, on -> config.enablePinning = on);
        addSwitch(x, 136, "smart_quick_move", () -> config.enableSmartQuickMove, on -> config.enableSmartQuickMove = on);
        addRenderableWidget(new Button(x, height - 28, 200, 20, Component.translatable("selsarel.config.done"), button -> onClose()));
    }

    private void addSwitch(int x, int y, String name, BooleanSupplier value, Consumer<Boolean> setValue) {
        addRenderableWidget(new Button(x, y, 200, 20, switchLabel(name, value.getAsBoolean()), button -> {
            // The value is read again rather than tracked, so the label always matches the field
            // after the flip.
            setValue.accept(!value.getAsBoolean());
            button.setMessage(switchLabel(name, value.getAsBoolean()));
        }));
    }

    private static Component switchLabel(String name, boolean on) {
        return Component.translatable("selsarel.config." + name, Component.translatable(on ? "selsarel.config.on" : "selsarel.config.off"));
    }

    private static Component opacityLabel(double opacity) {
        // A slider value of 0.8 is shown as 80.
        return Component.translatable("selsarel.config.ghost_opacity", Math.round(opacity * 100));
    }

    @Override
    public void onClose() {
        // A null parent sets no screen, so closing returns straight to the game.
        GhostSlotConfig.save();
        minecraft.setScreen(parent);
    }
}
