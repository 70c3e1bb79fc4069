// Stand-in for the game: a new world's seed and generation switches.
package net.minecraft.world.level.levelgen;

public final class WorldOptions {
	private final long seed;
	private final boolean generateStructures;
	private final boolean generateBonusChest;

	public WorldOptions(long seed, boolean generateStructures, boolean generateBonusChest) {
		this.seed = seed;
		this.generateStructures = generateStructures;
		this.generateBonusChest = generateBonusChest;
	}

	public long seed() {
		return seed;
	}

	public boolean generateStructures() {
		return generateStructures;
	}

	public boolean generateBonusChest() {
		return generateBonusChest;
	}
}
