/*
 * Resolves a texture location for a player's cape, backed by a PNG under the game directory and an
 * HTTP download registered with the texture manager. getCustomCape reuses a per-username entry
 * from a static map. refreshCape drops both the disk file and the map entry before downloading
 * again. The clear methods only forget map entries and leave registered textures and files in
 * place.
 */
package obrivia;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.HttpTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

public class CapeManager {

    /**
     * Keyed by the exact username string, while the texture path uses its lowercase form, so
     * "Steve" and "steve" are separate keys that resolve to the same location.
     */
    private static final Map<String, ResourceLocation> CAPE_CACHE = new HashMap<>();

    public static ResourceLocation getCustomCape(String username) {
        Minecraft mc = Minecraft.getInstance();
        TextureManager textureManager = mc.getTextureManager();

        File cacheDir = new File(mc.gameDirectory, "obrivia/capes");
        if (!cacheDir.exists()) cacheDir.mkdirs();

        File cacheFile = new File(cacheDir, username + ".png");
        // Lowercased with the root locale because resource paths accept only lowercase characters;
        // the file name above keeps the original case.
        String safePath = username.toLowerCase(Locale.ROOT);
        ResourceLocation rl = ResourceLocation.fromNamespaceAndPath("dreamcraft", "obrivia/capes/" + safePath);

        // A hit returns the earlier location without registering a new texture, though the
        // directory check and location above still run on every call.
        if (CAPE_CACHE.containsKey(username)) {
            return CAPE_CACHE.get(username);
        }

        // When the PNG is already on disk the URL stays null, so the texture is built from that
        // file and nothing is fetched.
        String url = null;
        if (!cacheFile.exists()) {
            url = "https://cape.capes-host.example/api/applied/" + username + ".png";
        }

        // Until the image is available, the default cape texture given as fallback stands in.
        HttpTexture httpTexture = new HttpTexture(
                cacheFile,
                url,
                ResourceLocation.withDefaultNamespace("textures/entity/cape.png"), // fallback
                false,
                null
        );

        textureManager.register(rl, httpTexture);
        CAPE_CACHE.put(username, rl);

        return rl;
    }
    /**
     * Force-refreshes a username's cape.
     */
    public static ResourceLocation refreshCape(String username) {
        Minecraft mc = Minecraft.getInstance();
        TextureManager textureManager = mc.getTextureManager();

        File cacheDir = new File(mc.gameDirectory, "obrivia/capes");
        if (!cacheDir.exists()) cacheDir.mkdirs();

        File cacheFile = new File(cacheDir, username + ".png");
        String safePath = username.toLowerCase(Locale.ROOT);
        ResourceLocation rl = ResourceLocation.fromNamespaceAndPath("dreamcraft", "obrivia/capes/" + safePath);

        // Both the map entry and the disk file are removed first, so the new texture cannot be
        // served from the old file.
        CAPE_CACHE.remove(username);
        if (cacheFile.exists()) cacheFile.delete();

        // The current-millis query parameter makes each refresh URL distinct, e.g. ending in
        // ?t=12345, so a cache keyed on the URL is not reused.
        String url = "https://cape.capes-host.example/api/applied/" + username + ".png?t=" + System.currentTimeMillis();

        HttpTexture httpTexture = new HttpTexture(
                cacheFile,
                url,
                ResourceLocation.withDefaultNamespace("textures/entity/cape.png"), // fallback
                false,
                null
        );

        // Uses the same location as getCustomCape, so callers that already hold it need no new
        // value.
        textureManager.register(rl, httpTexture);
        CAPE_CACHE.put(username, rl);

        return rl;
    }

    /**
     * Alias for getCustomCape, with the same caching and download behaviour.
     */
    public static ResourceLocation getCapeLocation(String username) {
        return getCustomCape(username);
    }

    /**
     * Only forgets the mapping; the registered texture and the PNG on disk remain, so the next
     * getCustomCape call registers a fresh texture read from that file.
     */
    public static void clearCape(String username) {
        CAPE_CACHE.remove(username);
    }
    
    public static void clearAllCapes() {
        CAPE_CACHE.clear();
    }
}
