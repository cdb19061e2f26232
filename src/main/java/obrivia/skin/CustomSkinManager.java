/*
 * Loads player skins from PNG files under the game directory into registered textures, and fetches
 * missing files in the background. downloadSkin writes a file named after the normalized player
 * name, and getLocalSkin later reads that file, registers it with the texture manager and caches
 * the resulting location. Three concurrent collections shared across threads coordinate this: a
 * texture cache, a set of names with a download under way, and failure times that hold off
 * retries.
 */
package obrivia.skin;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

public class CustomSkinManager {

    /**
     * Maps normalized names to registered texture locations; a name gets an entry only after its
     * file was read successfully.
     */
    private static final Map<String, ResourceLocation> SKIN_CACHE = new ConcurrentHashMap<>();
    private static final Set<String> DOWNLOADS_IN_PROGRESS = ConcurrentHashMap.newKeySet();
    /**
     * Time in milliseconds of the last failed download for each name, checked against
     * RETRY_COOLDOWN_MS.
     */
    private static final Map<String, Long> FAILED_DOWNLOADS = new ConcurrentHashMap<>();
    private static final String SKIN_API_BASE =
            "https://cape.skinhost.example/api/skins/get-skins.php?uuid=";
    private static final long RETRY_COOLDOWN_MS = 30_000L;

    private static Path getSkinDir() {
        return FMLPaths.GAMEDIR.get().resolve("obrivia/skins");
    }

    private static Path getSkinFile(String playerName) {
        return getSkinDir().resolve(normalizeName(playerName) + ".png");
    }

    /**
     * Trimming and lower-casing make " Steve" and "steve" share one file and one cache key; null
     * maps to "unknown".
     */
    private static String normalizeName(String playerName) {
        return playerName == null ? "unknown" : playerName.trim().toLowerCase(Locale.ROOT);
    }

    /** Returns cached skin, or loads it from file if it exists; null if there is no file or it can't be read. */
    public static ResourceLocation getLocalSkin(String playerName) {
        String normalizedName = normalizeName(playerName);
        Path file = getSkinFile(normalizedName);
        // Returning before computeIfAbsent keeps a missing file from being cached, so the skin is
        // picked up once a download lands.
        if (!Files.exists(file)) {
            return null;
        }

        // If the loader returns null after an IOException, ConcurrentHashMap stores nothing, so
        // the next call tries reading again.
        return SKIN_CACHE.computeIfAbsent(normalizedName, name -> {
            Minecraft mc = Minecraft.getInstance();
            try {
                Files.createDirectories(getSkinDir());

                try (InputStream in = Files.newInputStream(file)) {
                    NativeImage image = NativeImage.read(in);

                    // Register the image as a dynamic texture
                    DynamicTexture tex = new DynamicTexture(image);
                    // Texture ids take the form obrivia:skins/<normalized name>.
                    ResourceLocation loc = ResourceLocation.fromNamespaceAndPath("obrivia", "skins/" + name);
                    mc.getTextureManager().register(loc, tex);

                    return loc;
                }
            } catch (IOException e) {
                System.err.println("[Dreamcraft] Failed to load local skin for " + playerName);
                return null;
            }
        });
    }

    /** Downloads player skin asynchronously from API */
    public static void downloadSkin(String playerName, String uuid) {
        String normalizedName = normalizeName(playerName);
        if (uuid == null || uuid.isBlank()) {
            return;
        }

        Path file = getSkinFile(normalizedName);
        if (Files.exists(file)) {
            return;
        }

        // Adding to the set tests and claims the name in one atomic step, so only one caller per
        // name starts a thread.
        if (!DOWNLOADS_IN_PROGRESS.add(normalizedName)) {
            return;
        }

        long now = System.currentTimeMillis();
        Long lastFailure = FAILED_DOWNLOADS.get(normalizedName);
        // With a failure at 0 ms, a call at 10000 ms is skipped and one at 30000 ms proceeds; the
        // claim is released first or the name would stay blocked.
        if (lastFailure != null && now - lastFailure < RETRY_COOLDOWN_MS) {
            DOWNLOADS_IN_PROGRESS.remove(normalizedName);
            return;
        }

        Thread thread = new Thread(() -> {
            try {
                Files.createDirectories(getSkinDir());

                // Dashes are stripped so dashed and undashed UUIDs give the same query.
                String cleanUuid = uuid.replace("-", "");
                String apiUrl = SKIN_API_BASE + cleanUuid;
                System.out.println("[Dreamcraft] Downloading skin for " + playerName + " (" + cleanUuid + ") from " + apiUrl);

                // Writing to a .part file and then moving it keeps the exists checks from seeing a
                // half-written PNG.
                Path part = Path.of(file + ".part");
                try (InputStream in = new URL(apiUrl).openStream()) {
                    Files.copy(in, part, StandardCopyOption.REPLACE_EXISTING);
                }
                Files.move(part, file, StandardCopyOption.REPLACE_EXISTING);

                // Drops any cached texture location so getLocalSkin registers the new file.
                SKIN_CACHE.remove(normalizedName); // Invalidate cache
                FAILED_DOWNLOADS.remove(normalizedName);
                System.out.println("[Dreamcraft] Saved skin for " + playerName + " to " + file.toAbsolutePath());
            } catch (IOException e) {
                FAILED_DOWNLOADS.put(normalizedName, System.currentTimeMillis());
                System.err.println("[Dreamcraft] Failed to download skin for " + playerName + " (" + uuid + ")");
            } finally {
                // Runs on success and failure alike, so a later call can download again.
                DOWNLOADS_IN_PROGRESS.remove(normalizedName);
            }
        }, "Dreamcraft-Skin-Downloader");

        // As a daemon, a pending download does not keep the JVM from exiting.
        thread.setDaemon(true);
        thread.start();
    }
}
