// Stand-in for the game: the settings a new world is created with.
package net.minecraft.world.level;

import com.mojang.serialization.Lifecycle;

import net.minecraft.world.Difficulty;

public final class LevelSettings {
	private final String levelName;
	private final GameType gameType;
	private final boolean hardcore;
	private final Difficulty difficulty;
	private final boolean allowCommands;
	private final GameRules gameRules;

	public LevelSettings(String levelName, GameType gameType, boolean hardcore, Difficulty difficulty,
			boolean allowCommands, GameRules gameRules, WorldDataConfiguration dataConfiguration, Lifecycle lifecycle) {
		this.levelName = levelName;
		this.gameType = gameType;
		this.hardcore = hardcore;
		this.difficulty = difficulty;
		this.allowCommands = allowCommands;
		this.gameRules = gameRules;
	}

	public String levelName() {
		return levelName;
	}

	public GameType gameType() {
		return gameType;
	}

	public boolean hardcore() {
		return hardcore;
	}

	public Difficulty difficulty() {
		return difficulty;
	}

	public boolean allowCommands() {
		return allowCommands;
	}

	public GameRules gameRules() {
		return gameRules;
	}
}
