// Stand-in for Minecraft's pause menu, laid out like vanilla's; its buttons do nothing here.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private static final String[] ROWS = {"Back to Game", "Advancements", "Statistics", "Give Feedback",
            "Report Bugs", "Options...", "Open to LAN", "Save and Quit to Title"};

    /**
     * Takes no arguments, unlike the game's pause screen, whose constructor takes a show-menu
     * flag.
     */
    public PauseScreen() {
        super(Component.literal("Game Menu"));
    }

    @Override
    protected void init() {
        int x = width / 2 - 102;
        int y = height / 4 + 8;
        for (int i = 0; i < ROWS.length; i++) {
            boolean wide = i == 0 || i == ROWS.length - 1;
            int row = (i + 1) / 2;
            int column = wide ? 0 : (i + 1) % 2;
            addRenderableWidget(Button.builder(Component.literal(ROWS[i]), button -> {})
                    .bounds(x + column * 106, y + row * 24, wide ? 204 : 98, 20).build());
        }
    }
}
