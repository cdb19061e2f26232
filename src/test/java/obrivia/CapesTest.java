/*
 * Runs the mod end to end against a local HTTPS host that serves a temp folder of applied capes
 * and skins. Before each test the user is signed in as Alice, with a second temp folder as the
 * game directory. Buttons are pressed on freshly opened screens. Work the mod passes to
 * Minecraft.execute waits in the client's task queue until runTasksUntil runs it, so async results
 * show only after that loop. The folders, the server and the single Minecraft instance are shared
 * by all tests, so files written by one test remain for the rest.
 */
package obrivia;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.*;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpsServer;
import net.minecraft.client.*;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.*;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.texture.*;
import net.minecraft.resources.ResourceLocation;
import obrivia.config.ConfigHandler;
import obrivia.gui.CapesConfigScreen;
import obrivia.skin.CustomSkinManager;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import standin.CapeHostServer;

class CapesTest {
    static final Minecraft mc = Minecraft.getInstance();
    @TempDir static Path host, game;
    static HttpsServer server;

    @BeforeAll
    static void start() throws Exception {
        png(host.resolve("applied/Alice.png"), 64);
        server = CapeHostServer.start(host);
    }

    @BeforeEach
    void signIn() {
        Main.start("Alice", game);
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    static Path png(Path file, int width) throws Exception {
        Files.createDirectories(file.getParent());
        ImageIO.write(new BufferedImage(width, 32, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
        return file;
    }

    static List<Button> buttons(Screen screen, String label) {
        return screen.children().stream().map(Button.class::cast)
                .filter(b -> label == null || b.getMessage().getString().equals(label)).toList();
    }

    static Button press(String label) {
        mc.setScreen(new CapesConfigScreen(null));
        Button button = buttons(mc.screen, label).get(0);
        button.onPress();
        return button;
    }

    static void runTasksUntil(BooleanSupplier done) throws Exception {
        // Runs queued client tasks until done holds and fails after 10 s. Polling for 20 ms at a
        // time keeps the deadline checked even while the queue is empty.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); ) {
            assertTrue(System.currentTimeMillis() < end);
            Runnable task = mc.tasks.poll(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (task != null) task.run();
        }
    }

    @Test
    void pauseMenuOpensCapesScreenAndBack() throws Exception {
        // This pause screen is built by the test's own class loader without Mixin, so it gives the
        // unmodified layout to compare against.
        Screen plain = new PauseScreen();
        plain.init(mc, 427, 240);
        mc.setScreen(Main.pauseScreen());
        Screen menu = mc.screen;
        Button top = buttons(menu, "Back to Game").get(0);
        Button capes = buttons(menu, "Dreamcraft Capes").get(0);
        assertEquals(List.of(top.getX(), top.getY() + 24, 204, 20),
                List.of(capes.getX(), capes.getY(), capes.getWidth(), capes.getHeight()));
        for (Button before : buttons(plain, null)) {
            // Buttons below Back to Game must move down exactly one 24-pixel row, and the others
            // must stay put. At height 240, Back to Game sits at 240/4+8 = 68, so Advancements
            // moves from 92 to 116.
            int shift = before.getY() > top.getY() ? 24 : 0;
            assertEquals(before.getY() + shift, buttons(menu, before.getMessage().getString()).get(0).getY());
        }

        Main.press(menu, "Dreamcraft Capes");
        assertEquals(List.of(80, 110, 140, 170), buttons(mc.screen, null).stream().map(Button::getY).toList());
        Main.press(mc.screen, "Back");
        assertSame(menu, mc.screen);
        assertEquals(1, buttons(menu, "Dreamcraft Capes").size());
    }

    @Test
    void redownloadToggleIsKept() {
        // The label follows the stored setting. Pressing OFF must save true, and the next fresh
        // screen must then show ON.
        press("Redownload: OFF");
        assertTrue(ConfigHandler.shouldRedownload());
        Button toggle = press("Redownload: ON");
        assertEquals("Redownload: OFF", toggle.getMessage().getString());
        assertFalse(ConfigHandler.shouldRedownload());
    }

    @Test
    void checkAccountStatus() throws Exception {
        Button check = press("Check Account Status");
        // The result arrives through the task queue. A leading § colour code shows the check has
        // finished: §a green for found, §c red otherwise.
        runTasksUntil(() -> check.getMessage().getString().startsWith("§"));
        assertEquals("§aUser Account & Cape Found!", check.getMessage().getString());
        assertFalse(check.active);

        mc.user = new User("Bob");
        Button missing = press("Check Account Status");
        runTasksUntil(() -> missing.getMessage().getString().startsWith("§"));
        assertEquals("§cUser Account Not Found & or No Cape Found", missing.getMessage().getString());
    }

    @Test
    void updateCape() throws Exception {
        // The local copy is 16 pixels wide and the host's is 64, so equal bytes afterwards prove
        // the update fetched the host's file.
        Path local = png(game.resolve("obrivia/capes/Alice.png"), 16);
        Button update = press("Update Cape");
        runTasksUntil(() -> update.getMessage().getString().startsWith("§"));
        assertEquals("§aCape Updated!", update.getMessage().getString());
        assertArrayEquals(Files.readAllBytes(host.resolve("applied/Alice.png")), Files.readAllBytes(local));

        mc.user = null;
        Button noUser = press("Update Cape");
        assertEquals("§cNo User", noUser.getMessage().getString());
        assertTrue(noUser.active);
    }

    @Test
    void capeIsDownloadedAndRegisteredOnce() throws Exception {
        png(host.resolve("applied/Carol.png"), 48);
        ResourceLocation location = CapeManager.getCapeLocation("Carol");
        assertEquals("dreamcraft:obrivia/capes/carol", location.toString());
        assertTrue(Files.exists(game.resolve("obrivia/capes/Carol.png")));
        AbstractTexture texture = mc.getTextureManager().getTexture(location);
        assertInstanceOf(HttpTexture.class, texture);
        // A second lookup must reuse the registered texture. Only after clearCape must the next
        // lookup register a new one.
        CapeManager.getCapeLocation("Carol");
        assertSame(texture, mc.getTextureManager().getTexture(location));
        CapeManager.clearCape("Carol");
        CapeManager.getCapeLocation("Carol");
        assertNotSame(texture, mc.getTextureManager().getTexture(location));
    }

    @Test
    void skinDownloadAndLocalSkin() throws Exception {
        // The host serves skins/<uuid>.png, so the UUID arrives without dashes. The file is
        // expected to be saved under the trimmed, lower-cased name.
        Path served = png(host.resolve("skins/0123456789abcdef0123456789abcdef.png"), 64);
        Path saved = game.resolve("obrivia/skins/steve.png");
        CustomSkinManager.downloadSkin(" Steve ", "01234567-89ab-cdef-0123-456789abcdef");
        runTasksUntil(() -> saved.toFile().length() == served.toFile().length());
        ResourceLocation skin = CustomSkinManager.getLocalSkin("Steve");
        assertEquals("obrivia:skins/steve", skin.toString());
        assertInstanceOf(DynamicTexture.class, mc.getTextureManager().getTexture(skin));

        // A failed download is not tried again within 30 s.
        CustomSkinManager.downloadSkin("Ghost", "ffff");
        // The sleep lets the first 404 finish before the file appears, so only the retry could
        // fetch it.
        Thread.sleep(2000);
        png(host.resolve("skins/ffff.png"), 64);
        CustomSkinManager.downloadSkin("Ghost", "ffff");
        Thread.sleep(1000);
        assertFalse(Files.exists(game.resolve("obrivia/skins/ghost.png")));

        // A file that is no image gives null until it is one.
        Files.writeString(game.resolve("obrivia/skins/broken.png"), "no image");
        assertNull(CustomSkinManager.getLocalSkin("Broken"));
        png(game.resolve("obrivia/skins/broken.png"), 64);
        assertNotNull(CustomSkinManager.getLocalSkin("Broken"));

        // A download cut short leaves no file.
        server.createContext("/api/skins", x -> { x.sendResponseHeaders(200, 0); x.getResponseBody().flush(); throw new java.io.IOException(); });
        // The longer /api/skins context now takes skin requests from the root handler. It sends a
        // chunked 200 and then fails mid-body, so a partial file must not be kept.
        CustomSkinManager.downloadSkin("Cut", "cut");
        Thread.sleep(1000);
        assertFalse(Files.exists(game.resolve("obrivia/skins/cut.png")));
    }
}
