// Stand-in for Minecraft's downloaded texture: its file, else the url saved there, else the fallback.
package net.minecraft.client.renderer.texture;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.resources.ResourceLocation;

public class HttpTexture extends AbstractTexture {
    private final File file;
    private final String url;

    /**
     * Ignores fallback, legacySkin and onDownloaded, which the game's texture uses, and load
     * downloads synchronously, not in the background.
     */
    public HttpTexture(File file, String url, ResourceLocation fallback, boolean legacySkin, Runnable onDownloaded) {
        this.file = file;
        this.url = url;
    }

    @Override
    public void load() {
        try {
            if (!file.exists() && url != null) {
                try (InputStream in = new URL(url).openStream()) {
                    Files.copy(in, file.toPath());
                }
            }
            if (file.exists()) {
                try (InputStream in = new java.io.FileInputStream(file)) {
                    NativeImage.read(in);
                }
            }
        } catch (IOException e) {
            System.err.println("Couldn't load " + url + ", keeping the fallback: " + e);
        }
    }
}
