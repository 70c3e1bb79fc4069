// Stand-in for the game: a world's saved data.
package net.minecraft.world.level.storage;

import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;

public final class WorldData {
	private final String levelName;
	private final GameType gameType;
	private final GameRules gameRules;
	private final long seed;

	public WorldData(String levelName, GameType gameType, GameRules gameRules, long seed) {
		this.levelName = levelName;
		this.gameType = gameType;
		this.gameRules = gameRules;
		this.seed = seed;
	}

	public String getLevelName() {
		return levelName;
	}

	public GameType getGameType() {
		return gameType;
	}

	public GameRules getGameRules() {
		return gameRules;
	}

	public long getSeed() {
		return seed;
	}
}
