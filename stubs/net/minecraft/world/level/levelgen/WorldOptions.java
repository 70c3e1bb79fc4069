// Stand-in for the game: a new world's seed and generation switches.
package net.minecraft.world.level.levelgen;

public final class WorldOptions {
	private final long seed;

	public WorldOptions(long seed, boolean generateStructures, boolean generateBonusChest) {
		// Structure and bonus-chest switches are ignored here.
		this.seed = seed;
	}

	public long seed() {
		return seed;
	}
}
