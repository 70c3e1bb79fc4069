/*
 * Runs short hand-built profiles in a fresh world named "steps" and checks the step index, section
 * title and world state at chosen ticks. TWENTY_TICKS is the tests' speed, so each WaitStep in
 * these profiles lasts 20 ticks. One case shows instant steps and a timed wait; the other shows
 * sand held while gravity is off and falling once it is back on.
 */
package dev.norsatec.fpstester;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.norsatec.fpstester.benchmarking.FpsBenchmark;
import dev.norsatec.fpstester.benchmarking.profiles.BenchmarkProfile;
import dev.norsatec.fpstester.benchmarking.schematics.BenchmarkSchematics;
import dev.norsatec.fpstester.benchmarking.steps.BenchmarkStep;
import dev.norsatec.fpstester.benchmarking.steps.ClearSchematicStep;
import dev.norsatec.fpstester.benchmarking.steps.SetActionTitleStep;
import dev.norsatec.fpstester.benchmarking.steps.SetSandGravityStep;
import dev.norsatec.fpstester.benchmarking.steps.SetWeatherStep;
import dev.norsatec.fpstester.benchmarking.steps.SpawnSchematicStep;
import dev.norsatec.fpstester.benchmarking.steps.WaitStep;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The runner's step engine and the sand gravity hold, on short profiles run in a world of the player's. */
class StepEngineTest {
	/** A WaitStep of this many seconds lasts 20 ticks at the tests' speed. */
	private static final double TWENTY_TICKS = AutoRun.speed();

	private final Minecraft minecraft = TestGame.get();

	@BeforeEach
	void inOwnWorld() {
		TestGame.reset();
		TestGame.type("world steps");
	}

	private static void run(BenchmarkStep... steps) {
		// Each profile uses seed 0 and the given steps in order.
		FpsBenchmark.start(new BenchmarkProfile(0, List.of(steps)));
	}

	private ServerLevel level() {
		return minecraft.getSingleplayerServer().overworld();
	}

	@Test
	void instantStepsRunInOneTickTimedStepsHoldAndTheEndFinishes() {
		run(new SetActionTitleStep("A"), new SetWeatherStep(true, false), new WaitStep(TWENTY_TICKS),
			new SetActionTitleStep("B"));
		// After one tick, both instant steps have run and the index rests on the WaitStep, index
		// 2.
		TestGame.runTicks(1);
		assertEquals(2, FpsBenchmark.stepIndex());
		assertEquals("A", FpsBenchmark.sectionTitle());
		// At 19 ticks the wait still holds. Two more ticks end it, run "B" and finish the run.
		TestGame.runTicks(18);
		assertEquals(2, FpsBenchmark.stepIndex());
		assertTrue(level().isRaining());
		TestGame.runTicks(2);
		assertFalse(FpsBenchmark.isRunning());
		assertEquals("B", minecraft.getActionBar());
		assertEquals("FPS test finished.", minecraft.getChat().get(minecraft.getChat().size() - 1));
	}

	@Test
	void sandStaysUpWhileGravityIsOffAndDropsWhenTurnedOn() {
		// A one-block tower on the flat ground: slab at y 65, a gap at 66, sand from 67 to 69.
		run(new SetSandGravityStep(false), new SpawnSchematicStep(BenchmarkSchematics.sandTower(1, 1, 3)),
			new WaitStep(TWENTY_TICKS), new SetSandGravityStep(true), new WaitStep(TWENTY_TICKS), new ClearSchematicStep());
		// After 10 ticks, gravity is off: the sand is still at 67, and 66 is still a gap.
		TestGame.runTicks(10);
		assertTrue(level().getBlockState(new BlockPos(10000, 67, 10000)).is(Blocks.SAND));
		assertTrue(level().getBlockState(new BlockPos(10000, 66, 10000)).isAir());
		// Index 5 is ClearSchematicStep, reached after both waits. By then the column has dropped
		// one block, filling 66 and emptying 69.
		TestGame.runUntil(() -> FpsBenchmark.stepIndex() == 5, 30);
		assertTrue(level().getBlockState(new BlockPos(10000, 66, 10000)).is(Blocks.SAND));
		assertTrue(level().getBlockState(new BlockPos(10000, 69, 10000)).isAir());
		TestGame.runUntil(() -> !FpsBenchmark.isRunning(), 30);
		// The server clears the structure on its next tick.
		TestGame.runTicks(1);
		assertTrue(level().getBlockState(new BlockPos(10000, 66, 10000)).isAir());
	}
}
