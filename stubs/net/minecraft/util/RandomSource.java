// Stand-in for the game: the random source handed to block ticks (no block here draws from it).
package net.minecraft.util;

public final class RandomSource {
	private RandomSource() {
	}

	public static RandomSource create(long seed) {
		// The seed is ignored here; the game seeds its generator with it.
		return new RandomSource();
	}
}
