/*
 * Covers runs in the player's own worlds. A run started from Options in "mine" must end with chat
 * lines, an opened report folder, the same world kept and its own mob-spawning rule. A world named
 * like the benchmark world, opened outside a run, must keep its rules. The dev command must start
 * a run in the current world, and leaving must stop it.
 */
package dev.norsatec.fpstester;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.norsatec.fpstester.benchmarking.FpsBenchmark;
import dev.norsatec.fpstester.benchmarking.ui.BenchmarkScreen;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.world.level.GameRules;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs started in a world of the player's own, and the benchmark gamerules staying out of other worlds. */
class OwnWorldTest {
	private final Minecraft minecraft = TestGame.get();

	@BeforeEach
	void backToTitle() {
		TestGame.reset();
	}

	/**
	 * Reads doMobSpawning of the world the integrated server is running.
	 */
	private boolean mobSpawning() {
		return minecraft.getSingleplayerServer().getWorldData().getGameRules().getRule(GameRules.RULE_DOMOBSPAWNING).get();
	}

	@Test
	void runInOwnWorldReportsInChatOpensTheFolderAndKeepsTheWorld() throws Exception {
		TestGame.type("world mine");
		TestGame.type("options");
		TestGame.type("press Start FPS Test");
		assertTrue(FpsBenchmark.isRunning());
		TestGame.runUntil(() -> !FpsBenchmark.isRunning(), 240);

		Path report = TestGame.newestReport();
		List<String> chat = minecraft.getChat();
		// The last two chat lines must be the finish message and the report path.
		assertEquals(List.of("FPS test finished.", "Report written to " + report), chat.subList(chat.size() - 2, chat.size()));
		List<?> opened = Util.getPlatform().opened;
		assertEquals(report.toFile(), opened.get(opened.size() - 1));
		assertEquals("mine", minecraft.getSingleplayerServer().getWorldData().getLevelName());
		assertTrue(minecraft.getLevelSource().levelExists("mine"));
		// The benchmark gamerules are not applied to a player's own world.
		assertTrue(mobSpawning(), "a world of the player's keeps its own gamerules");
	}

	@Test
	void worldNamedLikeTheBenchmarkKeepsItsRulesOutsideARun() {
		TestGame.type("world " + FpsTest.BENCHMARK_WORLD);
		assertTrue(mobSpawning());
	}

	@Test
	void devCommandStartsARunInTheCurrentWorld() {
		TestGame.type("world commands");
		TestGame.type("/fpstester start");
		assertTrue(FpsBenchmark.isRunning());
		// BenchmarkScreen is checked after one tick has run.
		TestGame.runTicks(1);
		assertTrue(minecraft.screen instanceof BenchmarkScreen);
		assertEquals("commands", minecraft.getSingleplayerServer().getWorldData().getLevelName());
		TestGame.type("leave");
		TestGame.runTicks(1);
		assertFalse(FpsBenchmark.isRunning());
	}
}
