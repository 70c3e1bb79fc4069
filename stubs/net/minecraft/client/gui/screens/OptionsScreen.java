// Stand-in for the game: the Options screen, which returns to the screen it was opened from.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
	private final Screen lastScreen;
	private final Options options;

	public OptionsScreen(Screen lastScreen, Options options) {
		super(Component.literal("Options"));
		this.lastScreen = lastScreen;
		this.options = options;
	}

	@Override
	protected void init() {
		addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose())
			.bounds(width / 2 - 100, height / 6 + 168, 200, 20).build());
	}

	@Override
	public void onClose() {
		options.save();
		minecraft.setScreen(lastScreen);
	}
}
