// Stand-in for Minecraft's texture manager: keeps each registered texture and loads it.
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new ConcurrentHashMap<>();

    public void register(ResourceLocation location, AbstractTexture texture) {
        texture.load();
        textures.put(location, texture);
    }

    public AbstractTexture getTexture(ResourceLocation location) { return textures.get(location); }
}
