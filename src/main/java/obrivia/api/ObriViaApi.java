/*
 * Checks whether the cape host has a PNG named after the signed-in player. The request runs on a
 * daemon thread, and the boolean comes back through Minecraft.execute. With no user, false goes
 * through the same queue and no request is made.
 */
package obrivia.api;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;

public class ObriViaApi {

    private static final String APPLIED_CAPE_BASE = "https://cape.capes-host.example/api/applied/";

    /** True only on HTTP 200 for the current user's cape; the callback runs on the client thread. */
    public static void checkUserExists(Consumer<Boolean> callback) {
        Minecraft mc = Minecraft.getInstance();
        User user = mc.getUser();
        if (user == null) {
            mc.execute(() -> callback.accept(false));
            return;
        }

        Thread thread = new Thread(() -> {
            boolean exists;
            try {
                HttpURLConnection connection =
                        (HttpURLConnection) new URL(APPLIED_CAPE_BASE + user.getName() + ".png").openConnection();
                // Any status other than 200, including a redirect, counts as no cape, and a
                // connection or read failure also gives false.
                exists = connection.getResponseCode() == 200;
                connection.disconnect();
            } catch (IOException e) {
                exists = false;
            }
            // The lambda below cannot capture exists, which is assigned in two branches, so the
            // value is copied to an effectively final local.
            boolean result = exists;
            mc.execute(() -> callback.accept(result));
        }, "Dreamcraft-Account-Check");

        // As a daemon thread, a hanging request does not keep the JVM from exiting.
        thread.setDaemon(true);
        thread.start();
    }
}
