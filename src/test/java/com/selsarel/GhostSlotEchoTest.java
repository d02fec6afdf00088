package com.selsarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each test starts the stand-in client, with the mod loaded and its mixins applied, on actions of its own.
 */
class GhostSlotEchoTest {
    private static final Path CONFIG = Path.of("config", "selsarel.json");
    private static final String GHOST = "item 1 stone at 8,142 alpha 0.50 z 0\nfill 8,142 to 24,158 color #6E8B8B8B z 300";
    private static final String STAR = "text \"★\" at 19,141";

    @BeforeEach
    void removeConfig() throws Exception {
        Files.deleteIfExists(CONFIG);
    }

    private static String run(String actions) throws Exception {
        Function<String, String> client = StandInLauncher.start();
        StringBuilder out = new StringBuilder(client.apply(""));
        actions.lines().forEach(action -> out.append(client.apply(action)));
        return out.toString();
    }

    private static String lastLine(String out) {
        return out.substring(out.lastIndexOf('\n', out.length() - 2) + 1).trim();
    }

    @Test
    void startLoadsTheModRegistersItsKeysAndAppliesItsMixins() throws Exception {
        String out = run("inventory\nset 0 stone 1\nset 0 stone 0\nrender");
        assertTrue(out.contains("loaded mod selsarel"), out);
        assertTrue(out.contains("key.selsarel.open_config = key.keyboard.g\nkey mapping key.selsarel.pin_slot = key.keyboard.p"), out);
        assertTrue(out.contains(GHOST), out);
    }

    @Test
    void emptiedSlotShowsGhostButOffhandAndUnusedSlotsDoNot() throws Exception {
        String out = run("inventory\nset 1 stone 1\nclick 1\nclick 2\nset 36 stone 1\nset 36 stone 0\nrender");
        assertTrue(out.contains("item 1 stone at 26,142 alpha 0.50 z 0"), out);
        assertEquals(1, out.split("alpha 0.50").length - 1, out);
    }

    @Test
    void doubleClickRecallsAMatchingStackButSlowClicksDoNot() throws Exception {
        String out = run("inventory\nset 0 stone 10\nset 5 stone 20\nset 0 stone 0\nclick 0\nclick 0");
        assertTrue(lastLine(out).endsWith("| 0=20 stone"), out);
        assertTrue(lastLine(run("inventory\nset 0 stone 1\nset 0 stone 0\nset 5 stone 2\nclick 0\nwait 400\nclick 0")).endsWith("| 5=2 stone"));
    }

    @Test
    void pinKeyPinsUnpinsAndRepinsTheHoveredSlot() throws Exception {
        String out = run("inventory\nset 0 stone 1\nset 0 stone 0\nhover 0\nkey p\nrender");
        assertTrue(out.contains(GHOST + "\n" + STAR), out);
        assertFalse(run("inventory\nset 0 stone 1\nhover 0\nkey p\nkey p\nrender").contains(STAR));
        out = run("inventory\nset 0 stone 1\nhover 0\nkey p\nrender\nset 0 dirt 1\nset 0 dirt 0\nrender\nset 0 dirt 1\nkey p\nset 0 dirt 0\nrender");
        assertTrue(out.contains("item 1 stone at 8,142 alpha 1.00 z 0\n" + STAR), out);
        assertTrue(out.contains(GHOST + "\n" + STAR), out);
        assertTrue(out.contains("item 1 dirt at 8,142 alpha 0.50"), out);
        assertTrue(run("inventory\nbind key.selsarel.pin_slot mouse.middle\nset 0 stone 1\nclick 0 2\nrender").contains(STAR));
    }

    @Test
    void shiftClickFillsStacksThenPinsThenGhostsThenFreeSlots() throws Exception {
        String out = run("""
                inventory
                set 9 stone 62
                set 12 stone 1
                hover 12
                key p
                set 12 stone 0
                set 11 stone 1
                set 11 stone 0
                set 10 dirt 1
                hover 10
                key p
                set 10 dirt 0
                set 0 stone 64
                set 1 stone 64
                set 2 stone 64
                shift-click 0
                shift-click 1
                shift-click 2
                set 20 cobblestone 64
                shift-click 20""");
        assertTrue(out.contains("| 1=64 stone 2=64 stone 9=64 stone 12=62 stone\n"), out);
        assertTrue(out.contains("| 2=64 stone 9=64 stone 11=62 stone 12=64 stone\n"), out);
        assertTrue(lastLine(out).endsWith("| 0=64 cobblestone 9=64 stone 11=64 stone 12=64 stone 13=62 stone"), out);
    }

    @Test
    void closingTheScreenDropsGhostsButKeepsPins() throws Exception {
        String out = run("inventory\nset 1 stone 1\nset 1 stone 0\nset 0 stone 1\nhover 0\nkey p\nset 0 stone 0\nkey escape\ninventory\nrender");
        assertTrue(out.contains("screen none\n"), out);
        assertTrue(out.contains(GHOST + "\n" + STAR), out);
        assertFalse(out.contains("at 26,142"), out);
    }

    @Test
    void configScreenOpensFromKeyAndModListAndDoneGoesBack() throws Exception {
        String out = run("inventory\nkey g\nmouse 120 220\nkey escape\nkey g\nmouse 120 220\ninventory\nmods\nkey escape");
        assertEquals(List.of("InventoryScreen", "GhostSlotConfigScreen", "InventoryScreen", "none", "GhostSlotConfigScreen", "none",
                "InventoryScreen", "GhostSlotConfigScreen", "InventoryScreen"), out.lines().filter(l -> l.startsWith("screen"))
                .map(l -> l.split(" ")[1]).toList());
    }

    @Test
    void changedSettingsAreSavedAndReadAtTheNextStart() throws Exception {
        String out = run("key g\nmouse 120 90\nmouse 270.6 70\nrender\nmouse 120 220");
        assertTrue(out.contains("\"Ghost Opacity: 80%\"") && out.contains("\"Double-Click Recall: OFF\""), out);
        String file = Files.readString(CONFIG);
        assertTrue(file.contains("\"ghostOpacity\": 0.8,") && file.contains("\"enableDoubleClickRecall\": false"), file);
        out = run("inventory\nset 0 stone 1\nset 0 stone 0\nrender");
        assertTrue(out.contains("alpha 0.80 z 0\nfill 8,142 to 24,158 color #2B8B8B8B"), out);
    }

    @Test
    void eachSwitchTurnsOffOnlyItsJob() throws Exception {
        String actions = "inventory\nset 9 dirt 1\nhover 9\nkey p\nset 9 dirt 0\nset 0 stone 1\nset 0 stone 0\nset 5 stone 3\n"
                + "click 0\nclick 0\nset 1 cobblestone 5\nshift-click 1\nrender\nkey g";
        Map<String, String> expected = Map.of(
                "enabled", "| 5=3 stone 9=5 cobblestone",
                "enableDoubleClickRecall", "| 5=3 stone 10=5 cobblestone",
                "enablePinning", "| 0=3 stone 9=5 cobblestone",
                "enableSmartQuickMove", "| 0=3 stone 9=5 cobblestone");
        for (Map.Entry<String, String> off : expected.entrySet()) {
            Files.createDirectories(CONFIG.getParent());
            Files.writeString(CONFIG, "{\"" + off.getKey() + "\": false}");
            String[] out = run(actions).split("\n");
            assertTrue(out[out.length - 2].endsWith(off.getValue()), off.getKey() + ": " + out[out.length - 2]);
            assertEquals(off.getKey().matches("enableDoubleClickRecall|enableSmartQuickMove"), String.join("\n", out).contains("★"), off.getKey());
            assertEquals(!off.getKey().equals("enabled"), String.join("\n", out).contains("alpha 0.50"), off.getKey());
            assertEquals("screen GhostSlotConfigScreen", out[out.length - 1]);
        }
    }

    @Test
    void unreadableConfigKeepsDefaultsWithAWarning() throws Exception {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, "{not json");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            assertTrue(run("inventory\nset 0 stone 1\nset 0 stone 0\nrender").contains(GHOST));
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("WARN selsarel - Could not read"), log.toString());
    }
}
