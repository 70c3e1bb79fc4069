// Stand-in for the game: a world's gamerules, each holding its value (the game's defaults until set).
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public final class GameRules {
	public static final Key<BooleanValue> RULE_DOMOBSPAWNING = bool("doMobSpawning", true);
	public static final Key<BooleanValue> RULE_DO_PATROL_SPAWNING = bool("doPatrolSpawning", true);
	public static final Key<BooleanValue> RULE_DO_TRADER_SPAWNING = bool("doTraderSpawning", true);
	public static final Key<BooleanValue> RULE_DOINSOMNIA = bool("doInsomnia", true);
	public static final Key<BooleanValue> RULE_DO_WARDEN_SPAWNING = bool("doWardenSpawning", true);
	public static final Key<BooleanValue> RULE_DISABLE_RAIDS = bool("disableRaids", false);
	public static final Key<BooleanValue> RULE_DAYLIGHT = bool("doDaylightCycle", true);
	public static final Key<BooleanValue> RULE_WEATHER_CYCLE = bool("doWeatherCycle", true);
	public static final Key<IntegerValue> RULE_RANDOMTICKING = integer("randomTickSpeed", 3);
	public static final Key<BooleanValue> RULE_DOFIRETICK = bool("doFireTick", true);
	public static final Key<BooleanValue> RULE_MOBGRIEFING = bool("mobGriefing", true);
	public static final Key<BooleanValue> RULE_DO_VINES_SPREAD = bool("doVinesSpread", true);
	public static final Key<IntegerValue> RULE_SNOW_ACCUMULATION_HEIGHT = integer("snowAccumulationHeight", 1);
	public static final Key<BooleanValue> RULE_WATER_SOURCE_CONVERSION = bool("waterSourceConversion", true);
	public static final Key<BooleanValue> RULE_LAVA_SOURCE_CONVERSION = bool("lavaSourceConversion", false);
	public static final Key<BooleanValue> RULE_DOMOBLOOT = bool("doMobLoot", true);
	public static final Key<BooleanValue> RULE_DOENTITYDROPS = bool("doEntityDrops", true);
	public static final Key<BooleanValue> RULE_DOBLOCKDROPS = bool("doTileDrops", true);
	public static final Key<IntegerValue> RULE_MAX_ENTITY_CRAMMING = integer("maxEntityCramming", 24);
	public static final Key<IntegerValue> RULE_SPAWN_RADIUS = integer("spawnRadius", 10);
	public static final Key<BooleanValue> RULE_GLOBAL_SOUND_EVENTS = bool("globalSoundEvents", true);
	public static final Key<BooleanValue> RULE_ANNOUNCE_ADVANCEMENTS = bool("announceAdvancements", true);
	public static final Key<BooleanValue> RULE_SHOWDEATHMESSAGES = bool("showDeathMessages", true);
	public static final Key<BooleanValue> RULE_SENDCOMMANDFEEDBACK = bool("sendCommandFeedback", true);
	public static final Key<BooleanValue> RULE_COMMANDBLOCKOUTPUT = bool("commandBlockOutput", true);
	public static final Key<BooleanValue> RULE_DISABLE_ELYTRA_MOVEMENT_CHECK = bool("disableElytraMovementCheck", false);
	public static final Key<BooleanValue> RULE_PROJECTILESCANBREAKBLOCKS = bool("projectilesCanBreakBlocks", true);
	public static final Key<IntegerValue> RULE_SPAWN_CHUNK_RADIUS = integer("spawnChunkRadius", 2);

	private final Map<Key<?>, Value<?>> rules = new HashMap<>();

	@SuppressWarnings("unchecked")
	public <T extends Value<T>> T getRule(Key<T> key) {
		return (T) rules.computeIfAbsent(key, k -> k.factory.get());
	}

	private static Key<BooleanValue> bool(String id, boolean initial) {
		return new Key<>(id, () -> new BooleanValue(initial));
	}

	private static Key<IntegerValue> integer(String id, int initial) {
		return new Key<>(id, () -> new IntegerValue(initial));
	}

	public static final class Key<T extends Value<T>> {
		private final String id;
		private final Supplier<T> factory;

		private Key(String id, Supplier<T> factory) {
			this.id = id;
			this.factory = factory;
		}

		public String getId() {
			return id;
		}
	}

	public abstract static class Value<T extends Value<T>> {
	}

	public static final class BooleanValue extends Value<BooleanValue> {
		private boolean value;

		private BooleanValue(boolean value) {
			this.value = value;
		}

		public boolean get() {
			return value;
		}

		/**
		 * The server argument is ignored here and nothing else happens, while the game's set also
		 * runs the rule's change callback with that server.
		 */
		public void set(boolean value, MinecraftServer server) {
			this.value = value;
		}
	}

	public static final class IntegerValue extends Value<IntegerValue> {
		private int value;

		private IntegerValue(int value) {
			this.value = value;
		}

		public int get() {
			return value;
		}

		/**
		 * As with the boolean rule, the server is ignored and no change callback runs, unlike the
		 * game.
		 */
		public void set(int value, MinecraftServer server) {
			this.value = value;
		}
	}
}
