/*
 * Runs the mod end to end through the client consumer from StandInLauncher.start(). Each check may
 * write config/selsarel.json, then feeds semicolon-separated actions, captures everything printed
 * and asserts which fragments appear: draw calls, key mappings, warnings and status lines listing
 * the screen, the cursor and the non-empty slots.
 */
package com.selsarel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

class GhostSlotEchoTest {
    /**
     * Shared tail of a ghost draw: the item at z 0, then a fill over the same 16 by 16 slot at
     * 8,142. Each use appends the rest of the colour.
     */
    private static final String MASK = " z 0\nfill 8,142 to 24,158 color #";
    private static final String GHOST = "item 1 stone at 8,142 alpha 0.50" + MASK + "6E8B8B8B z 300\n";
    private static final String SLOT_1_GHOST = " at 26,142 alpha 0.50 z 0\nfill 26,142 to 42,158 color #6E8B8B8B z 300\ntext";
    private static final String STAR = "text \"★\" at 19,141 color #FFFFD700 z 300";
    /**
     * Opens the inventory, puts one stone in slot 0 and then empties it, which leaves a stone echo
     * there.
     */
    private static final String EMPTIED = "inventory;set 0 stone 1;set 0 stone 0;";
    private static final String INVENTORY = "screen InventoryScreen | cursor empty |\n";
    private static final String CONFIG_SCREEN = "screen GhostSlotConfigScreen\n";

    /** Each fragment is printed or, with '!', not. A null config leaves the file. */
    private static void check(String config, String actions, String... fragments) throws Exception {
        if (config != null) Files.writeString(Files.createDirectories(Path.of("config")).resolve("selsarel.json"), config);
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        System.setErr(System.out);
        try {
            Consumer<String> client = StandInLauncher.start();
            for (String action : actions.split(";")) client.accept(action);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        for (String fragment : fragments) {
            assertEquals(!fragment.startsWith("!"), printed.toString().contains(fragment.replaceFirst("^!", "")), fragment + " in\n" + printed);
        }
    }

    @Test
    void startLoadsTheModWithItsKeysAndMixinsThatDrawGhostsInEmptiedStorageSlots() throws Exception {
        check("", EMPTIED + "set 1 stone 1;click 1;click 2;set 36 stone 1;set 36 stone 0;render", "loaded mod selsarel",
                "open_config = key.keyboard.g", "pin_slot = key.keyboard.p", GHOST, "stone at 26,142 alpha 0.50", "!at 77,62", "!at 62,142");
    }

    @Test
    void doubleClickRecallsAMatchingStack() throws Exception {
        // After the first double-click recalls slot 5's 20 stone into slot 0, the 400 ms wait must
        // keep the last two clicks from counting as a double-click, so slot 7's 4 stone stay put.
        check("", EMPTIED + "set 5 stone 20;click 0;click 0;set 0 stone 0;set 7 stone 4;click 0;wait 400;click 0", "| 0=20 stone\n", "!| 0=4");
    }

    @Test
    void pinKeyAndPinButtonTogglePins() throws Exception {
        check("", EMPTIED + "hover 0;key p;render;key p;render;bind key.selsarel.pin_slot mouse.middle;set 1 dirt 1;click 1 2;render;set 1 stone 1;"
                + "set 1 stone 0;render;set 1 stone 1;click 1 2;set 1 stone 0;render", GHOST + STAR, GHOST + INVENTORY, "alpha 1.00 z 0\ntext \"★\" at 37,141",
                "dirt" + SLOT_1_GHOST, "stone" + SLOT_1_GHOST);
    }

    @Test
    void shiftClickFillsStacksThenPinnedThenGhostThenFreeSlots() throws Exception {
        // Trace: slot 0's 64 stone top slot 9 up to 64 and put 62 on pinned slot 12. Slot 1 fills
        // 12 and puts 62 on the ghost at 11. Slot 2 fills 11, skips slot 10 (pinned to dirt) and
        // puts 62 in 13. Cobblestone from storage slot 20 goes to hotbar slot 0.
        check("", "inventory;set 9 stone 62;set 12 stone 1;hover 12;key p;set 12 stone 0;set 11 stone 1;set 11 stone 0;set 10 dirt 1;hover 10;key p;"
                + "set 10 dirt 0;set 0 stone 64;set 1 stone 64;set 2 stone 64;shift-click 0;shift-click 1;shift-click 2;set 20 cobblestone 64;shift-click 20",
                "| 1=64 stone 2=64 stone 9=64 stone 12=62 stone\n", "| 0=64 cobblestone 9=64 stone 11=64 stone 12=64 stone 13=62 stone\n");
    }

    @Test
    void closingDropsGhostsButKeepsPins() throws Exception {
        check("", "inventory;set 1 stone 1;set 1 stone 0;set 0 stone 1;hover 0;key p;set 0 stone 0;key escape;inventory;render", "screen none\n", GHOST + STAR, "!at 26");
    }

    @Test
    void configScreenOpensFromTheKeyAndTheModList() throws Exception {
        check("", "inventory;key g;mouse 120 220;key escape;key g;mouse 120 220;inventory;mods;key escape", INVENTORY + CONFIG_SCREEN + INVENTORY
                + "screen none\n" + CONFIG_SCREEN + "screen none\n" + INVENTORY + CONFIG_SCREEN + INVENTORY);
    }

    @Test
    void changedSettingsAreSavedAndReadAtStart() throws Exception {
        // The click at 120,90 hits the recall switch at y 88. The click at 270.6,70 sets the
        // slider to (270.6 - 113 - 4) / 192 = 0.8, shown as 80%. The click at 120,220 hits Done at
        // y 212, which saves.
        check("", "key g;mouse 120 90;mouse 270.6 70;render;mouse 120 220", "\"Ghost Opacity: 80%\"", "\"Double-Click Recall: OFF\"");
        // The null config reuses the file saved by the first check, so the new opacity and the
        // disabled recall must survive a restart.
        check(null, EMPTIED + "set 5 stone 3;click 0;click 0;render", "alpha 0.80" + MASK + "2B8B8B8B", "!| 0=3");
    }

    @Test
    void eachSwitchTurnsOffItsJobAlone() throws Exception {
        String actions = EMPTIED + "set 9 dirt 1;hover 9;key p;set 9 dirt 0;set 5 stone 3;click 0;click 0;set 1 cobblestone 5;shift-click 1;render;key g";
        check("{enabled: false}", actions, "| 5=3 stone 9=5 cobblestone\n", "!alpha 0.50", "!★", CONFIG_SCREEN);
        // With smart quick-move on, the cobblestone skips slot 9 (pinned to dirt) and lands in 10;
        // without recall, the stone stays in 5.
        check("{enableDoubleClickRecall: false}", actions, "| 5=3 stone 10=5 cobblestone\n");
        check("{enablePinning: false}", actions, "| 0=3 stone 9=5 cobblestone\n", "!★");
        check("{enableSmartQuickMove: false}", actions, "| 0=3 stone 9=5 cobblestone\n", "★");
    }

    @Test
    void unreadableConfigKeepsTheDefaultsWithAWarning() throws Exception {
        // A lone brace fails to parse, so the default 0.50 opacity still draws and a warning is
        // logged.
        check("{", EMPTIED + "render", GHOST, "WARN selsarel - Could not read");
    }
}
