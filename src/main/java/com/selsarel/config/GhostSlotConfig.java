/*
 * Keeps the mod's settings in one shared instance that Gson reads from and writes to a
 * pretty-printed JSON file. load swaps the instance only when the file exists and parses, so a
 * read or parse failure keeps the current values and logs a warning; save writes the instance
 * back, creating the folder first.
 */
package com.selsarel.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.selsarel.SelsaRelCommon;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The settings, in config/selsarel.json under the game's directory.
 */
public class GhostSlotConfig {
    private static final Path FILE = Path.of("config", SelsaRelCommon.MOD_ID + ".json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static GhostSlotConfig instance = new GhostSlotConfig();

    public boolean enabled = true;
    public float ghostOpacity = 0.5F;
    public boolean enableDoubleClickRecall = true;
    public boolean enablePinning = true;
    public boolean enableSmartQuickMove = true;

    public static GhostSlotConfig get() {
        return instance;
    }

    public static void load() {
        if (!Files.exists(FILE)) return;
        try (Reader reader = Files.newBufferedReader(FILE)) {
            GhostSlotConfig loaded = GSON.fromJson(reader, GhostSlotConfig.class);
            // An empty file parses to null and keeps the current instance. Keys missing from the
            // JSON keep their initializer values, because Gson builds the object through its
            // no-argument constructor.
            if (loaded != null) instance = loaded;
        } catch (IOException | JsonParseException e) {
            SelsaRelCommon.LOGGER.warn("Could not read {}, keeping the defaults", FILE, e);
        }
    }

    public static void save() {
        try {
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, GSON.toJson(instance));
        } catch (IOException e) {
            SelsaRelCommon.LOGGER.warn("Could not write {}", FILE, e);
        }
    }
}
