/*
 * Builds a settings screen with four stacked 200-pixel buttons: a redownload toggle stored in
 * ConfigHandler, an account check through ObriViaApi, a cape refresh through CapeManager, and a
 * return to the screen that opened it. The check and update buttons disable themselves and show a
 * progress label while they work. Afterwards they use short-lived threads that wait three seconds
 * and then hand the label reset and re-enable back to the client thread through Minecraft.execute.
 */
package obrivia.gui;

import obrivia.CapeManager;
import obrivia.api.ObriViaApi;
import obrivia.config.ConfigHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CapesConfigScreen extends Screen {
    /**
     * Screen reopened when Back is pressed.
     */
    private final Screen parent;
    private Button checkButton;
    private Button updateButton;

    public CapesConfigScreen(Screen parent) {
        super(Component.literal("Dreamcraft Network Capes"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Buttons start one third down the screen and step 30 pixels apart, e.g. height 240 puts
        // them at y 80, 110, 140 and 170.
        int buttonY = this.height / 3;

        boolean currentSetting = ConfigHandler.shouldRedownload();

        String toggleLabel = "Redownload: " + (currentSetting ? "ON" : "OFF");
        Button toggleButton = Button.builder(Component.literal(toggleLabel), button -> {
            // Reads the stored value again instead of using currentSetting, so repeated clicks
            // keep alternating.
            boolean newSetting = !ConfigHandler.shouldRedownload();
            ConfigHandler.setRedownload(newSetting);
            button.setMessage(Component.literal("Redownload: " + (newSetting ? "ON" : "OFF")));
        }).bounds(this.width / 2 - 100, buttonY, 200, 20).build();
        this.addRenderableWidget(toggleButton);

        checkButton = Button.builder(Component.literal("Check Account Status"), button -> {
            // Stays disabled until the delayed reset below, so a second click cannot start another
            // check.
            checkButton.active = false;
            checkButton.setMessage(Component.literal("Checking..."));
            
            ObriViaApi.checkUserExists(exists -> {
                if (exists) {
                    checkButton.setMessage(Component.literal("§aUser Account & Cape Found!"));
                } else {
                    checkButton.setMessage(Component.literal("§cUser Account Not Found & or No Cape Found"));
                }
                
                // A separate thread does the sleeping so the game thread is not blocked, then
                // queues the reset on the client thread; an interrupt skips the reset and leaves
                // the button disabled.
                new Thread(() -> {
                    try {
                        Thread.sleep(3000);
                        Minecraft.getInstance().execute(() -> {
                             checkButton.setMessage(Component.literal("Check Account Status"));
                             checkButton.active = true;
                        });
                    } catch (InterruptedException e) {}
                }).start();
            });
        }).bounds(this.width / 2 - 100, buttonY + 30, 200, 20).build();
        this.addRenderableWidget(checkButton);

        // --- UPDATE BUTTON (Refresh Logic) ---
        updateButton = Button.builder(Component.literal("Update Cape"), button -> {
            Minecraft mc = Minecraft.getInstance();
            // Without a session user there is no name to refresh; the button stays enabled so it
            // can be retried.
            if (mc.getUser() == null) {
                updateButton.setMessage(Component.literal("§cNo User"));
                return;
            }

            String username = mc.getUser().getName();
            updateButton.active = false;
            updateButton.setMessage(Component.literal("Updating..."));

            // Run on the client thread while a separate thread waits, to allow message updates
            new Thread(() -> {
                try {
                    // executeBlocking makes this worker wait while refreshCape runs on the client
                    // thread, where texture registration happens; an exception raised here goes to
                    // the catch branch.
                    mc.executeBlocking(() -> CapeManager.refreshCape(username));
                    
                    mc.execute(() -> {
                        // The success label stays for three seconds before the same delayed reset
                        // used by the check button.
                        updateButton.setMessage(Component.literal("§aCape Updated!"));
                        new Thread(() -> {
                            try {
                                Thread.sleep(3000);
                                mc.execute(() -> {
                                    updateButton.setMessage(Component.literal("Update Cape"));
                                    updateButton.active = true;
                                });
                            } catch (InterruptedException e) {}
                        }).start();
                    });
                } catch (Exception e) {
                    // The failure path mirrors the success path and differs only in its label.
                    mc.execute(() -> {
                        updateButton.setMessage(Component.literal("§cUpdate Failed"));
                        new Thread(() -> {
                            try {
                                Thread.sleep(3000);
                                mc.execute(() -> {
                                    updateButton.setMessage(Component.literal("Update Cape"));
                                    updateButton.active = true;
                                });
                            } catch (InterruptedException e1) {}
                        }).start();
                    });
                }
            }).start();
        }).bounds(this.width / 2 - 100, buttonY + 60, 200, 20).build();
        this.addRenderableWidget(updateButton);

        // --- BACK ---
        Button backButton = Button.builder(Component.literal("Back"), button -> Minecraft.getInstance().setScreen(parent))
                .bounds(this.width / 2 - 100, buttonY + 90, 200, 20).build();
        // Back opens the parent rather than closing all screens, so control returns to whichever
        // screen opened this one.
        this.addRenderableWidget(backButton);
    }
}
