/*
 * Injects at the end of the pause screen's init to add a button that opens CapesConfigScreen,
 * placed directly under the topmost wide button. Widgets at or below the new slot are pushed down
 * by one button height plus four pixels to make room. The new button copies that wide button's x
 * position, width and height.
 */
package obrivia.mixin;

import obrivia.gui.CapesConfigScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PauseScreen.class)
public abstract class PauseMenuMixin extends Screen {

    protected PauseMenuMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void dreamcraft$addPauseButton(CallbackInfo ci) {
        Button topWideButton = null;
        // Picks the highest button at least 200 pixels wide; narrower buttons are ignored.
        for (GuiEventListener child : this.children()) {
            if (child instanceof Button button) {
                if (button.getWidth() >= 200) {
                    if (topWideButton == null || button.getY() < topWideButton.getY()) {
                        topWideButton = button;
                    }
                }
            }
        }

        // With no wide button found, the menu is left unchanged.
        if (topWideButton == null) return;

        // For example, a height of 20 gives a 24-pixel shift, so a top button at y 50 puts the new
        // one at 74.
        int shiftAmount = topWideButton.getHeight() + 4;
        int newButtonY = topWideButton.getY() + shiftAmount;

        for (GuiEventListener child : this.children()) {
            if (!(child instanceof AbstractWidget widget)) continue;
            if (widget == topWideButton) continue;
            // Only widgets starting at or below the new slot move down; anything above it keeps
            // its place.
            if (widget.getY() >= newButtonY) {
                widget.setY(widget.getY() + shiftAmount);
            }
        }

        // Passing this pause screen as the parent lets Back on the capes screen return here.
        Button dreamcraftButton = Button
                .builder(Component.literal("Dreamcraft Capes"),
                        button -> Minecraft.getInstance()
                                .setScreen(new CapesConfigScreen(this)))
                .bounds(topWideButton.getX(), newButtonY, topWideButton.getWidth(), topWideButton.getHeight())
                .build();

        this.addRenderableWidget(dreamcraftButton);
    }
}
