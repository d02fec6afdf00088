// Stand-in for the game's AbstractSliderButton.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends Button {
    protected double value;

    /**
     * Here the slider is a Button with no press action; the game's slider extends AbstractWidget.
     */
    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) { super(x, y, width, height, message, null); this.value = value; }

    public void onClick(double mouseX, double mouseY) {
        value = Math.min(1, Math.max(0, (mouseX - x - 4) / (width - 8)));
        applyValue();
        updateMessage();
    }

    protected abstract void updateMessage();
    protected abstract void applyValue();
}
