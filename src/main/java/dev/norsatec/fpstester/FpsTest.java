/*
 * Starts a benchmark run with the current profile, then either creates the benchmark world from
 * the profile's seed when no level is loaded, or closes any open screen so the run continues in
 * the loaded world.
 */
package dev.norsatec.fpstester;

import dev.norsatec.fpstester.benchmarking.FpsBenchmark;
import dev.norsatec.fpstester.benchmarking.profiles.BenchmarkProfiles;

import net.minecraft.client.Minecraft;

public final class FpsTest {

	public static final String BENCHMARK_WORLD = "fpstester-benchmark";

	private FpsTest() {
	}

	/** Starts the benchmark from wherever we are, launching it if we're not already in-game. */
	public static void start() {
		// A second call during a run returns here, so run state is not reset mid-run.
		if (FpsBenchmark.isRunning()) {
			return;
		}
		// Must come before world creation, because BenchmarkRules only applies its gamerules while
		// a run is marked active.
		FpsBenchmark.start(BenchmarkProfiles.current());
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null) {
			TestWorldOpener.recreate(BENCHMARK_WORLD, FpsBenchmark.profile().seed());
		} else {
			minecraft.setScreen(null);
			FpsTester.LOGGER.info("FPS test started");
		}
	}
}
