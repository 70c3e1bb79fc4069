// Stand-in for the game: the loading overlay drawn over everything while the game starts.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class Overlay {
	public void render(GuiGraphics graphics) {
		graphics.drawString(Minecraft.getInstance().font, "Loading...", 0, 0, 0xFFFFFFFF);
	}
}
