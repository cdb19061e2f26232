// Stand-in for the Minecraft 1.21.1 client: only what the mod and the stand-in host use.
package net.minecraft.client;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.TextureManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private final TextureManager textureManager = new TextureManager();
    public final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    public File gameDirectory = new File(".");
    public User user;
    public Screen screen;

    public static Minecraft getInstance() { return INSTANCE; }
    public TextureManager getTextureManager() { return textureManager; }
    public User getUser() { return user; }
    public void execute(Runnable task) { tasks.add(task); }
    public void executeBlocking(Runnable task) { CompletableFuture.runAsync(task, this::execute).join(); }

    /**
     * Screens get a fixed 427 by 240 size here, where the game uses the window's scaled size.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, 427, 240);
    }
}
