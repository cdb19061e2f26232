// Stand-in game start: weaves the game with the mixin configs that neoforge.mods.toml names, opens
// the pause menu, prints each screen and presses the button whose label is typed.
package net.minecraft.client.main;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.loading.FMLPaths;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import standin.HostMixinService;

public class Main {
    private static ClassLoader gameLoader;

    /**
     * Reads only --username and --gameDir, as pairs, then presses buttons by typed label. The
     * game's Main parses many launcher options and starts the real client instead.
     */
    public static void main(String[] args) throws Exception {
        String username = null;
        Path gameDir = Path.of(".");
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--username")) username = args[i + 1];
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
        }
        Minecraft mc = start(username, gameDir);
        mc.setScreen(pauseScreen());
        print(mc.screen);
        new Thread(() -> {
            Scanner input = new Scanner(System.in);
            while (input.hasNextLine()) {
                String typed = input.nextLine();
                mc.execute(() -> {
                    press(mc.screen, typed);
                    print(mc.screen);
                });
            }
            mc.execute(() -> System.exit(0));
        }).start();
        while (true) mc.tasks.take().run();
    }

    public static Minecraft start(String username, Path gameDir) {
        FMLPaths.loadAbsolutePaths(gameDir);
        Minecraft mc = Minecraft.getInstance();
        mc.gameDirectory = gameDir.toFile();
        mc.user = username == null ? null : new User(username);
        return mc;
    }

    /**
     * Weaves the game with Mixin only on the first call. The game's Main applies no mixins itself;
     * the mod loader that launches it does that.
     */
    public static synchronized Screen pauseScreen() throws Exception {
        if (gameLoader == null) gameLoader = boot();
        return (Screen) gameLoader.loadClass("net.minecraft.client.gui.screens.PauseScreen").getConstructor().newInstance();
    }

    /**
     * Presses the first active button whose label matches exactly, and does nothing if none does.
     * The game's Main has no such method; clicks come from the mouse.
     */
    public static void press(Screen screen, String label) {
        screen.children().stream().map(Button.class::cast)
                .filter(b -> b.active && b.getMessage().getString().equals(label)).findFirst().ifPresent(Button::onPress);
    }

    private static void print(Screen screen) {
        System.out.println("== " + screen.getTitle().getString());
        screen.children().stream().map(Button.class::cast).forEach(b -> System.out.printf("[%s] x=%d y=%d w=%d h=%d %s%n",
                b.getMessage().getString(), b.getX(), b.getY(), b.getWidth(), b.getHeight(), b.active ? "active" : "inactive"));
    }

    private static ClassLoader boot() throws Exception {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        try (InputStream in = Main.class.getResourceAsStream("/META-INF/neoforge.mods.toml")) {
            Matcher m = Pattern.compile("(?m)^config\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes()));
            while (m.find()) Mixins.addConfiguration(m.group(1));
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = HostMixinService.transformerFactory.createTransformer();

        // Defines a game class itself only when Mixin changed it, so there is one Minecraft and one mod.
        return new ClassLoader(Main.class.getClassLoader()) {
            @Override
            protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                Class<?> c = findLoadedClass(name);
                InputStream in = name.startsWith("net.minecraft.") && c == null
                        ? getParent().getResourceAsStream(name.replace('.', '/') + ".class") : null;
                if (in != null) {
                    try (in) {
                        byte[] bytes = in.readAllBytes(), woven = transformer.transformClassBytes(name, name, bytes);
                        if (woven != bytes) c = defineClass(name, woven, 0, woven.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
                return c != null ? c : super.loadClass(name, resolve);
            }
        };
    }
}
