/*
 * Drives a scripted FPS benchmark from the client tick: each tick it pins the player in flight,
 * keeps the benchmark screen open and walks the active profile's step list from the index stored
 * in FpsBenchmark. Instant steps run and advance within one tick, while timed steps keep their
 * counters in static fields until they report completion. World changes are queued onto the
 * integrated server thread with server.execute, so mob, item and structure bookkeeping is read and
 * written there. A run ends when the list is exhausted, on cancel, or through abort when the
 * player disappears; each of those paths resets shared state and restores the overridden video
 * options, and ending in the dedicated benchmark world also quits and deletes it.
 */
package dev.norsatec.fpstester.benchmarking;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.norsatec.fpstester.AutoRun;
import dev.norsatec.fpstester.FpsTest;
import dev.norsatec.fpstester.FpsTester;
import dev.norsatec.fpstester.TestWorldOpener;
import dev.norsatec.fpstester.benchmarking.report.BenchmarkReport;
import dev.norsatec.fpstester.benchmarking.schematics.SchematicBlock;
import dev.norsatec.fpstester.benchmarking.steps.BenchmarkStep;
import dev.norsatec.fpstester.benchmarking.steps.BlockToggleStep;
import dev.norsatec.fpstester.benchmarking.steps.CircleBlockStep;
import dev.norsatec.fpstester.benchmarking.steps.ClearMobsStep;
import dev.norsatec.fpstester.benchmarking.steps.ClearSchematicStep;
import dev.norsatec.fpstester.benchmarking.steps.FlyoverStep;
import dev.norsatec.fpstester.benchmarking.steps.LookAtBlockStep;
import dev.norsatec.fpstester.benchmarking.steps.MobPathfindStep;
import dev.norsatec.fpstester.benchmarking.steps.MovePlayerStep;
import dev.norsatec.fpstester.benchmarking.steps.MoveToBlockStep;
import dev.norsatec.fpstester.benchmarking.steps.ParticleSpawnerStep;
import dev.norsatec.fpstester.benchmarking.steps.PrepareTestingGroundStep;
import dev.norsatec.fpstester.benchmarking.steps.SetActionTitleStep;
import dev.norsatec.fpstester.benchmarking.steps.SetBlockStep;
import dev.norsatec.fpstester.benchmarking.steps.SetMeasurementEnabled;
import dev.norsatec.fpstester.benchmarking.steps.SetSandGravityStep;
import dev.norsatec.fpstester.benchmarking.steps.SetWeatherStep;
import dev.norsatec.fpstester.benchmarking.steps.SpawnItemsStep;
import dev.norsatec.fpstester.benchmarking.steps.SpawnMobStep;
import dev.norsatec.fpstester.benchmarking.steps.SpawnSchematicStep;
import dev.norsatec.fpstester.benchmarking.steps.TeleportStep;
import dev.norsatec.fpstester.benchmarking.steps.TeleportToTestingGroundStep;
import dev.norsatec.fpstester.benchmarking.steps.WaitForChunksStep;
import dev.norsatec.fpstester.benchmarking.steps.WaitStep;
import dev.norsatec.fpstester.benchmarking.ui.BenchmarkResultsScreen;
import dev.norsatec.fpstester.benchmarking.ui.BenchmarkScreen;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static state, so one benchmark run at a time shares these fields; resetRunState and
 * the per-step reset are what make a later run start clean.
 */
public final class BenchmarkRunner {
	/**
	 * Converts profile durations in seconds to client ticks, and converts ticks back into seconds
	 * when computing orbit angles.
	 */
	private static final int TICKS_PER_SECOND = 20;
	/**
	 * Counted in failed search ticks, not in scans: a scan only happens on every fifth tick of the
	 * search.
	 */
	private static final int TARGET_SEARCH_GRACE_TICKS = 100; // 5 seconds

	/**
	 * Set once a player has been seen during this run, so a missing player while the world is
	 * still loading is waited out, but a missing player afterwards aborts the run.
	 */
	private static boolean sawPlayer;
	/**
	 * Ticks spent in the current timed step; zero marks the step's first tick, which is where each
	 * timed step does its one-off setup.
	 */
	private static int ticksInStep;
	/**
	 * Consecutive ticks a target search has failed; shared by the steps that need a target block
	 * and cleared whenever a search succeeds or gives up.
	 */
	private static int targetSearchTicks;
	/**
	 * Guards the save-and-override of video options so the saved values are captured once per run
	 * and restored only if they were actually replaced.
	 */
	private static boolean optionsOverridden;
	private static int savedFramerateLimit;
	private static boolean savedVsync;

	/** Time of the most recent chunk load, reset when a {@link WaitForChunksStep} starts. */
	private static volatile long lastChunkLoadNanos;

	/**
	 * Written on the server thread inside setSandGravity and cleared by resetRunState; volatile so
	 * a read through isSandGravityDisabled from another thread sees the latest value.
	 */
	private static volatile boolean sandGravityDisabled;

	// Flyover bookkeeping
	private static double flyStartX;
	/**
	 * Starting position and rotation of a flyover, captured on its first tick so each later tick
	 * can interpolate from a fixed origin.
	 */
	private static double flyStartY;
	private static double flyStartZ;

	/**
	 * Start yaw is stored wrapped to [-180, 180) so the shortest-turn interpolation in tickFlyover
	 * starts from a normalized angle.
	 */
	private static float flyStartYaw;
	private static float flyStartPitch;

	// CircleBlockStep bookkeeping
	private static double circleCenterX;
	/**
	 * Orbit centre, starting angle, height and fixed pitch, captured on a circle step's first tick
	 * and reused every following tick.
	 */
	private static double circleCenterZ;
	private static double circleStartAngle;
	private static double circleY;
	private static float circlePitch;

	/**
	 * UUIDs of every mob and item entity this runner added; only touched inside server.execute
	 * lambdas, and clearMobs discards whatever is still loaded and empties it.
	 */
	private static final List<UUID> spawnedMobs = new ArrayList<>();

	/**
	 * Union box of all structures spawned so far and the marker block under the most recent one;
	 * all three are written on the server thread.
	 */
	private static BlockPos schematicMin;
	private static BlockPos schematicMax;
	private static BlockPos schematicAnchor;

	// MobPathfindStep bookkeeping
	private static BlockPos pathfindTarget;

	// SpawnMobStep bookkeeping
	private static BlockPos mobSpawnPos;
	/**
	 * How many mobs of the current spawn step have been queued, so each tick only spawns the
	 * difference up to the number now due.
	 */
	private static int mobsSpawnedCount;

	private BenchmarkRunner() {
	}

	/**
	 * Called for every chunk that loads. Only used by {@link WaitForChunksStep}.
	 */
	public static void onChunkLoad() {
		// Only the timestamp is recorded; tickWaitForChunks measures quiet time against it.
		lastChunkLoadNanos = System.nanoTime();
	}

	/**
	 * Called every client tick; drives the benchmark while one is running.
	 */
	public static void onClientTick() {
		// Runs before the benchmark gate, so autorun ticks even without a running benchmark
		AutoRun.onClientTick(Minecraft.getInstance());

		// Autorun has already ticked above, so this gate only stops the benchmark part.
		if (!FpsBenchmark.isRunning()) {
			return;
		}

		Minecraft minecraft = Minecraft.getInstance();
		LocalPlayer player = minecraft.player;

		// A null player before one was ever seen means the world is still loading; after one was
		// seen it means the player left, which ends the run without a report.
		if (player == null) {
			if (sawPlayer) {
				abort();
			}
			return;
		}

		sawPlayer = true;
		// Options go first so the frame cap and vsync are already changed before any step runs.
		overrideOptionsOnce(minecraft);
		keepBenchmarkScreenUp(minecraft);
		// Zeroing velocity every tick keeps movement input and physics from drifting the camera,
		// so only the steps move the player.
		keepFlying(player);
		runSteps(minecraft, player);
	}

	/**
	 * The originals are saved before overwriting so restoreOptions can put them back; a second
	 * call in the same run returns early and never saves the overridden values.
	 */
	private static void overrideOptionsOnce(Minecraft minecraft) {
		if (optionsOverridden) {
			return;
		}

		savedFramerateLimit = minecraft.options.framerateLimit().get();
		savedVsync = minecraft.options.enableVsync().get();
		// Vsync off and a 260 frame limit keep the display from capping the measured frame rate.
		minecraft.options.enableVsync().set(false);
		minecraft.options.framerateLimit().set(260);
		optionsOverridden = true;
	}

	private static void keepBenchmarkScreenUp(Minecraft minecraft) {
		// Any other screen that opens during the run is replaced, so nothing but the benchmark
		// overlay is shown.
		if (!(minecraft.screen instanceof BenchmarkScreen)) {
			minecraft.setScreen(new BenchmarkScreen());
		}
	}

	private static void keepFlying(LocalPlayer player) {
		player.getAbilities().flying = true;
		player.setDeltaMovement(Vec3.ZERO);
	}

	/**
	 * Walks the profile from the stored index, runs as many consecutive instant steps as possible,
	 * then gives the first timed step one tick. For example with steps [title, teleport, wait 2s,
	 * title]: the first tick runs both instant steps and one wait tick, and the final title runs
	 * on the tick after the wait completes.
	 */
	private static void runSteps(Minecraft minecraft, LocalPlayer player) {
		List<BenchmarkStep> steps = FpsBenchmark.profile().steps();
		int index = FpsBenchmark.stepIndex();

		// Steps without a duration run and advance within the same tick; timed steps hold until done
		while (index < steps.size()) {
			BenchmarkStep step = steps.get(index);

			if (runInstantStep(step, minecraft, player)) {
				index++;
				continue;
			}

			// When a timed step completes the loop still breaks, so the step after it starts on
			// the next tick with fresh counters from resetStepState.
			if (tickTimedStep(step, player)) {
				index++;
				resetStepState();
			}
			break;
		}

		// Written back every tick so the next tick resumes at the same step.
		FpsBenchmark.setStepIndex(index);

		// Reaching the end of the list is the normal completion path and produces a report with
		// cancelled set to false.
		if (index >= steps.size()) {
			endRun(false);
		}
	}

	/**
	 * Returns true when the step was recognized and fully applied this tick; any other type falls
	 * through to tickTimedStep.
	 */
	private static boolean runInstantStep(BenchmarkStep step, Minecraft minecraft, LocalPlayer player) {
		if (step instanceof SetActionTitleStep titleStep) {
			FpsBenchmark.setSectionTitle(titleStep.title());
			showActionTitle(player, titleStep.title());
		} else if (step instanceof SetMeasurementEnabled measurementStep) {
			FpsBenchmark.setMeasuring(measurementStep.enabled());
		} else if (step instanceof TeleportStep teleportStep) {
			teleport(minecraft, player, teleportStep.x(), teleportStep.y(), teleportStep.z(),
					(float) teleportStep.yaw(), (float) teleportStep.pitch());
		} else if (step instanceof SetBlockStep setBlockStep) {
			setBlock(minecraft, setBlockStep);
		} else if (step instanceof MovePlayerStep movePlayerStep) {
			movePlayer(minecraft, player, movePlayerStep);
		} else if (step instanceof LookAtBlockStep lookAtBlockStep) {
			lookAtBlock(minecraft, player, lookAtBlockStep);
		} else if (step instanceof MoveToBlockStep moveToBlockStep) {
			moveToBlock(minecraft, player, moveToBlockStep);
		} else if (step instanceof ClearMobsStep) {
			clearMobs(minecraft);
		} else if (step instanceof TeleportToTestingGroundStep) {
			// Puts the player one block above the platform at the centre of the testing-ground
			// block, facing yaw 0 and level pitch.
			teleport(minecraft, player, TestingGround.CENTER_X + 0.5, TestingGround.PLATFORM_Y + 1.0,
					TestingGround.CENTER_Z + 0.5, 0, 0);
		} else if (step instanceof SpawnSchematicStep spawnSchematicStep) {
			spawnSchematic(minecraft, spawnSchematicStep);
		} else if (step instanceof ClearSchematicStep) {
			clearSchematic(minecraft);
		} else if (step instanceof SetSandGravityStep sandGravityStep) {
			setSandGravity(minecraft, sandGravityStep.enabled());
		} else if (step instanceof SetWeatherStep setWeatherStep) {
			setWeather(minecraft, setWeatherStep);
		} else if (step instanceof SpawnItemsStep spawnItemsStep) {
			spawnItems(minecraft, spawnItemsStep);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Clears the counter and the progress and substatus shown by the overlay so the next timed
	 * step starts from zero.
	 */
	private static void resetStepState() {
		ticksInStep = 0;
		FpsBenchmark.setStepProgress(0);
		FpsBenchmark.setSubstatus("");
	}

	/**
	 * Advances a duration step by one tick, returning true once it has completed.
	 */
	private static boolean tickTimedStep(BenchmarkStep step, LocalPlayer player) {
		// Each branch returns true only on its final tick; a step type matched by neither
		// dispatcher is logged and treated as finished so the run cannot stall on it.
		if (step instanceof WaitStep waitStep) {
			return tickWait(waitStep);
		} else if (step instanceof WaitForChunksStep waitForChunksStep) {
			return tickWaitForChunks(waitForChunksStep);
		} else if (step instanceof PrepareTestingGroundStep) {
			return tickPrepareTestingGround();
		} else if (step instanceof ParticleSpawnerStep particleSpawnerStep) {
			return tickParticleSpawner(particleSpawnerStep, player);
		} else if (step instanceof BlockToggleStep blockToggleStep) {
			return tickBlockToggle(blockToggleStep);
		} else if (step instanceof SpawnMobStep spawnMobStep) {
			return tickSpawnMob(spawnMobStep, player);
		} else if (step instanceof MobPathfindStep mobPathfindStep) {
			return tickMobPathfind(mobPathfindStep, player);
		} else if (step instanceof CircleBlockStep circleBlockStep) {
			return tickCircleBlock(circleBlockStep, player);
		} else if (step instanceof FlyoverStep flyoverStep) {
			return tickFlyover(flyoverStep, player);
		}

		FpsTester.LOGGER.warn("Unknown benchmark step {}, skipping", step);
		return true;
	}

	/**
	 * Example: 2 seconds at autorun speed 1 gives 40 ticks, so progress climbs 1/40 per tick and
	 * the step finishes on the 40th call.
	 */
	private static boolean tickWait(WaitStep step) {
		if (ticksInStep == 0) {
			FpsBenchmark.setSubstatus("Waiting " + formatSeconds(step.seconds()) + "...");
		}

		ticksInStep++;
		int duration = toTicks(step.seconds());
		FpsBenchmark.setStepProgress((float) ticksInStep / duration);
		return ticksInStep >= duration;
	}

	/**
	 * Finishes once no chunk has loaded for the step's quiet time, scaled down by the autorun
	 * speed; every chunk load restarts the quiet period.
	 */
	private static boolean tickWaitForChunks(WaitForChunksStep step) {
		long now = System.nanoTime();

		if (ticksInStep == 0) {
			// Resetting the timestamp on entry means chunk loads from before this step cannot
			// count as quiet time that already elapsed.
			lastChunkLoadNanos = now;
			FpsBenchmark.setSubstatus("Waiting for chunks to generate...");
		}

		ticksInStep++;
		// Seconds since the last chunk load
		double quiet = (now - lastChunkLoadNanos) / 1_000_000_000.0;
		// Example: 3 quiet seconds at speed 2 needs 1.5 seconds without a chunk load.
		double quietTarget = step.quietSeconds() / AutoRun.speed();
		FpsBenchmark.setStepProgress((float) Math.min(1.0, quiet / quietTarget));
		return quiet >= quietTarget;
	}

	/**
	 * Starts the testing-ground build once on the first tick, then reports its progress until it
	 * says it is ready.
	 */
	private static boolean tickPrepareTestingGround() {
		if (ticksInStep == 0) {
			FpsBenchmark.setSubstatus("Preparing testing ground...");

			IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
			// Without an integrated server nothing can be built, so the step ends at once.
			if (server == null) {
				return true;
			}

			TestingGround.begin(server);
		}

		ticksInStep++;
		FpsBenchmark.setStepProgress(TestingGround.progress());
		return TestingGround.isReady();
	}

	/**
	 * Emits one particle per configured offset every delay period, starting on the first tick;
	 * offsets are relative to the block above the platform centre.
	 */
	private static boolean tickParticleSpawner(ParticleSpawnerStep step, LocalPlayer player) {
		if (ticksInStep == 0) {
			FpsBenchmark.setSubstatus("Spawning particles for " + formatSeconds(step.seconds()) + "...");
		}

		int delayTicks = toTicks(step.delaySeconds());
		// toTicks never returns less than 1, so the modulo is defined; a 0.5 second delay at speed
		// 1 fires on ticks 0, 10, 20 and so on.
		if (ticksInStep % delayTicks == 0) {
			for (Vec3 pos : step.positions()) {
				player.level().addAlwaysVisibleParticle(step.particle(), true,
						TestingGround.CENTER_X + 0.5 + pos.x, TestingGround.PLATFORM_Y + 1.0 + pos.y,
						TestingGround.CENTER_Z + 0.5 + pos.z,
						0, 0, 0);
			}
		}

		ticksInStep++;
		int duration = toTicks(step.seconds());
		FpsBenchmark.setStepProgress((float) ticksInStep / duration);
		return ticksInStep >= duration;
	}

	/**
	 * Alternates the configured positions between two blocks every period and clears them to air
	 * when the duration is over.
	 */
	private static boolean tickBlockToggle(BlockToggleStep step) {
		if (ticksInStep == 0) {
			FpsBenchmark.setSubstatus("Toggling blocks for " + formatSeconds(step.seconds()) + "...");
		}

		int period = toTicks(step.periodSeconds());
		if (ticksInStep % period == 0) {
			// The period count since the step began picks the block: periods 0, 2, 4 use blockA
			// and periods 1, 3, 5 use blockB.
			Block block = ticksInStep / period % 2 == 0 ? step.blockA() : step.blockB();
			fillTogglePositions(step, block.defaultBlockState());
		}

		ticksInStep++;
		int duration = toTicks(step.seconds());
		FpsBenchmark.setStepProgress((float) ticksInStep / duration);

		if (ticksInStep >= duration) {
			// Leaves the toggled positions empty so later steps start from a cleared area.
			fillTogglePositions(step, Blocks.AIR.defaultBlockState());
			return true;
		}
		return false;
	}

	/**
	 * Spreads the requested number of mobs evenly across the step's duration around the nearest
	 * target block, waiting for the target as searchTarget allows.
	 */
	private static boolean tickSpawnMob(SpawnMobStep step, LocalPlayer player) {
		if (ticksInStep == 0) {
			TargetSearch search = searchTarget(player, step.block(), "SpawnMobStep");
			// While the search is still within its grace period, returning false leaves
			// ticksInStep at 0, so the search repeats next tick; after the grace period it returns
			// true and the step is skipped.
			if (search.target() == null) {
				return search.skipStep();
			}

			mobSpawnPos = search.target();
			mobsSpawnedCount = 0;

			FpsBenchmark.setSubstatus("Spawning " + step.amount() + " mobs...");
		}

		ticksInStep++;
		// Clamped to at least 1 so the division below is always defined.
		int duration = Math.max(1, toTicks(step.seconds()));
		// The product is taken in long so large amounts cannot overflow. Example: 10 mobs over 40
		// ticks gives 0 due on tick 1, 1 due on tick 4 and all 10 on tick 40; the min keeps the
		// total at the requested amount.
		int due = (int) Math.min(step.amount(), (long) step.amount() * ticksInStep / duration);

		if (due > mobsSpawnedCount) {
			// Only the indices from the previous count up to the new count are spawned, which also
			// keeps the spiral layout continuous across ticks.
			spawnMobs(Minecraft.getInstance(), step, mobSpawnPos, mobsSpawnedCount, due);
			mobsSpawnedCount = due;
		}

		FpsBenchmark.setStepProgress((float) ticksInStep / duration);
		return ticksInStep >= duration;
	}

	/**
	 * Sends every tracked mob toward the nearest target block for the step's duration, then stops
	 * their navigation.
	 */
	private static boolean tickMobPathfind(MobPathfindStep step, LocalPlayer player) {
		if (ticksInStep == 0) {
			TargetSearch search = searchTarget(player, step.block(), "MobPathfindStep");
			if (search.target() == null) {
				return search.skipStep();
			}

			pathfindTarget = search.target();
			FpsBenchmark.setSubstatus("Mobs pathfinding for " + formatSeconds(step.seconds()) + "...");
		}

		ticksInStep++;
		int duration = toTicks(step.seconds());
		FpsBenchmark.setStepProgress((float) ticksInStep / duration);

		// Re-issue paths periodically in case they finish or fail
		driveMobPathfinding(Minecraft.getInstance(), pathfindTarget, step.speed(), ticksInStep % 40 == 0);

		if (ticksInStep >= duration) {
			stopMobPathfinding(Minecraft.getInstance());
			return true;
		}
		return false;
	}

	/**
	 * Orbits the player around the nearest target block at a fixed height, always facing the
	 * block. The radius is clamped to at least half a block so the angle step below never divides
	 * by zero.
	 */
	private static boolean tickCircleBlock(CircleBlockStep step, LocalPlayer player) {
		double radius = Math.max(0.5, step.radius());

		if (ticksInStep == 0) {
			TargetSearch search = searchTarget(player, step.block(), "CircleBlockStep");
			if (search.target() == null) {
				return search.skipStep();
			}

			BlockPos target = search.target();

			circleCenterX = target.getX() + 0.5;
			circleCenterZ = target.getZ() + 0.5;
			// Starting from the player's current bearing to the block keeps the first orbit
			// position on the same side of the block as the player.
			circleStartAngle = Math.atan2(player.getZ() - circleCenterZ, player.getX() - circleCenterX);
			circleY = player.getY();

			// Pitch that keeps looking at the block as the camera orbits
			double eyeDy = target.getY() + 0.5 - (circleY + player.getEyeY() - player.getY());
			// Minecraft pitch is positive when looking down, hence the negated angle: a block
			// below the eyes gives a positive pitch.
			circlePitch = (float) Math.toDegrees(-Math.atan2(eyeDy, radius));

			FpsBenchmark.setSubstatus("Circling for " + formatSeconds(step.seconds()) + "...");

			// The first tick only snaps the player onto the circle and returns, so motion starts
			// on the next tick from a known spot.
			teleport(Minecraft.getInstance(), player,
					circleCenterX + Math.cos(circleStartAngle) * radius, circleY,
					circleCenterZ + Math.sin(circleStartAngle) * radius,
					circleYaw(circleStartAngle), circlePitch);

			ticksInStep++;
			return false;
		}

		ticksInStep++;
		int duration = toTicks(step.seconds());
		FpsBenchmark.setStepProgress(Math.min(1, (float) ticksInStep / duration));

		// speed / radius is the angular speed in radians per second, so speed means blocks per
		// second along the circle. Example: speed 2 on radius 4 advances 0.5 radians after 20
		// ticks.
		double angle = circleStartAngle + step.speed() / radius * ((double) ticksInStep / TICKS_PER_SECOND);

		// setPos alone is used here instead of teleport, so the previous-tick position is kept and
		// rendering can interpolate between ticks.
		player.setPos(circleCenterX + Math.cos(angle) * radius, circleY, circleCenterZ + Math.sin(angle) * radius);
		player.setYRot(circleYaw(angle));
		player.setXRot(circlePitch);
		return ticksInStep >= duration;
	}

	/**
	 * Moves the player in a straight line from where the step began to the step's target position
	 * and rotation, linearly over the duration.
	 */
	private static boolean tickFlyover(FlyoverStep step, LocalPlayer player) {
		if (ticksInStep == 0) {
			flyStartX = player.getX();
			flyStartY = player.getY();
			flyStartZ = player.getZ();
			flyStartYaw = Mth.wrapDegrees(player.getYRot());
			flyStartPitch = player.getXRot();

			FpsBenchmark.setSubstatus("Flying for " + formatSeconds(step.flyoverSeconds()) + "...");
		}

		ticksInStep++;
		int duration = toTicks(step.flyoverSeconds());
		// Capped at 1 so the last tick lands exactly on the target.
		float t = Math.min(1, (float) ticksInStep / duration);
		FpsBenchmark.setStepProgress(t);

		player.setPos(Mth.lerp(t, flyStartX, step.x()), Mth.lerp(t, flyStartY, step.y()),
				Mth.lerp(t, flyStartZ, step.z()));
		// The yaw turns by the shortest way: from 170 to -170 the wrapped difference is 20, so the
		// camera turns 20 degrees across 180 instead of 340 degrees back.
		player.setYRot(flyStartYaw + Mth.wrapDegrees((float) step.yaw() - flyStartYaw) * t);
		player.setXRot(Mth.lerp(t, flyStartPitch, (float) step.pitch()));
		return ticksInStep >= duration;
	}

	/**
	 * Result of looking for the closest block of a type for a step that needs a target, waiting out a
	 * grace period before giving up. {@code target() == null} means no target was found; {@code skipStep()}
	 * then tells whether the grace period ran out and the step should be skipped, or false when the step
	 * should simply keep waiting.
	 */
	private record TargetSearch(BlockPos target, boolean skipStep) {
	}

	/**
	 * Scans only when the failure counter is a multiple of 5; a 64-block search covers a 129-block
	 * cube, about 2.1 million block lookups, so the other ticks just count. The first call, with
	 * the counter at 0, always scans.
	 */
	private static TargetSearch searchTarget(LocalPlayer player, Block block, String stepName) {
		BlockPos target = targetSearchTicks % 5 == 0 ? findClosestBlock(player, block, 64) : null;

		if (target == null) {
			// Each failed tick counts, so the step is skipped after 101 failed ticks, about five
			// seconds at the normal tick rate.
			if (++targetSearchTicks <= TARGET_SEARCH_GRACE_TICKS) {
				return new TargetSearch(null, false);
			}

			// Cleared before returning so the next step that searches gets its own full grace
			// period.
			targetSearchTicks = 0;
			FpsTester.LOGGER.warn("{}: no {} within {} blocks, skipping", stepName, block, 64);
			return new TargetSearch(null, true);
		}

		targetSearchTicks = 0;
		return new TargetSearch(target, false);
	}

	/**
	 * Adding 90 degrees to the orbit angle faces the centre: at angle θ Minecraft's look vector
	 * (-sin yaw, cos yaw) becomes (-cos θ, -sin θ), pointing from the orbit position back at the
	 * block.
	 */
	private static float circleYaw(double angle) {
		return Mth.wrapDegrees((float) (Math.toDegrees(angle) + 90));
	}

	/**
	 * The camera rotation to render with while a benchmark drives the player, smoothed between the
	 * previous and current tick. Null when no benchmark is running, there is no player, or while riding.
	 */
	public static SmoothedRotation smoothedCameraRotation(float partialTick) {
		if (!FpsBenchmark.isRunning()) {
			return null;
		}

		LocalPlayer player = Minecraft.getInstance().player;
		if (player == null || player.isPassenger()) {
			return null;
		}

		// rotLerp interpolates yaw across the wrap point, so 179 to -179 moves two degrees instead
		// of 358; pitch never wraps, so a plain lerp is used.
		return new SmoothedRotation(Mth.rotLerp(partialTick, player.yRotO, player.getYRot()),
				Mth.lerp(partialTick, player.xRotO, player.getXRot()));
	}

	public record SmoothedRotation(float yaw, float pitch) {
	}

	/**
	 * Moves the player both on the client and, when there is an integrated server, on the server.
	 */
	private static void teleport(Minecraft minecraft, LocalPlayer player, double x, double y, double z, float yaw,
			float pitch) {
		// The client copy is updated at once so the very next frame already renders from the new
		// spot.
		player.setPos(x, y, z);
		player.setYRot(yaw);
		player.setXRot(pitch);
		player.setDeltaMovement(Vec3.ZERO);
		// Setting the previous-tick position and rotation to the new values prevents the renderer
		// from interpolating a visible sweep from the old location.
		player.setOldPosAndRot();

		IntegratedServer server = minecraft.getSingleplayerServer();
		if (server == null) {
			return;
		}

		UUID playerId = player.getUUID();
		// The server copy is updated on the server thread, matching the player by UUID because the
		// client and server player objects are distinct.
		server.execute(() -> {
			for (ServerPlayer serverPlayer : server.getPlayerList().getPlayers()) {
				if (serverPlayer.getUUID().equals(playerId)) {
					serverPlayer.moveTo(x, y, z, yaw, pitch);
				}
			}
		});
	}

	private static void movePlayer(Minecraft minecraft, LocalPlayer player, MovePlayerStep step) {
		// Relative move: yaw is wrapped to [-180, 180) and pitch is clamped to the valid range, so
		// pitch 80 plus 20 becomes 90.
		teleport(minecraft, player, player.getX() + step.dx(), player.getY() + step.dy(), player.getZ() + step.dz(),
				Mth.wrapDegrees(player.getYRot() + (float) step.dyaw()),
				Mth.clamp(player.getXRot() + (float) step.dpitch(), -90, 90));
	}

	private static void setBlock(Minecraft minecraft, SetBlockStep step) {
		IntegratedServer server = minecraft.getSingleplayerServer();
		if (server == null) {
			return;
		}

		// Coordinates are absolute world coordinates, not relative to the testing ground, and the
		// block's default state is used.
		server.execute(() -> server.overworld().setBlockAndUpdate(
				new BlockPos(step.x(), step.y(), step.z()), step.block().defaultBlockState()));
	}

	/**
	 * Turns the player toward the centre of the nearest matching block without moving; when none
	 * is within range it logs and does nothing.
	 */
	private static void lookAtBlock(Minecraft minecraft, LocalPlayer player, LookAtBlockStep step) {
		BlockPos target = findClosestBlock(player, step.block(), step.distance());
		if (target == null) {
			FpsTester.LOGGER.warn("LookAtBlockStep: no {} within {} blocks", step.block(), step.distance());
			return;
		}

		double dx = target.getX() + 0.5 - player.getX();
		double dy = target.getY() + 0.5 - player.getEyeY();
		double dz = target.getZ() + 0.5 - player.getZ();

		// In Minecraft yaw 0 faces +Z and yaw grows clockwise, which is why the atan2 arguments
		// are (-dx, dz).
		float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
		float pitch = (float) Math.toDegrees(-Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));

		teleport(minecraft, player, player.getX(), player.getY(), player.getZ(), yaw, pitch);
	}

	private static void moveToBlock(Minecraft minecraft, LocalPlayer player, MoveToBlockStep step) {
		// Unlike the timed steps this searches once and logs on failure, without waiting for a
		// grace period.
		BlockPos target = findClosestBlock(player, step.block(), MoveToBlockStep.SEARCH_DISTANCE);
		if (target == null) {
			FpsTester.LOGGER.warn("MoveToBlockStep: no {} within {} blocks", step.block(), MoveToBlockStep.SEARCH_DISTANCE);
			return;
		}

		// Offsets are measured from the block's horizontal centre and from its bottom face.
		teleport(minecraft, player, target.getX() + 0.5 + step.dx(), target.getY() + step.dy(), target.getZ() + 0.5 + step.dz(),
				player.getYRot(), player.getXRot());
	}

	/**
	 * Brute-force scan of the cube centred on the player's block, returning the block whose centre
	 * is closest to the eyes; null when there is none. Ties keep the first found, because only
	 * strictly closer blocks replace it.
	 */
	private static BlockPos findClosestBlock(LocalPlayer player, Block block, int distance) {
		BlockPos center = player.blockPosition();
		double eyeX = player.getX();
		double eyeY = player.getEyeY();
		double eyeZ = player.getZ();

		BlockPos best = null;
		double bestDistSqr = Double.MAX_VALUE;

		for (int x = -distance; x <= distance; x++) {
			for (int y = -distance; y <= distance; y++) {
				for (int z = -distance; z <= distance; z++) {
					BlockPos pos = center.offset(x, y, z);
					if (!player.level().getBlockState(pos).is(block)) {
						continue;
					}

					double dx = pos.getX() + 0.5 - eyeX;
					double dy = pos.getY() + 0.5 - eyeY;
					double dz = pos.getZ() + 0.5 - eyeZ;
					double distSqr = dx * dx + dy * dy + dz * dz;

					if (distSqr < bestDistSqr) {
						bestDistSqr = distSqr;
						best = pos;
					}
				}
			}
		}

		return best;
	}

	/**
	 * Spawns mobs with spiral indices from (inclusive) to to (exclusive) on the server thread, so
	 * repeated calls for consecutive ranges continue one spiral.
	 */
	private static void spawnMobs(Minecraft minecraft, SpawnMobStep step, BlockPos target, int from, int to) {
		IntegratedServer server = minecraft.getSingleplayerServer();
		if (server == null) {
			return;
		}

		// Tiny sunflower spiral on top of the target block
		double centerX = target.getX() + 0.5;
		double topY = target.getY() + 1;
		double centerZ = target.getZ() + 0.5;

		server.execute(() -> {
			ServerLevel level = server.overworld();

			for (int i = from; i < to; i++) {
				// A null create result skips the index, so fewer mobs than requested may exist.
				Mob mob = step.type().create(level);
				if (mob == null) {
					continue;
				}

				// Mobs are laid out on a golden-angle spiral whose radius grows with sqrt(i),
				// capped at 0.4 so every mob stays above the target block. For example, i = 0
				// gives r ≈ 0.014, and i ≥ 400 is capped.
				double r = Math.min(0.02 * Math.sqrt(i + 0.5), 0.4);
				double angle = i * GOLDEN_ANGLE;
				double x = centerX + Math.cos(angle) * r;
				double z = centerZ + Math.sin(angle) * r;

				mob.moveTo(x, topY, z, 0, 0);
				// Persistent mobs are not despawned while the step runs, so the mob count stays
				// stable for the measurement.
				mob.setPersistenceRequired();

				if (!step.keepAi()) {
					// Without the keep-AI option every goal and target goal is removed, leaving
					// mobs idle unless a pathfind step drives them.
					mob.goalSelector.removeAllGoals(goal -> true);
					mob.targetSelector.removeAllGoals(goal -> true);
				}

				AttributeInstance followRange = mob.getAttribute(Attributes.FOLLOW_RANGE);
				if (followRange != null) {
					// A large follow range lets navigation plan paths to targets far from the mob.
					followRange.setBaseValue(2048);
				}

				// Only entities the level accepted are tracked for later cleanup.
				if (level.addFreshEntity(mob)) {
					spawnedMobs.add(mob.getUUID());
				}
			}
		});
	}

	/**
	 * Discards every tracked entity that is still loaded, including items from spawnItems, and
	 * always empties the list even when an entity is no longer found.
	 */
	private static void clearMobs(Minecraft minecraft) {
		IntegratedServer server = minecraft.getSingleplayerServer();
		if (server == null) {
			return;
		}

		server.execute(() -> {
			ServerLevel level = server.overworld();
			for (UUID id : spawnedMobs) {
				Entity entity = level.getEntity(id);
				if (entity != null) {
					entity.discard();
				}
			}
			spawnedMobs.clear();
		});
	}

	/**
	 * Queued onto the server thread each tick; non-mob entries such as spawned items are skipped.
	 */
	private static void driveMobPathfinding(Minecraft minecraft, BlockPos target, double speed, boolean forceRepath) {
		IntegratedServer server = minecraft.getSingleplayerServer();
		if (server == null) {
			return;
		}

		double x = target.getX() + 0.5;
		double y = target.getY() + 1;
		double z = target.getZ() + 0.5;

		server.execute(() -> {
			ServerLevel level = server.overworld();

			for (UUID id : spawnedMobs) {
				Entity entity = level.getEntity(id);
				if (!(entity instanceof Mob mob)) {
					continue;
				}

				// Already within 2 blocks of the target
				if (mob.distanceToSqr(x, y, z) < 4) {
					continue;
				}

				// Re-path when forced; otherwise only once the current path is done
				if (forceRepath || mob.getNavigation().isDone()) {
					mob.getNavigation().moveTo(x, y, z, speed);
				}
			}
		});
	}

	private static void stopMobPathfinding(Minecraft minecraft) {
		IntegratedServer server = minecraft.getSingleplayerServer();
		if (server == null) {
			return;
		}

		server.execute(() -> {
			ServerLevel level = server.overworld();

			for (UUID id : spawnedMobs) {
				Entity entity = level.getEntity(id);
				if (entity instanceof Mob mob) {
					mob.getNavigation().stop();
				}
			}
		});
	}

	/**
	 * Places the structure horizontally centred on the testing ground with its lowest layer at the
	 * surface height found there, marks its base and adds its box to the tracked bounds. An empty
	 * structure or a missing server does nothing.
	 */
	private static void spawnSchematic(Minecraft minecraft, SpawnSchematicStep step) {
		IntegratedServer server = minecraft.getSingleplayerServer();
		if (server == null || step.blocks().isEmpty()) {
			return;
		}

		int minDx = Integer.MAX_VALUE, maxDx = Integer.MIN_VALUE;
		int minDy = Integer.MAX_VALUE, maxDy = Integer.MIN_VALUE;
		int minDz = Integer.MAX_VALUE, maxDz = Integer.MIN_VALUE;

		for (SchematicBlock block : step.blocks()) {
			minDx = Math.min(minDx, block.dx());
			maxDx = Math.max(maxDx, block.dx());
			minDy = Math.min(minDy, block.dy());
			maxDy = Math.max(maxDy, block.dy());
			minDz = Math.min(minDz, block.dz());
			maxDz = Math.max(maxDz, block.dz());
		}

		int sizeX = maxDx - minDx + 1;
		int sizeZ = maxDz - minDz + 1;

		// Horizontally centered on the testing ground
		int centerX = TestingGround.CENTER_X;
		int centerZ = TestingGround.CENTER_Z;
		// Centring example: offsets dx from -2 to 3 give sizeX 6 and originX = centerX - 1, so the
		// blocks span centerX - 3 to centerX + 2.
		int originX = centerX - sizeX / 2 - minDx;
		int originZ = centerZ - sizeZ / 2 - minDz;

		// originY is computed on the server thread from the surface height
		int bottomDy = minDy;
		int topDy = maxDy;
		int boundsMinX = originX + minDx, boundsMaxX = originX + maxDx;
		int boundsMinZ = originZ + minDz, boundsMaxZ = originZ + maxDz;

		server.execute(() -> {
			ServerLevel level = server.overworld();

			// The surface height is read inside the server task because the surface must come from
			// the server's level; subtracting bottomDy puts the lowest structure layer at that
			// height.
			int originY = level.getHeight(Heightmap.Types.WORLD_SURFACE, centerX, centerZ) - bottomDy;

			// The marker sits one block below the structure's lowest layer at the testing-ground
			// centre.
			placeSchematicAnchor(level, centerX, originY + bottomDy - 1, centerZ);
			placeSchematicBlocks(level, step, originX, originY, originZ);
			mergeSchematicBounds(new BlockPos(boundsMinX, originY + bottomDy, boundsMinZ),
					new BlockPos(boundsMaxX, originY + topDy, boundsMaxZ));
		});
	}

	/**
	 * Marks the block under the latest structure with crying obsidian, turning the previous marker
	 * back into smooth stone.
	 */
	private static void placeSchematicAnchor(ServerLevel level, int x, int y, int z) {
		// Only the most recent structure keeps a marker; the previous marker position becomes
		// smooth stone.
		if (schematicAnchor != null) {
			level.setBlockAndUpdate(schematicAnchor, Blocks.SMOOTH_STONE.defaultBlockState());
		}

		schematicAnchor = new BlockPos(x, y, z);
		level.setBlockAndUpdate(schematicAnchor, Blocks.CRYING_OBSIDIAN.defaultBlockState());
	}

	/**
	 * Each block's state string is parsed against the level's block registry; invalid strings are
	 * logged and skipped while the rest are still placed.
	 */
	private static void placeSchematicBlocks(ServerLevel level, SpawnSchematicStep step, int originX, int originY, int originZ) {
		HolderLookup.RegistryLookup<Block> blockLookup = level.registryAccess().lookupOrThrow(Registries.BLOCK);

		for (SchematicBlock block : step.blocks()) {
			try {
				BlockState state = BlockStateParser.parseForBlock(blockLookup, block.state(), false).blockState();
				BlockPos pos = new BlockPos(originX + block.dx(), originY + block.dy(), originZ + block.dz());

				level.setBlockAndUpdate(pos, state);
			} catch (CommandSyntaxException e) {
				FpsTester.LOGGER.warn("Skipping invalid schematic block state '{}'", block.state());
			}
		}
	}

	/**
	 * Grows the tracked box to cover the new structure, so after several spawns it is the smallest
	 * box containing all of them.
	 */
	private static void mergeSchematicBounds(BlockPos min, BlockPos max) {
		if (schematicMin == null) {
			schematicMin = min;
			schematicMax = max;
			return;
		}

		schematicMin = new BlockPos(Math.min(schematicMin.getX(), min.getX()), Math.min(schematicMin.getY(), min.getY()), Math.min(schematicMin.getZ(), min.getZ()));
		schematicMax = new BlockPos(Math.max(schematicMax.getX(), max.getX()), Math.max(schematicMax.getY(), max.getY()), Math.max(schematicMax.getZ(), max.getZ()));
	}

	/**
	 * Resets the marker, then sets every position in the tracked box to air, which also removes
	 * anything else placed inside that box; the tracked bounds are cleared afterwards.
	 */
	private static void clearSchematic(Minecraft minecraft) {
		IntegratedServer server = minecraft.getSingleplayerServer();
		if (server == null) {
			return;
		}

		server.execute(() -> {
			ServerLevel level = server.overworld();

			if (schematicAnchor != null) {
				level.setBlockAndUpdate(schematicAnchor, Blocks.SMOOTH_STONE.defaultBlockState());
				schematicAnchor = null;
			}

			if (schematicMin == null) {
				return;
			}

			for (BlockPos pos : BlockPos.betweenClosed(schematicMin, schematicMax)) {
				level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
			}

			schematicMin = null;
			schematicMax = null;
		});
	}

	/** Whether sand gravity is currently disabled. */
	public static boolean isSandGravityDisabled() {
		return sandGravityDisabled;
	}

	/**
	 * Sets sand gravity on the server thread; re-enabling it also schedules a tick for every falling
	 * block within the spawned structures' bounds.
	 */
	private static void setSandGravity(Minecraft minecraft, boolean enabled) {
		IntegratedServer server = minecraft.getSingleplayerServer();
		if (server == null) {
			return;
		}

		server.execute(() -> {
			sandGravityDisabled = !enabled;

			// Disabling only sets the flag; re-enabling with no structure placed has nothing to
			// reschedule.
			if (!enabled || schematicMin == null) {
				return;
			}

			ServerLevel level = server.overworld();

			for (BlockPos pos : BlockPos.betweenClosed(schematicMin, schematicMax)) {
				Block block = level.getBlockState(pos).getBlock();
				if (block instanceof FallingBlock) {
					// Scheduling a tick for each falling block lets blocks that were held in place
					// check their support again; pos is made immutable because the iterator from
					// betweenClosed reuses one mutable position.
					level.scheduleTick(pos.immutable(), block, 2);
				}
			}
		});
	}

	private static void setWeather(Minecraft minecraft, SetWeatherStep step) {
		IntegratedServer server = minecraft.getSingleplayerServer();
		if (server == null) {
			return;
		}

		server.execute(() -> {
			// 36,000 ticks is 30 minutes at 20 ticks per second, long enough that the weather does
			// not change during a run.
			int duration = 36_000;
			// Thunder implies rain, so a thundering step also sets rain time even when its rain
			// flag is false.
			boolean raining = step.raining() || step.thundering();
			int clearTime = raining ? 0 : duration;
			int rainTime = raining ? duration : 0;

			server.overworld().setWeatherParameters(clearTime, rainTime, raining, step.thundering());
		});
	}

	/**
	 * The golden angle, about 2.39996 radians or 137.5 degrees; stepping by it puts successive
	 * points in different directions so a spiral fills evenly.
	 */
	private static final double GOLDEN_ANGLE = Math.PI * (3 - Math.sqrt(5));

	/**
	 * Drops the requested number of items over a disc above the testing-ground centre, cycling
	 * through the item list, and tracks them with the spawned mobs so clearMobs removes them too.
	 */
	private static void spawnItems(Minecraft minecraft, SpawnItemsStep step) {
		IntegratedServer server = minecraft.getSingleplayerServer();
		if (server == null) {
			return;
		}

		server.execute(() -> {
			ServerLevel level = server.overworld();

			// Spiral outward, filling the disc evenly
			for (int i = 0; i < step.amount(); i++) {
				// The square-root radius gives each point equal area. Example: 100 items on radius
				// 5 put item 0 at about 0.35 blocks and item 99 at about 4.97 blocks from the
				// centre.
				double r = step.radius() * Math.sqrt((i + 0.5) / step.amount());
				double angle = i * GOLDEN_ANGLE;

				// The modulo cycles the list: with three item types, item i uses type i % 3.
				ItemStack stack = new ItemStack(step.items().get(i % step.items().size()));
				// The height cycles through eight levels above the configured height, so
				// neighbouring items start at different heights.
				ItemEntity item = new ItemEntity(level,
						TestingGround.CENTER_X + 0.5 + Math.cos(angle) * r,
						TestingGround.PLATFORM_Y + 1.0 + step.height() + i % 8,
						TestingGround.CENTER_Z + 0.5 + Math.sin(angle) * r,
						stack, 0, 0, 0);
				// Items that can never be picked up stay in the world for the whole measurement.
				item.setNeverPickUp();

				if (level.addFreshEntity(item)) {
					spawnedMobs.add(item.getUUID());
				}
			}
		});
	}

	/**
	 * Offsets are rounded to whole blocks relative to the block above the platform centre, so 1.6
	 * rounds to 2 and -0.4 rounds to 0.
	 */
	private static void fillTogglePositions(BlockToggleStep step, BlockState state) {
		IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
		if (server == null) {
			return;
		}

		server.execute(() -> {
			ServerLevel level = server.overworld();
			for (Vec3 pos : step.positions()) {
				level.setBlockAndUpdate(new BlockPos(TestingGround.CENTER_X + (int) Math.round(pos.x),
						TestingGround.PLATFORM_Y + 1 + (int) Math.round(pos.y), TestingGround.CENTER_Z + (int) Math.round(pos.z)), state);
			}
		});
	}

	/**
	 * Ends without writing a report or showing results, because the player is already gone; under
	 * autorun the game also exits.
	 */
	private static void abort() {
		resetRunState();
		FpsTester.LOGGER.info("FPS test aborted: player left the world");

		if (AutoRun.enabled()) {
			Minecraft.getInstance().stop();
		}
	}

	/**
	 * Stops a running benchmark on user request, reporting the sections measured so far.
	 */
	public static void cancel() {
		if (!FpsBenchmark.isRunning()) {
			return;
		}

		endRun(true);
	}

	/**
	 * Run state is reset first, which stops the benchmark, closes the overlay and restores
	 * options, before the report is written and the player is told.
	 */
	private static void endRun(boolean cancelled) {
		resetRunState();

		List<BenchmarkSectionResult> results = FpsBenchmark.results();
		Path reportDir = writeReport(results);

		FpsTester.LOGGER.info("FPS test {} with {} measured sections", cancelled ? "cancelled" : "finished", results.size());

		Minecraft minecraft = Minecraft.getInstance();

		// Runs in the dedicated benchmark world are torn down; runs in any other world stay in
		// that world and only get chat messages.
		if (isBenchmarkWorld(minecraft)) {
			finishInBenchmarkWorld(minecraft, cancelled, reportDir);
		} else {
			finishInOwnWorld(minecraft.player, cancelled, reportDir);
		}
	}

	/**
	 * Also called from abort, so both the finished and the aborted paths stop the benchmark and
	 * restore the player's settings.
	 */
	private static void resetRunState() {
		FpsBenchmark.stop();
		sawPlayer = false;
		ticksInStep = 0;
		targetSearchTicks = 0;
		sandGravityDisabled = false;

		closeScreen();
		restoreOptions();
	}

	/**
	 * Returns null both when nothing was measured and when writing fails; callers treat null as no
	 * report available.
	 */
	private static Path writeReport(List<BenchmarkSectionResult> results) {
		for (BenchmarkSectionResult result : results) {
			FpsTester.LOGGER.info("{}", result);
		}

		if (results.isEmpty()) {
			return null;
		}

		try {
			Path reportDir = BenchmarkReport.write(results);
			FpsTester.LOGGER.info("Benchmark report written to {}", reportDir);
			return reportDir;
		} catch (IOException e) {
			FpsTester.LOGGER.error("Failed to write benchmark report", e);
			return null;
		}
	}

	/**
	 * Does nothing if the player is already gone; the report folder is opened only outside
	 * autorun.
	 */
	private static void finishInOwnWorld(LocalPlayer player, boolean cancelled, Path reportDir) {
		if (player == null) {
			return;
		}

		chat(player, Component.translatable(cancelled ? "fpstester.test.cancelled" : "fpstester.test.finished"));
		if (reportDir != null) {
			chat(player, Component.literal("Report written to " + reportDir));

			if (!AutoRun.enabled()) {
				BenchmarkReport.openFolder(reportDir);
			}
		}
	}

	/**
	 * The world is left before it is deleted; a failed delete is logged and does not stop the
	 * results screen or the autorun exit.
	 */
	private static void finishInBenchmarkWorld(Minecraft minecraft, boolean cancelled, Path reportDir) {
		quitWorld(minecraft);

		try {
			TestWorldOpener.delete(FpsTest.BENCHMARK_WORLD);
		} catch (RuntimeException e) {
			FpsTester.LOGGER.warn("Failed to delete the benchmark world", e);
		}

		if (AutoRun.enabled()) {
			FpsTester.LOGGER.info("FPSTESTER_AUTORUN: run ended, exiting game");
			minecraft.stop();
			return;
		}

		minecraft.setScreen(new BenchmarkResultsScreen(cancelled, reportDir));
	}

	private static boolean isBenchmarkWorld(Minecraft minecraft) {
		IntegratedServer server = minecraft.getSingleplayerServer();
		// The world counts as the benchmark world only when an integrated server runs a level
		// whose name equals the benchmark world's name.
		return server != null && FpsTest.BENCHMARK_WORLD.equals(server.getWorldData().getLevelName());
	}

	/**
	 * Disconnects from the world, showing the level-saving screen meanwhile.
	 */
	private static void quitWorld(Minecraft minecraft) {
		// The client level disconnects first, then the client switches to the saving message while
		// it leaves.
		minecraft.level.disconnect();
		minecraft.disconnect(new GenericMessageScreen(Component.translatable("menu.savingLevel")));
	}

	/**
	 * Puts back the frame limit and vsync captured by overrideOptionsOnce and writes them to the
	 * options file, so the benchmark's overrides are not left saved.
	 */
	private static void restoreOptions() {
		if (!optionsOverridden) {
			return;
		}

		Minecraft minecraft = Minecraft.getInstance();
		minecraft.options.framerateLimit().set(savedFramerateLimit);
		minecraft.options.enableVsync().set(savedVsync);
		optionsOverridden = false;

		// Persist the restored values
		minecraft.options.save();
	}


	private static void closeScreen() {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.screen instanceof BenchmarkScreen) {
			minecraft.setScreen(null);
		}
	}

	/**
	 * Example: 2.5 seconds is 50 ticks at speed 1 and 25 ticks at speed 2; the result never drops
	 * below 1, so tiny durations still last one tick and modulo by it is defined.
	 */
	private static int toTicks(double seconds) {
		// Sped-up autorun runs shorten every duration while keeping the profile's tick-based stepping
		return Math.max(1, (int) Math.round(seconds / AutoRun.speed() * TICKS_PER_SECOND));
	}

	/**
	 * Whole values drop the decimal point and only exactly 1 is singular: 3.0 gives "3 seconds",
	 * 1.0 gives "1 second" and 1.5 gives "1.5 seconds".
	 */
	private static String formatSeconds(double seconds) {
		String number = seconds == Math.rint(seconds) ? Long.toString((long) seconds) : Double.toString(seconds);
		return number + (seconds == 1 ? " second" : " seconds");
	}

	/**
	 * Shows the section title as the actionbar message, keeping the chat clear.
	 */
	private static void showActionTitle(LocalPlayer player, String title) {
		player.displayClientMessage(Component.literal(title), true);
	}

	/**
	 * Passing false sends the message to the chat log instead of the actionbar.
	 */
	private static void chat(LocalPlayer player, Component message) {
		player.displayClientMessage(message, false);
	}
}
