// Stand-in for Minecraft's GUI listener type.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {}
