// Stand-in for Minecraft's texture base class; nothing goes to a GPU.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
    public void load() {}
}
