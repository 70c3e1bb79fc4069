package dev.norsatec.fpstester.benchmarking.ui;

import dev.norsatec.fpstester.benchmarking.BenchmarkRunner;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Kept up while a run lasts so the player's input does not move the camera. It draws nothing of
 * its own (the HUD draws the run) and does not pause the game; closing it with Escape cancels the
 * run.
 */
public final class BenchmarkScreen extends Screen {

    public BenchmarkScreen() {
        super(Component.empty());
    }

    /**
     * Left empty so nothing is drawn over the world beneath this screen while the run plays.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /**
     * Returning false keeps the game ticking; a pause screen would stop the singleplayer world,
     * and the run with it.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        // Cancelling closes this screen and reports the sections measured so far.
        BenchmarkRunner.cancel();
    }
}
