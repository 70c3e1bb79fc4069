/*
 * Overrides gamerules so that spawning, ticking and world changes stay the same from run to run.
 * It is called from the server-about-to-start hook and acts only when a benchmark run is active
 * and the server's level name equals the benchmark world name. Both checks must pass.
 */
package dev.norsatec.fpstester.benchmarking;

import dev.norsatec.fpstester.FpsTest;
import dev.norsatec.fpstester.FpsTester;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;

/**
 * Forces benchmark-safe gamerules so nothing but the path itself can add load to a run.
 *
 * <p>Applied while the server is starting and guarded on the level name, so a player's own
 * singleplayer worlds are never touched.
 */
public final class BenchmarkRules {

	private BenchmarkRules() {
	}

	public static void applyIfBenchmarkWorld(MinecraftServer server) {
		// FpsTest.start marks the run active before creating the world, so benchmark launches pass
		// this check and ordinary world loads do not.
		if (!FpsBenchmark.isRunning()) {
			return;
		}
		if (!FpsTest.BENCHMARK_WORLD.equals(server.getWorldData().getLevelName())) {
			return;
		}

		GameRules rules = server.getWorldData().getGameRules();
		// Mob, patrol, trader, phantom and warden spawning is off, and raids are disabled, so no
		// new entities appear during the run.
		rules.getRule(GameRules.RULE_DOMOBSPAWNING).set(false, null);
		rules.getRule(GameRules.RULE_DO_PATROL_SPAWNING).set(false, null);
		rules.getRule(GameRules.RULE_DO_TRADER_SPAWNING).set(false, null);
		rules.getRule(GameRules.RULE_DOINSOMNIA).set(false, null);
		rules.getRule(GameRules.RULE_DO_WARDEN_SPAWNING).set(false, null);
		rules.getRule(GameRules.RULE_DISABLE_RAIDS).set(true, null);
		// Frozen time and weather keep sky and lighting fixed. Random ticking at 0 stops block
		// updates such as crop growth and leaf decay.
		rules.getRule(GameRules.RULE_DAYLIGHT).set(false, null);
		rules.getRule(GameRules.RULE_WEATHER_CYCLE).set(false, null);
		rules.getRule(GameRules.RULE_RANDOMTICKING).set(0, null);
		rules.getRule(GameRules.RULE_DOFIRETICK).set(false, null);
		rules.getRule(GameRules.RULE_MOBGRIEFING).set(false, null);
		rules.getRule(GameRules.RULE_DO_VINES_SPREAD).set(false, null);
		rules.getRule(GameRules.RULE_SNOW_ACCUMULATION_HEIGHT).set(0, null);
		rules.getRule(GameRules.RULE_WATER_SOURCE_CONVERSION).set(false, null);
		rules.getRule(GameRules.RULE_LAVA_SOURCE_CONVERSION).set(false, null);
		rules.getRule(GameRules.RULE_DOMOBLOOT).set(false, null);
		rules.getRule(GameRules.RULE_DOENTITYDROPS).set(false, null);
		rules.getRule(GameRules.RULE_DOBLOCKDROPS).set(false, null);
		rules.getRule(GameRules.RULE_MAX_ENTITY_CRAMMING).set(0, null);
		rules.getRule(GameRules.RULE_SPAWN_RADIUS).set(0, null);
		rules.getRule(GameRules.RULE_GLOBAL_SOUND_EVENTS).set(false, null);
		rules.getRule(GameRules.RULE_ANNOUNCE_ADVANCEMENTS).set(false, null);
		rules.getRule(GameRules.RULE_SHOWDEATHMESSAGES).set(false, null);
		rules.getRule(GameRules.RULE_SENDCOMMANDFEEDBACK).set(false, null);
		rules.getRule(GameRules.RULE_COMMANDBLOCKOUTPUT).set(false, null);
		rules.getRule(GameRules.RULE_DISABLE_ELYTRA_MOVEMENT_CHECK).set(true, null);
		rules.getRule(GameRules.RULE_PROJECTILESCANBREAKBLOCKS).set(false, null);
		rules.getRule(GameRules.RULE_SPAWN_CHUNK_RADIUS).set(0, null);

		FpsTester.LOGGER.info("Applied benchmark gamerule overrides to '{}'", FpsTest.BENCHMARK_WORLD);
	}
}
