// Stand-in for the game: a screen that only shows a message, such as while a world is saved.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class GenericMessageScreen extends Screen {
	public GenericMessageScreen(Component message) {
		super(message);
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.render(graphics, mouseX, mouseY, partialTick);
		graphics.drawString(font, title.getString(), width / 2 - font.width(title) / 2, 70, 0xFFFFFFFF);
	}

	@Override
	public boolean shouldCloseOnEsc() {
		return false;
	}
}
