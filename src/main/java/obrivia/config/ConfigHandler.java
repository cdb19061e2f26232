/*
 * Keeps one boolean, redownload, in a properties file under the game directory. A missing or
 * unreadable file, or any value other than true, reads as false. A write replaces the whole file
 * with just this key.
 */
package obrivia.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.neoforged.fml.loading.FMLPaths;

/** Settings in <game dir>/obrivia/config.properties, read from the file on every call. */
public class ConfigHandler {

    private static Path getConfigFile() {
        return FMLPaths.GAMEDIR.get().resolve("obrivia/config.properties");
    }

    public static boolean shouldRedownload() {
        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(getConfigFile())) {
            properties.load(in);
        } catch (IOException e) {
            return false;
        }
        // parseBoolean ignores case for "true" and gives false for null, so a file without the key
        // counts as off.
        return Boolean.parseBoolean(properties.getProperty("redownload"));
    }

    public static void setRedownload(boolean redownload) {
        Properties properties = new Properties();
        properties.setProperty("redownload", Boolean.toString(redownload));
        try {
            // The obrivia folder is created first, so the first save also works in a fresh game
            // directory.
            Files.createDirectories(getConfigFile().getParent());
            try (OutputStream out = Files.newOutputStream(getConfigFile())) {
                properties.store(out, "Dreamcraft settings");
            }
        } catch (IOException e) {
            // A failed save is only logged, so later reads still see the old file, or false if
            // there is none.
            System.err.println("[Dreamcraft] Failed to save config to " + getConfigFile());
        }
    }
}
