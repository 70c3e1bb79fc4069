// Stand-in for the game: the settings a new world is created with.
package net.minecraft.world.level;

import com.mojang.serialization.Lifecycle;

import net.minecraft.world.Difficulty;

public final class LevelSettings {
	private final String levelName;
	private final GameType gameType;
	private final GameRules gameRules;

	/**
	 * Hardcore, difficulty, allowCommands, data configuration and lifecycle are dropped here,
	 * while the game's settings keep each of them and return them from accessors.
	 */
	public LevelSettings(String levelName, GameType gameType, boolean hardcore, Difficulty difficulty,
			boolean allowCommands, GameRules gameRules, WorldDataConfiguration dataConfiguration, Lifecycle lifecycle) {
		this.levelName = levelName;
		this.gameType = gameType;
		this.gameRules = gameRules;
	}

	public String levelName() {
		return levelName;
	}

	public GameType gameType() {
		return gameType;
	}

	public GameRules gameRules() {
		return gameRules;
	}
}
