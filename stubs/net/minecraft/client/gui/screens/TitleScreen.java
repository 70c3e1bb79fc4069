// Stand-in for the game: the title screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
	public TitleScreen() {
		super(Component.literal("Title Screen"));
	}

	@Override
	protected void init() {
		// Only two of the game's title screen buttons exist here.
		addRenderableWidget(Button.builder(Component.literal("Options..."),
			button -> minecraft.setScreen(new OptionsScreen(this, minecraft.options)))
			.bounds(width / 2 - 100, height / 4 + 72, 98, 20).build());
		addRenderableWidget(Button.builder(Component.literal("Quit Game"), button -> minecraft.stop())
			.bounds(width / 2 + 2, height / 4 + 72, 98, 20).build());
	}

	@Override
	public boolean shouldCloseOnEsc() {
		return false;
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}
}
