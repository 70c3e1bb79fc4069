/*
 * Forwards client-side NeoForge events into the benchmark code. Server start applies gamerules,
 * and command registration adds the optional dev commands. Each client tick advances the runner,
 * each GUI render draws the HUD, and camera-angle computation and chunk loads are passed to the
 * runner. The handlers keep no state of their own; all run state lives in the classes they call.
 */
package dev.norsatec.fpstester;

import dev.norsatec.fpstester.benchmarking.BenchmarkRules;
import dev.norsatec.fpstester.benchmarking.BenchmarkRunner;
import dev.norsatec.fpstester.benchmarking.ui.BenchmarkHud;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;

@EventBusSubscriber(modid = FpsTester.MODID, value = Dist.CLIENT)
public final class GameHooks {

	private GameHooks() {
	}

	/** Applies the benchmark gamerules each time the benchmark world's server is about to start. */
	@SubscribeEvent
	static void onServerAboutToStart(ServerAboutToStartEvent event) {
		BenchmarkRules.applyIfBenchmarkWorld(event.getServer());
	}

	@SubscribeEvent
	static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
		DevCommands.registerIfPresent(event.getDispatcher());
	}

	@SubscribeEvent
	static void onClientTick(ClientTickEvent.Post event) {
		BenchmarkRunner.onClientTick();
	}

	@SubscribeEvent
	static void onRenderGui(RenderGuiEvent.Post event) {
		BenchmarkHud.render(event.getGuiGraphics());
	}

	@SubscribeEvent
	static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
		// A null result leaves the vanilla camera angles as they are. Otherwise the runner's
		// smoothed yaw and pitch, computed for this frame's partial tick, replace them.
		BenchmarkRunner.SmoothedRotation smoothed = BenchmarkRunner.smoothedCameraRotation((float) event.getPartialTick());
		if (smoothed != null) {
			event.setYaw(smoothed.yaw());
			event.setPitch(smoothed.pitch());
		}
	}

	@SubscribeEvent
	static void onChunkLoad(ChunkEvent.Load event) {
		BenchmarkRunner.onChunkLoad();
	}
}
