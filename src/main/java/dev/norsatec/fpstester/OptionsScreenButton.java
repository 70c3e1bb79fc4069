/*
 * Injects a start button into the Options screen by listening for the post-init screen event and
 * filtering on screen type.
 */
package dev.norsatec.fpstester;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Adds a "Start FPS Test" button to the Options screen; clicking it calls {@link FpsTest#start}.
 */
@EventBusSubscriber(modid = FpsTester.MODID, value = Dist.CLIENT)
public final class OptionsScreenButton {

	private OptionsScreenButton() {
	}

	@SubscribeEvent
	static void onScreenInit(ScreenEvent.Init.Post event) {
		// Post-init fires for every screen, so every other screen is skipped.
		if (!(event.getScreen() instanceof OptionsScreen)) {
			return;
		}

		// Fixed 98×20 bounds near the top-left corner; repeated clicks during a run are ignored by
		// FpsTest.start.
		Button button = Button.builder(Component.translatable("fpstester.button.start"), b -> FpsTest.start())
			.bounds(8, 8, 98, 20)
			.build();
		event.addListener(button);
	}
}
