/*
 * Runs one whole benchmark in @BeforeAll. A lowest-priority client tick listener records what the
 * world, options, HUD and entities show on each tick of the run, and a camera-angle listener
 * counts smoothed frames. The results, their per-section metrics, the newest report folder and the
 * saved options are copied into static fields when the results screen appears. Every @Test asserts
 * on those fields. The button test starts a second run, but the copies taken here keep the other
 * tests unaffected by it.
 */
package dev.norsatec.fpstester;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.norsatec.fpstester.benchmarking.BenchmarkSectionResult;
import dev.norsatec.fpstester.benchmarking.FpsBenchmark;
import dev.norsatec.fpstester.benchmarking.FrameStats;
import dev.norsatec.fpstester.benchmarking.MetricSample;
import dev.norsatec.fpstester.benchmarking.profiles.BenchmarkProfiles;
import dev.norsatec.fpstester.benchmarking.steps.SetActionTitleStep;
import dev.norsatec.fpstester.benchmarking.ui.BenchmarkResultsScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** One whole run started from the title screen with the Options screen's button, watched tick by tick. */
class BenchmarkRunTest {
	/**
	 * Gates both listeners. It is true only from the Start click until the results screen appears.
	 */
	private static boolean watching;
	/**
	 * Stays null until the first watched tick, which fills it and the five world facts below once.
	 */
	private static String levelName;
	private static long seed;
	private static GameType gameType;
	private static boolean flying;
	private static boolean mobSpawning;
	private static int randomTickSpeed;
	/**
	 * A LinkedHashSet keeps the action-bar texts in first-seen order and collapses repeats.
	 */
	private static final Set<String> titles = new LinkedHashSet<>();
	private static final List<String> hudFrames = new ArrayList<>();
	/**
	 * Starts true and is ANDed on every watched tick, so one tick with vsync on or a limit other
	 * than 260 leaves it false.
	 */
	private static boolean optionsOverriddenEveryTick = true;
	private static boolean stormSeen;
	private static boolean glowstonePlaced;
	/**
	 * Stays 0 until the first "Simple lag machine" tick, which counts once.
	 */
	private static int groundChunks;
	private static boolean platformLaid;
	private static boolean schematicPlaced;
	private static boolean clearedAtEnd;
	private static int maxPigs;
	private static int maxItems;
	private static int maxParticles;
	private static boolean lightToggled;
	/**
	 * Holds the X/Z where each pig, by UUID, was first seen. maxPigWalk is the largest horizontal
	 * distance from that point.
	 */
	private static final Map<UUID, double[]> pigStarts = new HashMap<>();
	private static double maxPigWalk;
	private static int smoothedFrames;
	private static List<BenchmarkSectionResult> results;
	private static List<List<MetricSample>> metrics;
	private static Path report;
	private static String savedOptions;

	@BeforeAll
	static void runTheBenchmark() throws Exception {
		Minecraft minecraft = TestGame.get();
		TestGame.reset();
		// LOWEST priority lets listeners of higher priority finish their tick work before the
		// state is sampled.
		NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ClientTickEvent.Post.class, event -> watch(minecraft));
		// Counts only frames in which the player turned since the last tick and the camera yaw
		// differs from the newest rotation.
		NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ViewportEvent.ComputeCameraAngles.class, event -> {
			// Between two ticks the camera lies between the last two rotations, not on the newest.
			if (watching && minecraft.player != null && minecraft.player.yRotO != minecraft.player.getYRot()
					&& event.getYaw() != minecraft.player.getYRot()) {
				smoothedFrames++;
			}
		});
		watching = true;
		TestGame.type("options");
		TestGame.type("press Start FPS Test");
		// Drives the game loop for up to 240 seconds.
		TestGame.runUntil(() -> minecraft.screen instanceof BenchmarkResultsScreen, 240);
		watching = false;
		// List.copyOf keeps these results fixed even after a later run changes the benchmark's
		// list.
		results = List.copyOf(FpsBenchmark.results());
		// Sliced from the sampler's history, which the next run clears.
		metrics = results.stream().map(BenchmarkSectionResult::metricSamples).toList();
		report = TestGame.newestReport();
		savedOptions = Files.readString(TestGame.DIR.resolve("options.txt"));
	}

	private static void watch(Minecraft minecraft) {
		// Ticks outside a run, or before the player exists, are skipped, so every recorded value
		// comes from inside the run.
		if (!watching || !FpsBenchmark.isRunning() || minecraft.player == null) {
			return;
		}
		ServerLevel level = minecraft.getSingleplayerServer().overworld();
		if (levelName == null) {
			levelName = minecraft.getSingleplayerServer().getWorldData().getLevelName();
			seed = minecraft.getSingleplayerServer().getWorldData().getSeed();
			gameType = minecraft.getSingleplayerServer().getWorldData().getGameType();
			flying = minecraft.player.getAbilities().flying;
			GameRules rules = minecraft.getSingleplayerServer().getWorldData().getGameRules();
			mobSpawning = rules.getRule(GameRules.RULE_DOMOBSPAWNING).get();
			randomTickSpeed = rules.getRule(GameRules.RULE_RANDOMTICKING).get();
		}
		titles.add(minecraft.getActionBar());
		hudFrames.add(String.join(" | ", minecraft.getLastFrameText()));
		// Checked each tick while the run holds its own settings; savedOptions later shows the
		// player's values restored.
		optionsOverriddenEveryTick &= !minecraft.options.enableVsync().get()
			&& minecraft.options.framerateLimit().get() == 260;
		// stormSeen, glowstonePlaced and lightToggled use |=, so they stay true once any tick sees
		// them.
		stormSeen |= level.isRaining() && level.isThundering();
		glowstonePlaced |= level.getBlockState(new BlockPos(318, 0, -167)).is(Blocks.GLOWSTONE);
		maxParticles = Math.max(maxParticles, minecraft.level.getParticleCount());
		String title = FpsBenchmark.sectionTitle();
		// The scene probes below run only while that section's title is current.
		if (title.equals("Simple lag machine")) {
			// The chunks are all written before this scene, so they are counted once.
			if (groundChunks == 0) {
				// Each of x and z goes from 593 to 657, which is 65 values, so 65 × 65 = 4225
				// chunk positions are checked. That is the count the test expects.
				for (int x = 625 - 32; x <= 625 + 32; x++) {
					for (int z = 625 - 32; z <= 625 + 32; z++) {
						groundChunks += level.getChunkSource().chunkMap.read(new ChunkPos(x, z)).isPresent() ? 1 : 0;
					}
				}
			}
			// Assigned rather than ORed, so the last tick of the scene decides it.
			platformLaid = level.getBlockState(new BlockPos(9968, 64, 10031)).is(Blocks.SMOOTH_STONE)
				&& level.getBlockState(new BlockPos(9967, 64, 10000)).isAir();
			schematicPlaced |= level.getBlockState(new BlockPos(10000, 64, 10000)).is(Blocks.CRYING_OBSIDIAN)
				&& level.getHeight(null, 10000, 10000) > 66;
		}
		if (title.startsWith("Light toggle")) {
			// Also assigned on every tick of a "Light toggle" section, so the section's last tick
			// decides it: smooth stone back at the centre and the height down to 65.
			clearedAtEnd = level.getBlockState(new BlockPos(10000, 64, 10000)).is(Blocks.SMOOTH_STONE)
				&& level.getHeight(null, 10000, 10000) == 65;
			lightToggled |= level.getBlockState(new BlockPos(10000 - 22, 69, 10000 - 22)).is(Blocks.GLOWSTONE);
		}
		// Entities are counted afresh on each tick, and only the per-tick maximum is kept.
		int pigs = 0;
		int items = 0;
		for (Entity entity : level.getAllEntities()) {
			if (entity instanceof Pig pig) {
				pigs++;
				// computeIfAbsent stores a pig's position only the first time that UUID is seen.
				// Math.hypot then gives the straight X/Z distance from that point.
				double[] start = pigStarts.computeIfAbsent(pig.getUUID(), id -> new double[] {pig.getX(), pig.getZ()});
				maxPigWalk = Math.max(maxPigWalk, Math.hypot(pig.getX() - start[0], pig.getZ() - start[1]));
			} else if (entity instanceof ItemEntity) {
				items++;
			}
		}
		maxPigs = Math.max(maxPigs, pigs);
		maxItems = Math.max(maxItems, items);
	}

	@Test
	void startButtonRecreatesTheBenchmarkWorldFromTheProfileSeed() {
		assertEquals(FpsTest.BENCHMARK_WORLD, levelName);
		assertEquals(BenchmarkProfiles.current().seed(), seed);
		assertEquals(GameType.SPECTATOR, gameType);
		assertTrue(flying);
	}

	@Test
	void benchmarkWorldGetsTheBenchmarkGamerules() {
		assertFalse(mobSpawning);
		assertEquals(0, randomTickSpeed);
	}

	@Test
	void runWalksEveryStepOfTheProfile() {
		// Only SetActionTitleStep steps are compared, each against the titles seen on the action
		// bar.
		for (var step : BenchmarkProfiles.current().steps()) {
			if (step instanceof SetActionTitleStep title) {
				assertTrue(titles.contains(title.title()), "title " + title.title() + " never shown");
			}
		}
		assertTrue(optionsOverriddenEveryTick, "vsync off and 260 FPS while the run lasts");
		// The file on disk shows the player's 120 FPS limit and vsync restored after the run.
		assertTrue(savedOptions.contains("maxFps:120\nenableVsync:true\n"), "the player's options are put back and saved");
		assertTrue(stormSeen && glowstonePlaced && lightToggled);
		assertEquals(4225, groundChunks);
		assertTrue(platformLaid, "platform");
		assertTrue(schematicPlaced, "schematic");
		assertTrue(clearedAtEnd, "cleared");
		assertEquals(200, maxPigs);
		assertEquals(3000, maxItems);
		assertTrue(maxParticles > 0);
		assertTrue(maxPigWalk > 1, "mobs walked toward the pathfinding target");
		assertTrue(smoothedFrames > 0, "camera angles smoothed between ticks");
	}

	@Test
	void hudDrawsTheRunEveryFrame() {
		assertTrue(hudFrames.stream().anyMatch(frame -> frame.contains("Cherry forest") && frame.contains("/185")
			&& frame.contains(" FPS") && frame.contains("Flying for")));
		assertTrue(hudFrames.stream().anyMatch(frame -> frame.contains("REC")));
	}

	@Test
	void eachSectionGetsAverageLowsAndMetrics() {
		// The profile is expected to yield 21 measured sections.
		assertEquals(21, results.size());
		for (int i = 0; i < results.size(); i++) {
			BenchmarkSectionResult result = results.get(i);
			List<Double> frames = result.frameSeconds();
			double total = frames.stream().mapToDouble(Double::doubleValue).sum();
			assertEquals(frames.size(), result.frames());
			// Average FPS is frame count divided by total seconds; for example, 120 frames over
			// 2.0 s gives 60.
			assertEquals(frames.size() / total, result.avgFps(), 1e-9);
			double worst = frames.stream().mapToDouble(Double::doubleValue).max().orElseThrow();
			// The 1% low lies between the FPS of the worst frame and the average, within 1e-9.
			assertTrue(result.onePercentLowFps() <= result.avgFps() + 1e-9
				&& result.onePercentLowFps() >= 1 / worst - 1e-9);
			// For these sections the 0.1% low equals the FPS of the single worst frame.
			assertEquals(1 / worst, FrameStats.of(frames).pointOnePercentLowFps(), 1e-9);
			List<MetricSample> samples = metrics.get(i);
			assertFalse(samples.isEmpty(), result.title());
			// Every sample carries gpuPct -1 and a positive heap figure.
			assertTrue(samples.stream().allMatch(sample -> sample.gpuPct() == -1 && sample.heapUsedBytes() > 0));
		}
	}

	@Test
	void reportIsWrittenToATimestampedFolder() throws Exception {
		assertNotNull(report);
		// The folder name must be four, two and two digits, an underscore, then three
		// dash-separated pairs of digits.
		assertTrue(report.getFileName().toString().matches("\\d{4}-\\d{2}-\\d{2}_\\d{2}-\\d{2}-\\d{2}"));
		JsonObject json = JsonParser.parseString(Files.readString(report.resolve("report.json"))).getAsJsonObject();
		assertEquals("1.21.1", json.get("minecraftVersion").getAsString());
		assertEquals(40.0, json.get("speedFactor").getAsDouble());
		assertTrue(json.getAsJsonObject("machine").get("totalRamBytes").getAsLong() > 0);
		JsonObject settings = json.getAsJsonObject("settings");
		// The report stores the player's limit of 120, not the 260 used during the run.
		assertEquals(120, settings.getAsJsonObject("options").get("framerateLimit").getAsInt());
		assertEquals("fpstester", settings.getAsJsonArray("mods").get(0).getAsJsonObject().get("id").getAsString());
		JsonArray sections = json.getAsJsonArray("sections");
		assertEquals(results.size(), sections.size());
		JsonObject first = sections.get(0).getAsJsonObject();
		assertEquals(results.get(0).title(), first.get("title").getAsString());
		assertEquals(results.get(0).frames(), first.getAsJsonArray("samples").size());
		assertTrue(first.has("pointOnePercentLowFps") && first.getAsJsonObject("metrics").has("maxHeapUsedBytes"));
		assertTrue(Files.readString(report.resolve("report.html")).contains("Falling blocks (5x5x250)"));
	}

	@Test
	void resultsScreenShowsTheTableAndItsButtonsWork() {
		Minecraft minecraft = TestGame.get();
		assertFalse(minecraft.getLevelSource().levelExists(FpsTest.BENCHMARK_WORLD), "benchmark world deleted");
		List<String> texts = minecraft.screen.children().stream().map(w -> w.getMessage().getString()).toList();
		assertTrue(texts.contains("FPS Test Results") && texts.contains("Ocean") && texts.contains("0.1% low"));
		assertTrue(texts.stream().anyMatch(text -> text.endsWith("FPS  overall average")));

		TestGame.type("press Copy Summary");
		assertTrue(minecraft.keyboardHandler.getClipboard().startsWith("FPS Tester — Minecraft 1.21.1\nCherry forest: "));
		assertTrue(minecraft.keyboardHandler.getClipboard().contains("\nOverall: "));
		assertTrue(texts(minecraft).contains("Copied!"));
		// The platform's opened list gains one entry per open request. After each press, its last
		// entry is compared.
		List<?> opened = Util.getPlatform().opened;
		TestGame.type("press Open Report");
		assertEquals(report.resolve("report.html").toFile(), opened.get(opened.size() - 1));
		TestGame.type("press Open Folder");
		assertEquals(report.toFile(), opened.get(opened.size() - 1));

		// Run Again starts a new run, which reset ends once the player exists and two ticks have
		// passed.
		TestGame.type("press Run Again");
		assertTrue(FpsBenchmark.isRunning());
		TestGame.runUntil(() -> minecraft.player != null, 30);
		TestGame.runTicks(2);
		TestGame.reset();
		assertFalse(FpsBenchmark.isRunning());

		// The results screen is built directly to reach its Main Menu button.
		minecraft.setScreen(new BenchmarkResultsScreen(false, report));
		TestGame.type("press Main Menu");
		assertTrue(minecraft.screen instanceof TitleScreen);
	}

	private static List<String> texts(Minecraft minecraft) {
		return minecraft.screen.children().stream().map(AbstractWidget::getMessage).map(m -> m.getString()).toList();
	}
}
