// Stand-in for the game's client: loads the mod as NeoForge does, then plays the player's actions, each followed by
// a client tick and a frame, and answers what they printed.
package net.minecraft.client.main;

import com.google.gson.Gson;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;

public class Main implements Function<String, String> {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private final Minecraft minecraft = Minecraft.getInstance();
    private final Inventory inventory = new Inventory();
    private final ModContainer container = new ModContainer();
    private final StringBuilder out = new StringBuilder();
    private double mouseX;
    private double mouseY;

    /** Finds the @Mod class beside neoforge.mods.toml, constructs it if it runs on the client, and registers its keys. */
    public Main() throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        Matcher modId = Pattern.compile("modId\\s*=\\s*\"(\\w+)\"").matcher(read(MODS_TOML));
        modId.find();
        Component.LANG.putAll(new Gson().fromJson(read("assets/" + modId.group(1) + "/lang/en_us.json"), Map.class));
        IEventBus modBus = BusBuilder.builder().build();
        try (Stream<Path> files = Files.walk(Path.of(loader.getResource(MODS_TOML).toURI()).getParent().getParent())) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations == null || node.visibleAnnotations.stream().noneMatch(a -> a.desc.equals(Type.getDescriptor(Mod.class)))) continue;
                Class<?> modClass = Class.forName(Type.getObjectType(node.name).getClassName(), true, loader);
                Mod mod = modClass.getAnnotation(Mod.class);
                if (!mod.value().equals(modId.group(1)) || !List.of(mod.dist()).contains(Dist.CLIENT)) continue;
                modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
                print("loaded mod " + mod.value() + " (" + modClass.getName() + ")");
            }
        }
        modBus.post(new RegisterKeyMappingsEvent(minecraft.keyMappings));
        minecraft.keyMappings.forEach(key -> print("key mapping " + key.getName() + " = " + key.saveString()));
    }

    private String read(String resource) throws Exception {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(resource)) {
            return new String(in.readAllBytes());
        }
    }

    private void print(String line) { out.append(line).append('\n'); }

    public String apply(String line) {
        String[] words = line.trim().split("\\s+");
        if (!words[0].isEmpty()) {
            try {
                act(words);
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                print("skipped: " + line.trim() + " (" + e.getMessage() + ")");
            }
            if (minecraft.screen != null) minecraft.screen.tick();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            render(new ArrayList<>());
            print(status());
        }
        String printed = out.toString();
        out.setLength(0);
        return printed;
    }

    private void act(String[] words) {
        switch (words[0]) {
            case "inventory" -> minecraft.setScreen(new InventoryScreen(inventory));
            case "set" -> {
                int count = Integer.parseInt(words[3]);
                screen().getMenu().setItem(Integer.parseInt(words[1]), 0, count == 0 ? ItemStack.EMPTY : new ItemStack(words[2], count));
            }
            case "click" -> click(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
            case "shift-click" -> {
                InputConstants.HELD.add(GLFW.GLFW_KEY_LEFT_SHIFT);
                try {
                    click(words[1], 0);
                } finally {
                    InputConstants.HELD.clear();
                }
            }
            case "hover" -> moveTo(words[1]);
            case "mouse" -> {
                mouseX = Double.parseDouble(words[1]);
                mouseY = Double.parseDouble(words[2]);
                if (minecraft.screen != null) minecraft.screen.mouseClicked(mouseX, mouseY, words.length > 3 ? Integer.parseInt(words[3]) : 0);
            }
            case "key" -> {
                InputConstants.Key key = InputConstants.getKey("key.keyboard." + words[1]);
                if (minecraft.screen != null) minecraft.screen.keyPressed(key.value(), 0, 0);
                else KeyMapping.click(key);
            }
            case "bind" -> minecraft.keyMappings.stream().filter(key -> key.getName().equals(words[1])).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("no such key mapping")).setKey(InputConstants.getKey("key." + words[2]));
            case "mods" -> minecraft.setScreen(container.getCustomExtension(IConfigScreenFactory.class)
                    .orElseThrow(() -> new IllegalArgumentException("no config screen")).createScreen(container, minecraft.screen));
            case "wait" -> {
                try {
                    Thread.sleep(Long.parseLong(words[1]));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            case "render" -> {
                List<String> calls = new ArrayList<>();
                render(calls);
                calls.forEach(this::print);
            }
            default -> throw new IllegalArgumentException("unknown action");
        }
    }

    private AbstractContainerScreen<?> screen() {
        if (minecraft.screen instanceof AbstractContainerScreen<?> screen) return screen;
        throw new IllegalArgumentException("no container screen is open");
    }

    private void moveTo(String slotId) {
        Slot slot = screen().getMenu().slots.get(Integer.parseInt(slotId));
        mouseX = screen().getGuiLeft() + slot.x + 8;
        mouseY = screen().getGuiTop() + slot.y + 8;
        render(new ArrayList<>());
    }

    private void click(String slotId, int button) {
        moveTo(slotId);
        minecraft.screen.mouseClicked(mouseX, mouseY, button);
    }

    private void render(List<String> calls) {
        if (minecraft.screen != null) minecraft.screen.render(new GuiGraphics(calls), (int) mouseX, (int) mouseY, 0);
    }

    private String status() {
        if (!(minecraft.screen instanceof AbstractContainerScreen<?> screen)) return "screen " + (minecraft.screen == null ? "none" : minecraft.screen.getClass().getSimpleName());
        ItemStack carried = screen.getMenu().getCarried();
        StringBuilder status = new StringBuilder("screen " + screen.getClass().getSimpleName() + " | cursor " + (carried.isEmpty() ? "empty" : carried) + " |");
        screen.getMenu().slots.stream().filter(slot -> !slot.getItem().isEmpty()).forEach(slot -> status.append(' ').append(slot.index).append('=').append(slot.getItem()));
        return status.toString();
    }
}
