/*
 * Keeps the client's dark-mode choice in a properties file in the game's config folder. load
 * starts from dark mode off and overwrites it from the file when the file exists and parses.
 * setDarkMode changes only memory until save writes the value back, creating the folder first if
 * needed. Read and write failures are logged as warnings rather than thrown.
 */
package com.norteza.tetumarket.client;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Client-side preferences, kept as a properties file in the game's config folder. A missing or
 * unreadable file gives the defaults.
 */
public class ClientPreferences {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String FILE_NAME = "tetumarket-client.properties";
    private static final String DARK_MODE = "darkMode";

    private boolean darkMode;

    public static ClientPreferences load() {
        ClientPreferences prefs = new ClientPreferences();
        Path file = file();
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                Properties properties = new Properties();
                properties.load(reader);
                // A missing key, or any text other than "true" in any letter case, gives false;
                // for example "yes" reads as off.
                prefs.darkMode = Boolean.parseBoolean(properties.getProperty(DARK_MODE, "false"));
            } catch (IOException | IllegalArgumentException e) {
                LOGGER.warn("[Tetu Market] Could not read {}: {}", file, e.getMessage());
            }
        }
        return prefs;
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    public void save() {
        Path file = file();
        Properties properties = new Properties();
        properties.setProperty(DARK_MODE, String.valueOf(darkMode));
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                properties.store(writer, "Tetu Market client preferences");
            }
        } catch (IOException e) {
            LOGGER.warn("[Tetu Market] Could not write {}: {}", file, e.getMessage());
        }
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
    }
}
