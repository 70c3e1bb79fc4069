// Stand-in for the game: the accessibility screen shown on a first start, before the title screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class AccessibilityOnboardingScreen extends Screen {
	private final Options options;

	public AccessibilityOnboardingScreen(Options options) {
		super(Component.literal("Accessibility Settings"));
		this.options = options;
	}

	@Override
	protected void init() {
		addRenderableWidget(Button.builder(Component.literal("Continue"), button -> onClose())
			.bounds(width / 2 - 100, height - 30, 200, 20).build());
	}

	@Override
	public void onClose() {
		options.onboardAccessibility = false;
		options.save();
		// Always opens the title screen, where the game's screen runs a given callback.
		minecraft.setScreen(new TitleScreen());
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}
}
