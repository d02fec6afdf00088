// Stand-in for the game's client: loads the mod as NeoForge does, then plays each action, ticks, and prints the result.
package net.minecraft.client;

import com.google.gson.Gson;
import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.*;
import java.util.*;
import java.util.function.*;

import net.minecraft.client.gui.*;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.*;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;
import org.objectweb.asm.*;
import org.objectweb.asm.tree.ClassNode;

public class Minecraft implements Consumer<String> {
    private static Minecraft instance;
    public final Font font = new Font();
    public Screen screen;
    private final List<KeyMapping> keyMappings = new ArrayList<>();
    private final Inventory inventory = new Inventory();
    private final ModContainer container = new ModContainer();
    private double mouseX;
    private double mouseY;

    public Minecraft() throws Exception {
        instance = this;
        ClassLoader loader = getClass().getClassLoader();
        IEventBus modBus = BusBuilder.builder().build();
        List<Path> files;
        try (var walk = Files.walk(Path.of(loader.getResource("META-INF/neoforge.mods.toml").toURI()).getParent().getParent())) {
            files = walk.filter(file -> file.toString().endsWith(".class")).toList();
        }
        for (Path file : files) {
            ClassNode node = new ClassNode();
            new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
            if (node.visibleAnnotations == null || node.visibleAnnotations.stream().noneMatch(a -> a.desc.equals(Type.getDescriptor(Mod.class)))) continue;
            Class<?> modClass = Class.forName(node.name.replace('/', '.'), true, loader);
            Mod mod = modClass.getAnnotation(Mod.class);
            if (!List.of(mod.dist()).contains(Dist.CLIENT)) continue;
            Component.LANG.putAll(new Gson().fromJson(new String(loader.getResourceAsStream("assets/" + mod.value() + "/lang/en_us.json").readAllBytes()), Map.class));
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            print("loaded mod " + mod.value());
        }
        modBus.post(new RegisterKeyMappingsEvent(keyMappings));
        keyMappings.forEach(key -> print("key mapping " + key.getName() + " = " + key.saveString()));
    }

    public static Minecraft getInstance() { return instance; }
    private void print(String line) { System.out.println(line); }

    /**
     * Screens get a fixed size of 427 by 240 here, where the game uses the window's scaled size.
     */
    public void setScreen(Screen screen) { this.screen = screen; if (screen != null) screen.init(this, 427, 240); }

    /**
     * The game has no such entry point. Each action line here is followed by exactly one screen
     * tick, one ClientTickEvent.Post and a status line. HELD is cleared first, so shift lasts for
     * a single action.
     */
    public void accept(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty()) return;
        InputConstants.HELD.clear();
        try {
            act(words);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            print("skipped: " + line.trim() + " (" + e.getMessage() + ")");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        print(status());
    }

    private void act(String[] words) throws InterruptedException {
        switch (words[0]) {
            case "inventory" -> setScreen(new InventoryScreen(inventory));
            case "set" -> menuScreen().getMenu().setItem(Integer.parseInt(words[1]), 0, new ItemStack(words[2], Integer.parseInt(words[3])));
            case "shift-click", "click", "hover" -> {
                Slot slot = menuScreen().getMenu().slots.get(Integer.parseInt(words[1]));
                mouseX = menuScreen().getGuiLeft() + slot.x + 8;
                mouseY = menuScreen().getGuiTop() + slot.y + 8;
                render(call -> { });
                if (words[0].equals("shift-click")) InputConstants.HELD.add(GLFW.GLFW_KEY_LEFT_SHIFT);
                if (!words[0].equals("hover")) screen.mouseClicked(mouseX, mouseY, button(words, 2));
            }
            case "mouse" -> {
                mouseX = Double.parseDouble(words[1]);
                mouseY = Double.parseDouble(words[2]);
                render(call -> { });
                if (screen != null) screen.mouseClicked(mouseX, mouseY, button(words, 3));
            }
            case "key" -> {
                InputConstants.Key key = InputConstants.getKey("key.keyboard." + words[1]);
                if (screen != null) screen.keyPressed(key.value(), 0, 0);
                else KeyMapping.click(key);
            }
            case "bind" -> keyMappings.stream().filter(key -> key.getName().equals(words[1])).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("no key mapping")).setKey(InputConstants.getKey("key." + words[2]));
            case "mods" -> setScreen(container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, screen));
            case "wait" -> Thread.sleep(Long.parseLong(words[1]));
            case "render" -> render(this::print);
            default -> throw new IllegalArgumentException("unknown action");
        }
    }

    private static int button(String[] words, int index) { return words.length > index ? Integer.parseInt(words[index]) : 0; }

    private AbstractContainerScreen<?> menuScreen() {
        if (screen instanceof AbstractContainerScreen<?> menuScreen) return menuScreen;
        throw new IllegalArgumentException("no container screen");
    }

    private void render(Consumer<String> calls) {
        if (screen != null) screen.render(new GuiGraphics(calls), (int) mouseX, (int) mouseY, 0);
    }

    private String status() {
        String status = "screen " + (screen == null ? "none" : screen.getClass().getSimpleName());
        if (!(screen instanceof AbstractContainerScreen<?> menuScreen)) return status;
        ItemStack carried = menuScreen.getMenu().getCarried();
        status += " | cursor " + (carried.isEmpty() ? "empty" : carried) + " |";
        for (Slot slot : menuScreen.getMenu().slots) status += slot.getItem().isEmpty() ? "" : " " + slot.index + "=" + slot.getItem();
        return status;
    }
}
